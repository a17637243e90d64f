// Stand-in for the Appodeal SDK's InterstitialCallbacks: the interstitial events Appodeal reports.
package com.appodeal.ads;

public interface InterstitialCallbacks {
	void onInterstitialLoaded(boolean isPrecache);
	void onInterstitialFailedToLoad();
	void onInterstitialShown();
	void onInterstitialClicked();
	void onInterstitialClosed();
}
