package com.symenia.ad;

import android.app.Activity;

/**
 * One ad network behind InterstitialManager. priority and probability come from the master file
 * and order the providers; lifecycle methods a network does not need do nothing.
 */
public abstract class InterstitialProviderManager {
	public String providerName;
	public int priority;
	public float probability;

	public abstract void onCreate(Activity activity);
	public abstract void requestInterstitial(InterstitialRequestListener interstitialRequestListener);
	public abstract void showInterstitial(InterstitialListener interstitialListener);

	public void onStart() {
	}
	public void onResume() {
	}
	public void onPause() {
	}
	public void onStop() {
	}
	public void onDestroy() {
	}
	/**
	 * @return true if the network consumed the back press (e.g. it closed its ad)
	 */
	public boolean onBackPressed() {
		return false;
	}
}
