package com.symenia.ad;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Platform interstitial ads as the game sees them: a mediated network interstitial and the house
 * interstitial drawn full screen on a libGDX stage.
 */
public interface InterstitialInterface {
	public void init();
	public void getInterstitialInterval(InterstitialIntervalListener interstitialIntervalListener);
	public void requestInterstitial(InterstitialRequestListener interstitialRequestListener);
	public void showInterstitial(InterstitialListener interstitialListener);
	public void requestHouseInterstitial(Stage stage);
	public void showHouseInterstitial(Stage stage);
	public void cancelShowHouseInterstitial();
	public boolean isHouseInterstitialLoaded(Stage stage);
	public void closeHouseInterstitial();
}
