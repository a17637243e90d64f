/*
 * Chooses which ad network shows a banner and falls back from one network to the next, and
 * separately rotates a self-served house banner drawn on a libGDX stage. Provider settings come
 * from the master file entry whose app matches this package. Each named provider is created by
 * reflection and kept in a list sorted by priority, with ties broken at random. showBanner starts
 * at the first provider with a positive priority and moves on after each load failure. House ad
 * parameters arrive later through a MasterFileManager callback, so requestHouseAd and showHouseAd
 * record early calls in flags that the callback and the image download act on later.
 */
package com.symenia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class BannerManager implements BannerInterface {
	Activity activity;
	
	/**
	 * House file entry for this package, with inactive ads removed; it is null until the house
	 * file callback finds a match.
	 */
	HouseFileGO.AppParamsGO houseAdParams;
	Image houseAdImage;
	String providerName;
	/**
	 * Set when requestHouseAd runs before houseAdParams exists; the house file callback then
	 * replays the request with the saved stage.
	 */
	boolean bannerRequested;
	/**
	 * Set when showHouseAd runs before the image has downloaded, so the download callback adds the
	 * image to the stage; hideHouseAd clears it.
	 */
	boolean showBannerRequested;
	Stage stage;
	
	String LOCAL_MASTER_FILE = "ad/banner_interstitial_master_file.json";
	/**
	 * Preference key holding the rotation index of the next house ad to download.
	 */
	String LOCAL_CURR_INDEX = "CURR_INDEX";
	
	MasterFileManager masterFileManager;
	/**
	 * Position in adProviderManagers of the provider currently loading or showing a banner.
	 */
	int selectedManagerIndex;
	Array<MasterFileGO.AdProviderGO> adProviders;
	Array<BannerProviderManager> adProviderManagers;
	/**
	 * Maps each provider name to the class that setProviders instantiates by reflection; if a name
	 * has no entry here, that lookup throws and the provider is left out.
	 */
	Map<AdProvidersEnum,String> providerClassesMap = new HashMap<AdProvidersEnum,String>() {
		{
			put(AdProvidersEnum.admob, "com.symenia.ad.AdmobBannerProviderManager");
			put(AdProvidersEnum.chartboost, "com.symenia.ad.ChartboostBannerProviderManager");
			put(AdProvidersEnum.appodeal, "com.symenia.ad.AppodealBannerProviderManager");
		}
	};
	/**
	 * Sorts managers by ascending priority. On equal priority the order is a weighted coin toss:
	 * with probabilities 1 and 3, the toss is drawn from 0 to 4 and lhs goes first only when it
	 * lands at or below 1, about a quarter of the time, so repeated sorts shuffle tied providers.
	 */
	Comparator<BannerProviderManager> bannerProviderManagerComparator = new Comparator<BannerProviderManager>() {
		@Override
		public int compare(BannerProviderManager lhs, BannerProviderManager rhs) {
			int dif = -1;
			if(lhs.priority < rhs.priority) {
				dif = -1;
			}else if(lhs.priority > rhs.priority) {
				dif = 1;
			}else {
			    //same priority then using the probability to define if it will change or not
				float toss = MathUtils.random(lhs.probability+rhs.probability);
				if(toss <= lhs.probability) {
					dif = -1;
				}else {
					dif = 1;
				}
			}
			return dif;
		}
	};
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEdit;
	BannerListener houseBannerListener;
	
	public BannerManager(Activity activity, MasterFileManager masterFileManager) {
		System.out.println("BannerManager: Initiating Banner Manager");
		this.activity = activity;
		this.masterFileManager = masterFileManager;
		adProviders = new Array<MasterFileGO.AdProviderGO>();
		adProviderManagers = new Array<BannerProviderManager>();
		// House ad rotation state lives in a per-package preference file, so it survives restarts.
		prefs = activity.getSharedPreferences(activity.getPackageName()+".house_banner_params", Context.MODE_PRIVATE);
        prefsEdit = prefs.edit();

		masterFileManager.setBannerHouseFileListener(new MasterFileManager.HouseFileListener() {
			@Override
			public void houseFileObtained(HouseFileGO houseFile) {
				//sets house ad params
				if(houseFile != null) {
					for(int i = 0; i < houseFile.banner.size; i++) {
						// Only entries whose app equals this package are used; if several match,
						// the last one processed is kept.
						if(houseFile.banner.get(i).app.equals(activity.getPackageName())) {
							houseAdParams = houseFile.banner.get(i);
							
							//removing inactive ads
							for(int l = houseAdParams.androidParams.size-1; l >= 0; l--) {
								if(houseAdParams.androidParams.get(l).active == false) {
									houseAdParams.androidParams.removeIndex(l);
								}
							}
							
							// Replays a requestHouseAd call that arrived before these params
							// existed.
							if(bannerRequested) {
								requestHouseAd(stage);
							}
						}
					}
				}
			}
		});
		
		setProviders(MasterFileGO.createDefault());
	}
	
	private void setProviders(MasterFileGO masterFile) {
		System.out.println("BannerManager: obtained Master File");
		
		// Keeps the providers of the last entry matching this package; with no match the list
		// stays empty and no managers are created.
		for(int i = 0; i < masterFile.banner.size; i++) {
			if(masterFile.banner.get(i).app.equals(activity.getPackageName())) {
				adProviders = masterFile.banner.get(i).providers;
			}
		}
		
		//creating providers
		if(adProviderManagers.size == 0) {
			// Builds from the end of the list, which does not matter because the list is sorted
			// afterwards. A name with no enum constant or no class throws before add, is printed,
			// and that provider is left out.
			for(int i = adProviders.size-1; i >= 0; i--) {
				try {
					adProviderManagers.add((BannerProviderManager) Class.forName(providerClassesMap.get(AdProvidersEnum.valueOf(adProviders.get(i).provider))).newInstance());
					adProviderManagers.get(adProviderManagers.size-1).priority = adProviders.get(i).priority;
					adProviderManagers.get(adProviderManagers.size-1).providerName = adProviders.get(i).provider;
					adProviderManagers.get(adProviderManagers.size-1).probability = adProviders.get(i).probability;
					System.out.println("BannerManager: Ad Provider instantiated: "+adProviders.get(i).provider);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			// Managers already exist, so only their priority and probability are refreshed from
			// entries with the same provider name.
			for(int i = 0; i < adProviderManagers.size; i++) {
				for(int j = 0; j < adProviders.size; j++) {
					if(adProviderManagers.get(i).providerName.equals(adProviders.get(j).provider)) {
						adProviderManagers.get(i).priority = adProviders.get(j).priority;
						adProviderManagers.get(i).probability = adProviders.get(j).probability;
					}
				}
			}
		}
		
		adProviderManagers.sort(bannerProviderManagerComparator);
	}

	@Override
	public void init() {
	}

	@Override
	public void showBanner(final BannerListener bannerListener) {
		System.out.println("BannerManager: Showing Banner");
		this.bannerListener = bannerListener;
		
		if(adProviderManagers.size == 0) {
			bannerListener.bannerFailedToLoad();
			return;
		}else {
			selectedManagerIndex = 0;
			
			// Priority 0 or less marks a provider as off. If the first sorted entry is off and no
			// provider has a positive priority, the call returns without notifying the listener.
			if(adProviderManagers.get(selectedManagerIndex).priority == 0) {
				boolean validProviders = false;
				for(int i = 0; i < adProviderManagers.size; i++) {
					if(adProviderManagers.get(i).priority > 0) {
						validProviders = true;
					}
				}
				
				if(!validProviders) {
					return;
				}
			}
			
			//calculating the new provider to use
			while(adProviderManagers.get(selectedManagerIndex).priority <= 0) {
				selectedManagerIndex++;
			}
			
			providerName = adProviderManagers.get(selectedManagerIndex).providerName;
			
			System.out.println("BannerManager: Showing Banner from provider "+providerName);
			
			// The same listener is passed again on each retry, so failures move through the list
			// in order.
			adProviderManagers.get(selectedManagerIndex).showBanner(new BannerListener() {
				@Override
				public void bannerLoaded(int width, int height) {
					System.out.println("BannerManager: Successfully loaded banner from provider "+providerName);
					BannerManager.this.bannerListener.bannerLoaded(width, height);
					// Re-sorting draws a new order for tied providers before the next showBanner
					// call.
					adProviderManagers.sort(bannerProviderManagerComparator);
				}
				
				@Override
				public void bannerFailedToLoad() {
					System.out.println("BannerManager: failed to show banner from provider "+providerName);
					selectedManagerIndex++;
					// Past the last provider: the index goes back to 0 and the caller receives a
					// single failure.
					if(selectedManagerIndex > adProviderManagers.size-1) {
						System.out.println("BannerManager: Couldn't show ad from any provider");
						//reset the first provider
						selectedManagerIndex = 0;
						BannerManager.this.bannerListener.bannerFailedToLoad();
					}else {
						providerName = adProviderManagers.get(selectedManagerIndex).providerName;

						System.out.println("BannerManager: Showing Banner from provider "+providerName);
						
						adProviderManagers.get(selectedManagerIndex).showBanner(this);
					}
				}
			});
		}
	}
	/**
	 * The caller's listener. The inner listener forwards results to it, and each showBanner call
	 * replaces it.
	 */
	BannerListener bannerListener;

	@Override
	public void hideBanner() {
	}

	@Override
	public void setBannerVisible(boolean visible) {
		// Guards against calls made before any provider exists or with an out-of-range index.
		if(adProviderManagers.size > 0 && adProviderManagers.size > selectedManagerIndex && adProviderManagers.get(selectedManagerIndex)!=null) {
			adProviderManagers.get(selectedManagerIndex).setBannerVisible(visible);
		}
	}

	@Override
	public void requestHouseAd(final Stage stage) {
		if(houseAdParams != null) {
			if(houseAdParams.androidParams.size > 0) {
				//reads current index 
				int currIndex = prefs.getInt(LOCAL_CURR_INDEX, 0);
				//if current index is invalid then sets the index to zero
				if(currIndex >= houseAdParams.androidParams.size) {
					currIndex = 0;
				}
				
				if(houseAdParams.androidParams.get(currIndex).active == true) {//checks if current house ad is active
					final String linkUrl = houseAdParams.androidParams.get(currIndex).adLinkUrl;
					
					// Once an image exists, later calls neither download another image nor advance
					// the rotation.
					if(houseAdImage == null) {
						String imageUrl = "";
						// Screens 480 pixels wide or narrower get the low-resolution image.
						if(Gdx.graphics.getWidth() <= 480) {//LD
							imageUrl = houseAdParams.androidParams.get(currIndex).adImageUrlLd;
						}else {//HD
							imageUrl = houseAdParams.androidParams.get(currIndex).adImageUrlHd;
						}
						
						new WebTexture(imageUrl, new WebTextureListener() {
							@Override
							public void webTextureLoaded(Texture downloadedTexture, int width, int height) {
								downloadedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
								TextureRegion textureRegion = new TextureRegion(downloadedTexture, 0, 0, width, height);
								houseAdImage = new Image(textureRegion);
								// Height is fixed at 100 and the width keeps the aspect ratio, so
								// a 320x50 image becomes 640x100; the image is centred at the
								// bottom of the stage.
								houseAdImage.setHeight(100);
								houseAdImage.setWidth(houseAdImage.getHeight()*textureRegion.getRegionWidth()/textureRegion.getRegionHeight());
								houseAdImage.setPosition(stage.getWidth()*0.5f-houseAdImage.getWidth()*0.5f, 0);
								houseAdImage.addListener(new ClickListener(){
									@Override
								   public void clicked(InputEvent event, float x, float y){
										Gdx.net.openURI(linkUrl);
								    }
								});
								
								// The image is shown at once only if showHouseAd already asked for
								// it and hideHouseAd has not cleared the flag since.
								if(showBannerRequested){
									stage.addActor(houseAdImage);
									houseBannerListener.bannerLoaded((int)houseAdImage.getWidth(), (int)houseAdImage.getHeight());
								}
							}
						});
						
						//increments and saves index to choose the next ad
						++currIndex;
						// The index advances when the download starts, not when it finishes: with
						// 3 ads and a stored 3, index 0 is used and 1 is saved. commit writes
						// synchronously.
						prefsEdit.putInt(LOCAL_CURR_INDEX, currIndex);
						prefsEdit.commit();
					}
				}
			}
		}else {
			// No house params yet, so the request and its stage are saved for the house file
			// callback.
			bannerRequested = true;
			this.stage = stage;
		}
	}
	
	@Override
	public void showHouseAd(Stage stage,BannerListener houseBannerListener) {
		this.houseBannerListener = houseBannerListener;
		// If the image is ready it is placed and shown now; otherwise the flag makes the download
		// callback show it.
		if(houseAdImage != null) {
			houseAdImage.setPosition(stage.getWidth()*0.5f-houseAdImage.getWidth()*0.5f, 0);
			stage.addActor(houseAdImage);
			houseBannerListener.bannerLoaded((int)houseAdImage.getWidth(), (int)houseAdImage.getHeight());
		}else {
			showBannerRequested = true;
		}
	}

	@Override
	public void hideHouseAd(Stage stage) {
		showBannerRequested = false;
		if(houseAdImage != null) {
			if(stage.getActors().contains(houseAdImage, true)) {
				// remove() also clears the image's parent; taking it out of the actor list alone
				// would leave the parent set, and the next addActor would then skip it.
				houseAdImage.remove();
			}
		}
	}
	
	//Optional Methods
	public void onCreate() {
		// Lifecycle calls are forwarded to every manager, and onCreate also passes them the
		// activity.
		for(int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onCreate(activity);
		}
	}
	public void onStart() {
		for(int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onStart();
		}
	}
	public void onResume() {
		for(int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onResume();
		}
	}
	public void onPause() {
		for(int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onPause();
		}
	}
	public void onDestroy() {
		for(int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onDestroy();
		}
	}
}
