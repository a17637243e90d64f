/*
 * Callbacks that tell whether the store's billing service can be used.
 */
package com.symenia.iap;

public interface IAPInitListener {
	void connected();
	void disconnected();
}
