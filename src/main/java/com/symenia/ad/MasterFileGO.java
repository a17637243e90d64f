package com.symenia.ad;

import com.badlogic.gdx.utils.Array;

/**
 * Ad mediation settings: for each app, the providers to use and the interstitial interval.
 */
public class MasterFileGO {
	public Array<AppConfigGO> banner;
	public Array<AppConfigGO> interstitial;

	public static class AppConfigGO {
		public String app;
		/** Seconds between two interstitials */
		public int interstitialInterval;
		public Array<AdProviderGO> providers;
	}

	public static class AdProviderGO {
		/** Name of an AdProvidersEnum constant */
		public String provider;
		/** Lower goes first; 0 or less is never chosen first */
		public int priority;
		/** Weight of the toss between providers of equal priority */
		public float probability;
	}

	/**
	 * The master file both managers start from: appodeal for banners and interstitials, and an
	 * interstitial at most every 120 seconds.
	 */
	public static MasterFileGO createDefault() {
		//creating default master file
		MasterFileGO masterFile = new MasterFileGO();
		// The same config object goes into both the banner and the interstitial lists. The same
		// provider object is shared by both platform configs.
		masterFile.banner = new Array<MasterFileGO.AppConfigGO>();
		masterFile.interstitial = new Array<MasterFileGO.AppConfigGO>();
		
		MasterFileGO.AppConfigGO colorFill2AndroidConfig = new MasterFileGO.AppConfigGO();
		colorFill2AndroidConfig.interstitialInterval = 120;
		colorFill2AndroidConfig.app = "com.symenia.games.blocksandshapes.android";
		colorFill2AndroidConfig.providers = new Array<MasterFileGO.AdProviderGO>();
		
		MasterFileGO.AppConfigGO colorFill2iOSConfig = new MasterFileGO.AppConfigGO();
		colorFill2iOSConfig.interstitialInterval = 120;
		colorFill2iOSConfig.app = "com.symenia.games.blocksandshapes.ios";
		colorFill2iOSConfig.providers = new Array<MasterFileGO.AdProviderGO>();
		
		MasterFileGO.AdProviderGO appodealProvider = new MasterFileGO.AdProviderGO();
		appodealProvider.provider = AdProvidersEnum.appodeal.name();
		appodealProvider.priority = 1;
		appodealProvider.probability = 1f;
		
		colorFill2AndroidConfig.providers.add(appodealProvider);
		colorFill2iOSConfig.providers.add(appodealProvider);
		
		masterFile.banner.add(colorFill2AndroidConfig);
		masterFile.interstitial.add(colorFill2AndroidConfig);
		masterFile.banner.add(colorFill2iOSConfig);
		masterFile.interstitial.add(colorFill2iOSConfig);
		
		return masterFile;
	}
}
