package com.symenia.ad;

import android.app.Activity;

import com.badlogic.gdx.utils.Json;
import com.symenia.games.blocksandshapes.android.R;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the house file from the ad server and hands it to the banner and interstitial managers.
 * Gdx is not initialised yet when the launcher starts the fetch, so it uses a plain thread and
 * HttpURLConnection, and the result is delivered on the UI thread.
 */
public class MasterFileManager {
	Activity activity;
	HouseFileGO houseFile;
	/**
	 * Set once the fetch has finished, also when it failed and houseFile is null.
	 */
	boolean houseFileObtained;
	HouseFileListener bannerHouseFileListener;
	HouseFileListener interstitialHouseFileListener;
	
	public MasterFileManager(Activity activity) {
		this.activity = activity;
	}
	
	public void obtainMasterFile() {
		final String houseFileUrl = activity.getString(R.string.house_file);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HouseFileGO downloadedHouseFile = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(houseFileUrl).openConnection();
					try {
						downloadedHouseFile = new Json().fromJson(HouseFileGO.class, connection.getInputStream());
					}finally {
						connection.disconnect();
					}
				}catch(Exception e) {
					System.out.println("MasterFileManager: could not obtain house file "+houseFileUrl);
					e.printStackTrace();
				}
				final HouseFileGO obtainedHouseFile = downloadedHouseFile;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						houseFile = obtainedHouseFile;
						houseFileObtained = true;
						if(bannerHouseFileListener != null) {
							bannerHouseFileListener.houseFileObtained(houseFile);
						}
						if(interstitialHouseFileListener != null) {
							interstitialHouseFileListener.houseFileObtained(houseFile);
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * The listener gets the house file once it is there, at once if it already is.
	 */
	public void setBannerHouseFileListener(HouseFileListener houseFileListener) {
		bannerHouseFileListener = houseFileListener;
		if(houseFileObtained) {
			houseFileListener.houseFileObtained(houseFile);
		}
	}
	
	public void setInterstitialHouseFileListener(HouseFileListener houseFileListener) {
		interstitialHouseFileListener = houseFileListener;
		if(houseFileObtained) {
			houseFileListener.houseFileObtained(houseFile);
		}
	}
	
	public interface HouseFileListener {
		/**
		 * @param houseFile - null when the fetch failed
		 */
		public void houseFileObtained(HouseFileGO houseFile);
	}
}
