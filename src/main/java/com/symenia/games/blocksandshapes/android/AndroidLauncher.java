/*
 * Starts the game on Android as a full-screen, title-less activity and wires platform services
 * into it. onCreate builds the ad, analytics, share, purchase and game-services managers, then
 * hands them to the game through its constructor. Each later lifecycle callback forwards to the
 * managers that need it. Activity results go to the purchase and game-services managers. The back
 * key goes to the game's input processor unless the interstitial consumes it.
 */
package com.symenia.games.blocksandshapes.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.symenia.ad.BannerManager;
import com.symenia.ad.InterstitialManager;
import com.symenia.ad.MasterFileManager;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.AppEnvironment;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.gameservices.GooglePlayGameServicesManager;
import com.symenia.games.share.AndroidShareManager;
import com.symenia.iap.GooglePlayIAPManager;
import com.symenia.iap.IAPInterface;
import com.symenia.tracker.GoogleAnalyticsTrackerManager;

public class AndroidLauncher extends AndroidApplication {
	/**
	 * Fixed at compile time, so the GOOGLE_PLAY branch in onCreate always runs and the purchase
	 * and game-services managers are always assigned.
	 */
	private final static AppEnvironment appEnvironment = AppEnvironment.GOOGLE_PLAY;
	
	BannerManager bannerManager;
	InterstitialManager interstitialManager;
	GoogleAnalyticsTrackerManager trackerManager;
	IAPInterface iapManager;
	GameServicesInterface gameServicesManager;
	AndroidShareManager shareManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The master file is fetched before the banner and interstitial managers are built,
		// because both take this manager in their constructors.
		MasterFileManager masterFileManager = new MasterFileManager(this);
		masterFileManager.obtainMasterFile();
		
		bannerManager = new BannerManager(this, masterFileManager);
		interstitialManager = new InterstitialManager(this, masterFileManager);
		trackerManager = new GoogleAnalyticsTrackerManager(this);
		shareManager = new AndroidShareManager(this);
		
		// This is the only place iapManager and gameServicesManager are assigned; for any other
		// environment they would stay null and be passed to the game as null.
		if(appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			iapManager = new GooglePlayIAPManager(this);
			gameServicesManager = new GooglePlayGameServicesManager(this);
		}
		
		// Ad managers get their onCreate before initialize hands control to the game.
		bannerManager.onCreate();
		interstitialManager.onCreate();
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Requests 2x multisample antialiasing for the game's surface.
		config.numSamples = 2;
		initialize(new BlocksAndShapesGame(iapManager, bannerManager, interstitialManager, trackerManager, gameServicesManager, shareManager, appEnvironment), config);
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		if(interstitialManager != null) {
			interstitialManager.onDestroy();
		}
		if(bannerManager != null) {
			bannerManager.onDestroy();
		}
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// instanceof is false for null, so this also covers an unassigned manager.
		if(iapManager instanceof GooglePlayIAPManager) {
			((GooglePlayIAPManager)iapManager).onActivityResult(requestCode, resultCode, data);
		}
		if(gameServicesManager instanceof GooglePlayGameServicesManager) {
			((GooglePlayGameServicesManager)gameServicesManager).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
    public void onStart() {
        super.onStart();
        if(interstitialManager != null) {
        	interstitialManager.onStart();
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Focus goes back to the content view on each resume, both normally and in touch mode.
		findViewById(android.R.id.content).requestFocus();
		findViewById(android.R.id.content).requestFocusFromTouch();
		if(bannerManager != null) {
			bannerManager.onResume();
		}
		if(interstitialManager != null) {
			interstitialManager.onResume();
		}
		// Not null-checked; it relies on the GOOGLE_PLAY branch in onCreate having assigned it.
		gameServicesManager.onResume();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Game services are paused before the ad managers, the reverse of the onResume order.
		gameServicesManager.onPause();
		if(bannerManager != null) {
			bannerManager.onPause();
		}
		if(interstitialManager != null) {
			interstitialManager.onPause();
		}
    }
	
	@Override
    public void onStop() {
        super.onStop();
        if(interstitialManager != null) {
        	interstitialManager.onStop();
        }
    }
	
	@Override
	public void onBackPressed() {
		// Forward back to the game unless the interstitial consumed it
		if(interstitialManager == null || !interstitialManager.onBackPressed()) {
			findViewById(android.R.id.content).requestFocus();
			findViewById(android.R.id.content).requestFocusFromTouch();
			// The game may not have set an input processor yet; in that case the back press is
			// dropped.
			if(Gdx.input != null && Gdx.input.getInputProcessor() != null) {
				Gdx.input.getInputProcessor().keyDown(Keys.BACK);
			}
		}
	}
	
}
