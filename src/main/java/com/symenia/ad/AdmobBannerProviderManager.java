/*
 * Shows an AdMob smart banner pinned to the bottom of the activity and reports load results to a
 * BannerListener. The view and request are built lazily on the UI thread the first time showBanner
 * runs, and each showBanner call then loads a fresh ad. The visible flag and the adLoaded flag
 * together decide the banner's visibility: a hide or show request made before any ad has loaded is
 * only recorded, then applied once onAdLoaded fires. onCreate must run first, because every other
 * method needs the activity.
 */
package com.symenia.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.symenia.games.blocksandshapes.android.R;

public class AdmobBannerProviderManager extends BannerProviderManager {
	
	BannerListener bannerListener;
	AdView adView;
	AdRequest adRequest;
	Activity activity;
	boolean initiated;
	String bannerId;
		
	boolean adLoaded;
	boolean visible = true;
	
	/**
	 * Builds the AdView, its request and its listener, and attaches the view to the activity's
	 * content; every step touching views runs inside the posted Runnable.
	 */
	private void init() {
		bannerId = activity.getResources().getString(R.string.admob_banner_id);
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adView = new AdView(activity);
				adRequest = new AdRequest.Builder()
				        .addTestDevice("2D35B7E0211F51D5F0ED78F63DF107B5")
				        .addTestDevice("42CC2D1BB0D3CD529A8C034489765526")       
				        .addTestDevice("7F221300C942D18463EFFBCE79629CDF")
				        .addTestDevice("B7D57B0F54401E7FD84037949ED32CB8")
				        .addTestDevice("3D5D6F1DD5F4CA482530F6394B7A77F2")
				        .addTestDevice("7E6234514D69254C3AB2E9CEF47E6127")
				        .build();
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(bannerId);
				adView.setBackgroundColor(Color.TRANSPARENT);
				
				adView.setAdListener(new AdListener() {

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						if(bannerListener != null) {
							bannerListener.bannerFailedToLoad();
						}
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						if(bannerListener != null) {
							// Reports the view's current size, which can be zero if layout has not
							// yet measured the new banner.
							bannerListener.bannerLoaded(adView.getWidth(), adView.getHeight());
						}
						// Marks the banner as loaded so that later setBannerVisible calls act on
						// the view instead of only storing the flag.
						adLoaded = true;
						if(visible) {
							adView.setVisibility(View.VISIBLE);
						} else {
							adView.setVisibility(View.INVISIBLE);
						}
					}
					
				});
				FrameLayout.LayoutParams adViewParams = 
					    new FrameLayout.LayoutParams(
					        LayoutParams.WRAP_CONTENT,
					        LayoutParams.WRAP_CONTENT);
					// The wrap-content params plus bottom gravity lay the banner over the bottom
					// edge of the existing content rather than resizing it.
					adViewParams.gravity = Gravity.BOTTOM;
				activity.addContentView(adView, adViewParams);
				initiated = true;
			}
		});

	}

	@Override
	public void showBanner(BannerListener p_bannerListener) {
		bannerListener = p_bannerListener;
		if(!initiated) {
			init();
		}
		// runOnUiThread runs at once on the UI thread and otherwise queues behind init's Runnable,
		// so in both cases adView exists before loadAd is called.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adView.loadAd(adRequest);					
			}
		});		
	}
	
	@Override
	public void setBannerVisible(final boolean p_visible) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Written on the UI thread, the same thread that reads it in onAdLoaded.
				visible = p_visible;
				if(adLoaded) {
					if(visible) {
						adView.setVisibility(View.VISIBLE);
					} else {
						adView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});	
		
	}
	
	@Override
	public void onCreate(Activity p_activity) {
		activity = p_activity;
		providerName = AdProvidersEnum.admob.name();
	}

	@Override
	public void onPause() {
		// The view only exists after the first showBanner, so lifecycle calls before that do
		// nothing.
		if(adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		if(adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if(adView != null) {
			adView.destroy();
		}
	}

}
