// Stand-in for the Chartboost SDK's Chartboost entry point, a plain stand-in for the ad network:
// each cached location is reported cached; showing a cached location opens its interstitial and
// reports it dismissed and closed. Reports are posted to the main looper. Nothing is drawn.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	static ChartboostDelegate delegate;
	static final Set<String> cachedLocations = new HashSet<String>();
	/** Location of the interstitial on screen, null when none is */
	static String shownLocation;

	/** Starts a fresh session: nothing cached, nothing on screen. */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		cachedLocations.clear();
		shownLocation = null;
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	// The stand-in keeps no views, so the lifecycle hooks have nothing to attach, pause or release.
	public static void onCreate(Activity activity) {
	}
	public static void onStart(Activity activity) {
	}
	public static void onResume(Activity activity) {
	}
	public static void onPause(Activity activity) {
	}
	public static void onStop(Activity activity) {
	}
	public static void onDestroy(Activity activity) {
	}

	/** True while an interstitial is on screen: it takes the back press (its close is on the way). */
	public static boolean onBackPressed() {
		return shownLocation != null;
	}

	public static void cacheInterstitial(final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cachedLocations.add(location);
				if(delegate != null) {
					delegate.didCacheInterstitial(location);
				}
			}
		});
	}

	/** Shows the interstitial cached for the location; with none cached nothing happens. */
	public static void showInterstitial(final String location) {
		if(!cachedLocations.remove(location)) {
			return;
		}
		shownLocation = location;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				shownLocation = null;
				if(delegate != null) {
					delegate.didDismissInterstitial(location);
					delegate.didCloseInterstitial(location);
				}
			}
		});
	}
}
