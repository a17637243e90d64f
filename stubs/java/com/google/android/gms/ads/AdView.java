// Stand-in for the Google Mobile Ads SDK's AdView (banner view), a plain stand-in for the ad
// network: each loadAd is reported loaded on the main looper; the view draws nothing and only
// takes the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	AdSize adSize;
	String adUnitId;
	AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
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
				if(adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(adSize == null) {
			setMeasuredDimension(0, 0);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density), (int) (adSize.height * density));
	}

	/** Nothing refreshes here, so there is nothing to pause or resume. */
	public void pause() {
	}

	public void resume() {
	}

	/** A destroyed view reports nothing more. */
	public void destroy() {
		adListener = null;
	}
}
