/*
 * Orders products by the number found in their descriptions, falling back to price in micros when
 * either description yields no parsable number.
 */
package com.symenia.games.blocksandshapes.go.common;

import com.symenia.iap.ProductGO;

import java.util.Comparator;

public class ProductComparator implements Comparator<ProductGO> {

	@Override
	public int compare(ProductGO o1, ProductGO o2) {
		int result = 1;
		try {
			// Keeps only digits, minus signs and question marks, so "1,000 coins" becomes "1000";
			// an empty or non-numeric result, or a null description, throws and the catch compares
			// prices.
			String cleanString1 = o1.description.replaceAll("[^-?0-9]+", "");
			String cleanString2 = o2.description.replaceAll("[^-?0-9]+", "");
			int numberCoins1 = Integer.valueOf(cleanString1);
			int numberCoins2 = Integer.valueOf(cleanString2);
			if (numberCoins1 > numberCoins2) result = 1;
			else if (numberCoins1 < numberCoins2) result = -1;
			else result = 0;
		} catch (Exception e) {
			// no number in the descriptions, compare by price instead
			if (o1.price_amount_micros > o2.price_amount_micros) result = 1;
			else if (o1.price_amount_micros < o2.price_amount_micros) result = -1;
			else result = 0;
		}
		
		return result;
	}
}
