package com.symenia.ad;

public interface InterstitialIntervalListener {
	/**
	 * @param interval - minimum time between two interstitials, in seconds
	 */
	public void interstitialIntervalObtained(int interval);
}
