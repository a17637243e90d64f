package com.symenia.iap;

/**
 * A product as the store details it; saved and read back with libGDX Json.
 */
public class ProductGO {
	public String productId;
	public String title;
	public String description;
	/**
	 * Currency code then amount, e.g. "USD1.99".
	 */
	public String price;
	public long price_amount_micros;
}
