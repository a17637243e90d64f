// Stand-in for the Google Mobile Ads SDK's InterstitialAd, a plain stand-in for the ad network:
// each loadAd is reported loaded and each shown ad reported closed, on the main looper; nothing
// is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	final Context context;
	String adUnitId;
	AdListener adListener;
	boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if(adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad once; with none loaded nothing happens. */
	public void show() {
		if(!loaded) {
			return;
		}
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
	}
}
