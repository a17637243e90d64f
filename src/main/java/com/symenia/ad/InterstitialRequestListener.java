/*
 * Load outcome; InterstitialManager calls error at once without providers, else after its last
 * provider fails.
 */
package com.symenia.ad;

public interface InterstitialRequestListener {
	public void interstitialLoaded();
	public void error();
}
