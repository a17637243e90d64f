/*
 * Callbacks that end a product query: the details found, or failure.
 */
package com.symenia.iap;

import java.util.List;

public interface IAPSKUQueryListener {
	void queryOk(List<ProductGO> p_productList);
	void queryError();
}
