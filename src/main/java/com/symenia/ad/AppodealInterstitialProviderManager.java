/*
 * Wraps Appodeal interstitials behind the InterstitialProviderManager interface. onCreate starts
 * Appodeal for interstitials and registers this object for its callbacks. Since Appodeal may load
 * an ad before any request, the loaded state is kept in a flag, so a later requestInterstitial can
 * answer at once.
 */
package com.symenia.ad;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.symenia.games.blocksandshapes.android.R;

public class AppodealInterstitialProviderManager extends InterstitialProviderManager implements InterstitialCallbacks {

	 Activity activity;
	 boolean interstitialAlreadyLoaded;
	 InterstitialListener listener;
	 InterstitialRequestListener requestListener;
	
	@Override
	public void onCreate(Activity p_activity) {
		activity = p_activity;
		providerName = AdProvidersEnum.appodeal.name();
		Appodeal.disableLocationPermissionCheck();
		Appodeal.disableNetwork(activity, "cheetah");
		Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), Appodeal.INTERSTITIAL);
		Appodeal.setInterstitialCallbacks(this);
	}

	@Override
	public void requestInterstitial(InterstitialRequestListener p_listener) {
		requestListener = p_listener;
		// The flag is only ever set to true in this class, so after the first load every request
		// reports loaded straight away.
		if(interstitialAlreadyLoaded) {
			requestListener.interstitialLoaded();
		}
	}

	@Override
	public void showInterstitial(InterstitialListener p_listener) {	
		// Called on the caller's thread, unlike the AdMob manager, which posts to the UI thread.
		Appodeal.show(activity, Appodeal.INTERSTITIAL);
		listener = p_listener;
	}

	@Override
	public void onInterstitialLoaded(boolean precache) {
		// Recorded even with no request pending, so that a later requestInterstitial still learns
		// of this load.
		interstitialAlreadyLoaded = true;
		if(requestListener != null) {			
			requestListener.interstitialLoaded();
		}
	}

	@Override
	public void onInterstitialFailedToLoad() {
		if(requestListener != null) {
			requestListener.error();
		}
	}

	@Override
	public void onInterstitialShown() {
		
	}

	@Override
	public void onInterstitialClicked() {
		
	}

	@Override
	public void onInterstitialClosed() {

	}

}
