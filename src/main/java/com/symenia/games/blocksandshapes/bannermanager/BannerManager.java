package com.symenia.games.blocksandshapes.bannermanager;

import com.symenia.ad.BannerInterface;
import com.symenia.ad.BannerListener;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.screen.Screen;

/**
 * Every method is a no-op when bannerInterface is null, so callers need no platform check.
 */
public class BannerManager {
	BlocksAndShapesGame game;

	public float bannerHeight;
	public float bannerWidth;
	
	BannerInterface bannerInterface;

	/**
	 * Constructor, sets default values
	 * 
	 * @param bannerInterface - platform banner implementation, may be null
	 * @param game - game class
	 */
	public BannerManager(BannerInterface bannerInterface, BlocksAndShapesGame game) {
		this.bannerInterface = bannerInterface;
		this.game = game;
	}
	
	/**
	 * Method where we init the banner ad
	 */
	public void init() {
		if(bannerInterface != null) {
			bannerInterface.init();
		}
	}

	/**
	 * Method where we show the banner ad
	 */
	public void showBanner() {
		if(bannerInterface != null) {
			// The loaded banner's size is passed to the current screen. The cast fails if that
			// screen is not a Screen.
			bannerInterface.showBanner(new BannerListener() {
				@Override
				public void bannerLoaded(int screenWidth, int screenHeight) {
					((Screen) game.getScreen()).bannerLoaded(screenWidth, screenHeight);
				}
				
				// A failed load is ignored. Nothing retries it.
				@Override
				public void bannerFailedToLoad() {
				}
			});
		}
	}

	/**
	 * Method where we show or hide the ad
	 * 
	 * @param visible - true if we want to show the ad, false if we want to hide the ad
	 */
	public void setBannerVisible(boolean visible) {
		if(bannerInterface != null) {
			bannerInterface.setBannerVisible(visible);
		}
	}

	/**
	 * Method where we request the house ad on the hudstage
	 */
	public void requestHouseBanner() {
		if(bannerInterface != null) {
			bannerInterface.requestHouseAd(game.hudStage);
		}
	}

	/**
	 * Method where we show the house ad
	 */
	public void showHouseBanner(BannerListener bannerListener) {
		if(bannerInterface != null) {
			bannerInterface.showHouseAd(game.hudStage, bannerListener);
		}
	}
	
	/**
	 * Method where we hide the house ad
	 */
	public void hideHouseAd() {
		if(bannerInterface != null) {
			bannerInterface.hideHouseAd(game.hudStage);
		}
	}
}
