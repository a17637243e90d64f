package com.symenia.ad;

public interface BannerListener {
	/**
	 * @param width - banner width in screen pixels
	 * @param height - banner height in screen pixels
	 */
	public void bannerLoaded(int width, int height);
	public void bannerFailedToLoad();
}
