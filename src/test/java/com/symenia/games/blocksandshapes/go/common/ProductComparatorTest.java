/*
 * Builds three products with ids a, b and c in argument order, sorts them with ProductComparator
 * and reads the ids back as a string such as "cab".
 */
package com.symenia.games.blocksandshapes.go.common;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;
import com.symenia.iap.ProductGO;

import org.junit.Test;

/** How the store's products are ordered in the purchase window. */
public class ProductComparatorTest {
	static String order(String... descriptions) {
		Array<ProductGO> products = new Array<>();
		for(int i = 0; i < descriptions.length; i++) {
			ProductGO product = new ProductGO();
			product.productId = "" + (char) ('a' + i);
			product.description = descriptions[i];
			// Prices are taken from a three-entry table by index, so more than three descriptions
			// would throw ArrayIndexOutOfBoundsException.
			product.price_amount_micros = new long[] {3, 1, 2}[i];
			products.add(product);
		}
		products.sort(new ProductComparator());
		String order = "";
		for(ProductGO product : products) {
			order += product.productId;
		}
		return order;
	}

	@Test
	public void byTheNumberInTheDescriptionElseByPrice() {
		// The numbers 50, 100 and 5 sort as c, a, b; with no numbers the prices 3, 1 and 2 decide,
		// giving b, c, a.
		assertEquals("cab", order("50 hints", "100 hints", "5 hints"));
		assertEquals("bca", order("many hints", "some hints", "a few hints"));
	}
}
