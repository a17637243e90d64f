/*
 * Callbacks that end a purchase: the bought SKU, or failure.
 */
package com.symenia.iap;

public interface IAPPurchaseListener {
	void purchaseOk(String p_sku);
	void purchaseError();
}
