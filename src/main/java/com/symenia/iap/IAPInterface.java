package com.symenia.iap;

import java.util.ArrayList;
import java.util.List;

/**
 * A store of consumable products. The listeners are answered on the platform's UI thread.
 */
public interface IAPInterface {
	void init(IAPInitListener p_listener);
	void querySkus(ArrayList<String> p_skuList, IAPSKUQueryListener p_listener);
	/**
	 * The purchases owned and not yet consumed, or null when the store can't answer.
	 */
	List<PurchaseDataGO> getPurchases();
	boolean consumeProduct(PurchaseDataGO p_purchase);
	void purchaseConsumable(String p_sku, IAPPurchaseListener p_listener);
}
