// Stand-in for the Chartboost SDK's ChartboostDelegate: the interstitial events an app may
// override.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
	public void didCacheInterstitial(String location) {
	}
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}
	public void didDismissInterstitial(String location) {
	}
	public void didCloseInterstitial(String location) {
	}
	public void didClickInterstitial(String location) {
	}
}
