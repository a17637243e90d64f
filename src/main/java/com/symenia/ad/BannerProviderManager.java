package com.symenia.ad;

import android.app.Activity;

/**
 * One ad network behind BannerManager. priority and probability come from the master file and
 * order the providers; lifecycle methods a network does not need do nothing.
 */
public abstract class BannerProviderManager {
	public String providerName;
	public int priority;
	public float probability;

	public abstract void onCreate(Activity activity);
	public abstract void showBanner(BannerListener bannerListener);
	public abstract void setBannerVisible(boolean visible);

	public void onStart() {
	}
	public void onResume() {
	}
	public void onPause() {
	}
	public void onDestroy() {
	}
}
