/*
 * Adapts the Chartboost SDK to the interstitial provider interface. onCreate has to run first: it
 * stores the activity, reads the app id and signature from string resources, starts the SDK and
 * installs a delegate. The delegate reports cache success or failure to the listener from the last
 * requestInterstitial call, and dismiss, close or click to the listener from the last
 * showInterstitial call. Each listener is cleared after its first event, so it is notified at most
 * once. Both calls use the location "Default", and the other methods forward activity lifecycle
 * and back-press events to the SDK.
 */
package com.symenia.ad;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.symenia.games.blocksandshapes.android.R;

public class ChartboostInterstitialProviderManager extends InterstitialProviderManager {
	InterstitialRequestListener interstitialRequestListener;
	InterstitialListener interstitialListener;
	Activity activity;
	
	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		
		providerName = AdProvidersEnum.chartboost.name();
		
		String appId = activity.getResources().getString(R.string.chartboost_app_id);
		String appSignature = activity.getResources().getString(R.string.chartboost_app_signature);
		Chartboost.startWithAppId(activity, appId, appSignature);
		
		Chartboost.setDelegate(new ChartboostDelegate() {
			@Override
			public void didCacheInterstitial(String location) {
				super.didCacheInterstitial(location);
				System.out.println("#####chartboost interstitial cached :)");
				if(interstitialRequestListener != null) {
					interstitialRequestListener.interstitialLoaded();
					// Cleared so that a later cache event cannot notify the same request a second
					// time.
					interstitialRequestListener = null;
				}
			}

			@Override
			public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
				super.didFailToLoadInterstitial(location, error);
				System.out.println("#####chartboost load interstitial failed: "+ error.name());
				if(interstitialRequestListener != null) {
					interstitialRequestListener.error();
					interstitialRequestListener = null;
				}
			}
			
			@Override
			public void didDismissInterstitial(String location) {
				super.didDismissInterstitial(location);
				if(interstitialListener != null) {
					interstitialListener.interstitialClosed();
					interstitialListener = null;
				}
			}
			
			// Dismiss and close both report interstitialClosed; whichever arrives first consumes
			// the listener, so the caller hears about closing only once.
			@Override
			public void didCloseInterstitial(String location) {
				super.didCloseInterstitial(location);
				if(interstitialListener != null) {
					interstitialListener.interstitialClosed();
					interstitialListener = null;
				}
			}
			
			@Override
			public void didClickInterstitial(String location) {
				super.didClickInterstitial(location);
				// A click also consumes the listener, so a close that follows a click does not
				// reach interstitialClosed.
				if(interstitialListener != null) {
					interstitialListener.interstitialClicked();
					interstitialListener = null;
				}
			}
		});
		Chartboost.onCreate(activity);
	}
	
	@Override
	public void requestInterstitial(InterstitialRequestListener interstitialRequestListener) {
		this.interstitialRequestListener = interstitialRequestListener;
		// Uses the same location name that showInterstitial later shows.
		Chartboost.cacheInterstitial("Default");
	}

	@Override
	public void showInterstitial(InterstitialListener interstitialListener) {
		this.interstitialListener = interstitialListener;
		Chartboost.showInterstitial("Default");
	}

	@Override
	public void onStart() {
		Chartboost.onStart(activity);
	}
	@Override
	public void onResume() {
		Chartboost.onResume(activity);
	}
	@Override
	public void onPause() {
		Chartboost.onPause(activity);
	}
	@Override
	public void onStop() {
		Chartboost.onStop(activity);
	}
	@Override
	public void onDestroy() {
		Chartboost.onDestroy(activity);
	}
	@Override
	public boolean onBackPressed() {
		return Chartboost.onBackPressed();
	}
}
