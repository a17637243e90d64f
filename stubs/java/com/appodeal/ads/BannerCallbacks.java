// Stand-in for the Appodeal SDK's BannerCallbacks: the banner events Appodeal reports.
package com.appodeal.ads;

public interface BannerCallbacks {
	void onBannerLoaded(int height, boolean isPrecache);
	void onBannerFailedToLoad();
	void onBannerShown();
	void onBannerClicked();
}
