package com.symenia.ad;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Platform banner ads as the game sees them: a mediated network banner and the house banner drawn
 * on a libGDX stage.
 */
public interface BannerInterface {
	public void init();
	public void showBanner(BannerListener bannerListener);
	public void hideBanner();
	public void setBannerVisible(boolean visible);
	public void requestHouseAd(Stage stage);
	public void showHouseAd(Stage stage, BannerListener houseBannerListener);
	public void hideHouseAd(Stage stage);
}
