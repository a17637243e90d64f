/*
 * Wraps a single Array of ProductGO, which is null until setProducts is called and is returned as
 * stored.
 */
package com.symenia.games.blocksandshapes.go.savedata;

import com.badlogic.gdx.utils.Array;
import com.symenia.iap.ProductGO;

public class SaveDataProductsGO {
	private Array<ProductGO> products;

	public Array<ProductGO> getProducts() {
		return products;
	}

	public void setProducts(Array<ProductGO> products) {
		this.products = products;
	}
}
