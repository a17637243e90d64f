package com.symenia.iap;

/**
 * An owned purchase, from the store's purchase data.
 */
public class PurchaseDataGO {
	public String productId;
	public String purchaseToken;
}
