/*
 * Shows an Appodeal bottom banner and forwards its load events to a BannerListener. Appodeal is
 * started for banners in onCreate with this object as its callback, so a banner may load before
 * showBanner has supplied a listener; that case is stored and replayed when showBanner runs. The
 * visibility change is done through Appodeal show and hide calls on the UI thread.
 */
package com.symenia.ad;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.symenia.games.blocksandshapes.android.R;

public class AppodealBannerProviderManager extends BannerProviderManager implements BannerCallbacks {

	Activity activity;
	boolean visible;
	BannerListener bannerListener;
	/**
	 * Set when a banner loads before showBanner has supplied a listener. showBanner then replays
	 * the load once and resets it.
	 */
	boolean bannerAlreadyLoaded;
	
	@Override
	public void showBanner(BannerListener p_bannerListener) {
		bannerListener = p_bannerListener;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Appodeal.show(activity, Appodeal.BANNER_BOTTOM);
				if(bannerAlreadyLoaded) {
					bannerAlreadyLoaded = false;
					// A fixed size of 720 by 100 is reported, the same figure used in
					// onBannerLoaded.
					bannerListener.bannerLoaded(720, 100);	
				}
				
			}
		});		
	}
	
	@Override
	public void setBannerVisible(boolean p_visible) {
		// Set before posting, so the Runnable reads whatever value was written last when it runs.
		visible = p_visible;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(visible) {
					Appodeal.show(activity, Appodeal.BANNER_BOTTOM);
				} else {
					Appodeal.hide(activity, Appodeal.BANNER_BOTTOM);
				}
			}
		});
		
	}
	
	@Override
	public void onCreate(Activity p_activity) {
		activity = p_activity;
		providerName = AdProvidersEnum.appodeal.name();
		Appodeal.disableNetwork(activity, "cheetah");
		Appodeal.disableLocationPermissionCheck();
		Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), Appodeal.BANNER_BOTTOM);
		// Registered after initialize; a banner that loads before any listener exists is caught
		// through bannerAlreadyLoaded.
		Appodeal.setBannerCallbacks(this);
	}

	@Override
	public void onPause() {		
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {		
	}

	@Override
	public void onBannerLoaded(int height, boolean precache) {
		if(bannerListener != null) {
			// The height given by Appodeal is not used; the listener always gets 720 by 100.
			bannerListener.bannerLoaded(720, 100);			
		} else {
			bannerAlreadyLoaded = true;
		}
	}

	@Override
	public void onBannerFailedToLoad() {
		if(bannerListener != null) {
			bannerListener.bannerFailedToLoad();
		}
	}

	@Override
	public void onBannerShown() {		
	}

	@Override
	public void onBannerClicked() {		
	}

}
