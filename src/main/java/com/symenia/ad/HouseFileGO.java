package com.symenia.ad;

import com.badlogic.gdx.utils.Array;

/**
 * The house file on the ad server: for each app, the house banners and house interstitials to
 * show in rotation.
 */
public class HouseFileGO {
	public Array<AppParamsGO> banner;
	public Array<AppParamsGO> interstitial;

	public static class AppParamsGO {
		public String app;
		public Array<AndroidParamsGO> androidParams;
	}

	public static class AndroidParamsGO {
		public boolean active;
		public String adLinkUrl;
		/** Image for screens 480 px wide or less */
		public String adImageUrlLd;
		public String adImageUrlHd;
	}
}
