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
}
