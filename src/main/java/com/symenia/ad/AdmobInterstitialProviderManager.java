/*
 * Loads and shows full-screen AdMob interstitials for the activity given to onCreate, which must
 * be called before any request. A single InterstitialAd and AdRequest are reused for every
 * request. A request listener and a show listener are stored separately; the ad listener answers
 * each once and then clears it, so a stale listener is never called twice. Loading and showing are
 * posted to the UI thread.
 */
package com.symenia.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.symenia.games.blocksandshapes.android.R;

public class AdmobInterstitialProviderManager extends InterstitialProviderManager {

	InterstitialAd interstitialAd;
	AdRequest adRequest;
	
	InterstitialListener interstitialListener;
	InterstitialRequestListener interstitialRequestListener;
	
	Activity activity;
	
	@Override
	public void onCreate(Activity p_activity) {
		activity = p_activity;
		providerName = AdProvidersEnum.admob.name();
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_id));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Clearing the listener after the call makes sure that closing and leaving the app
				// cannot both report for the same showing.
				if(interstitialListener != null) {
					interstitialListener.interstitialClosed();
					interstitialListener = null;
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				if(interstitialListener != null) {
					interstitialListener.interstitialClicked();
					interstitialListener = null;
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(interstitialRequestListener != null) {
					interstitialRequestListener.interstitialLoaded();
					interstitialRequestListener = null;
				}
			}			

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A failed load ends the request just as a successful one does, so the listener
				// gets exactly one of interstitialLoaded or error.
				if(interstitialRequestListener != null) {
					interstitialRequestListener.error();
					interstitialRequestListener = null;
				}
			}
		});
		adRequest = new AdRequest.Builder()
		        .addTestDevice("2D35B7E0211F51D5F0ED78F63DF107B5")
		        .addTestDevice("42CC2D1BB0D3CD529A8C034489765526")       
		        .addTestDevice("7F221300C942D18463EFFBCE79629CDF")
		        .addTestDevice("B7D57B0F54401E7FD84037949ED32CB8")
		        .addTestDevice("3D5D6F1DD5F4CA482530F6394B7A77F2")
		        .addTestDevice("7E6234514D69254C3AB2E9CEF47E6127")
		        .build();
	}

	@Override
	public void requestInterstitial(InterstitialRequestListener p_interstitialRequestListener) {
		interstitialRequestListener = p_interstitialRequestListener;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				interstitialAd.loadAd(adRequest);
			}
		});
	}

	@Override
	public void showInterstitial(InterstitialListener p_listener) {
		interstitialListener = p_listener;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// When no ad is loaded, nothing is shown and the listener stays stored until a
				// later close or leave-application event.
				if(interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});		
	}

}
