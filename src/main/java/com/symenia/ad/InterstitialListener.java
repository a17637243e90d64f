/*
 * Hears a shown interstitial; InterstitialManager passes it to the selected provider's
 * showInterstitial.
 */
package com.symenia.ad;

public interface InterstitialListener {
	public void interstitialClicked();
	public void interstitialClosed();
}
