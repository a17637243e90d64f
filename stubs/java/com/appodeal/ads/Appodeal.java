// Stand-in for the Appodeal SDK's Appodeal entry point, a plain stand-in for the ad network:
// initializing an ad type requests it and reports it loaded; a shown interstitial is reported
// shown then closed, and the next one loaded (as with auto-caching). Every report is posted to the
// main looper and reaches the callbacks set by then. Nothing is drawn.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
	public static final int INTERSTITIAL = 1;
	public static final int BANNER_BOTTOM = 2;

	static BannerCallbacks bannerCallbacks;
	static InterstitialCallbacks interstitialCallbacks;
	/** Ad types with a loaded ad */
	static int loadedTypes;

	/** The stand-in mediates no networks, so there is none to leave out. */
	public static void disableNetwork(Context context, String network) {
	}

	/** The stand-in never asks for the location. */
	public static void disableLocationPermissionCheck() {
	}

	public static void initialize(Activity activity, String appKey, final int adTypes) {
		post(new Runnable() {
			@Override
			public void run() {
				loaded(adTypes);
			}
		});
	}

	public static void setBannerCallbacks(BannerCallbacks callbacks) {
		bannerCallbacks = callbacks;
	}

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
		interstitialCallbacks = callbacks;
	}

	/** Shows loaded ads of the given types; types with nothing loaded show nothing. */
	public static void show(Activity activity, int adTypes) {
		if((adTypes & loadedTypes & BANNER_BOTTOM) != 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if(bannerCallbacks != null) {
						bannerCallbacks.onBannerShown();
					}
				}
			});
		}
		if((adTypes & loadedTypes & INTERSTITIAL) != 0) {
			loadedTypes &= ~INTERSTITIAL;
			post(new Runnable() {
				@Override
				public void run() {
					if(interstitialCallbacks != null) {
						interstitialCallbacks.onInterstitialShown();
					}
				}
			});
			post(new Runnable() {
				@Override
				public void run() {
					if(interstitialCallbacks != null) {
						interstitialCallbacks.onInterstitialClosed();
					}
					loaded(INTERSTITIAL);
				}
			});
		}
	}

	/** Nothing is drawn, so hiding has nothing to take down. */
	public static void hide(Activity activity, int adTypes) {
	}

	static void loaded(int adTypes) {
		loadedTypes |= adTypes;
		if((adTypes & BANNER_BOTTOM) != 0 && bannerCallbacks != null) {
			bannerCallbacks.onBannerLoaded(50, false);
		}
		if((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
			interstitialCallbacks.onInterstitialLoaded(false);
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
