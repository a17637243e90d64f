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

/**
 * Twin of BannerManager for interstitials: the same default master file, provider order and
 * fallback, and a full screen house interstitial from the house file.
 */
public class InterstitialManager implements InterstitialInterface {
	Activity activity;
	
	HouseFileGO.AppParamsGO houseInterstitialParams;
	Image houseInterstitialImage;
	String providerName;
	int interstitialInterval;
	boolean interstitialRequested;
	boolean showInterstitialRequested;
	Stage stage;
	
	String LOCAL_CURR_INDEX = "CURR_INDEX";
	
	MasterFileManager masterFileManager;
	int selectedManagerIndex;
	Array<MasterFileGO.AdProviderGO> adProviders;
	Array<InterstitialProviderManager> adProviderManagers;
	Map<AdProvidersEnum,String> providerClassesMap = new HashMap<AdProvidersEnum,String>() {
		{
			put(AdProvidersEnum.admob, "com.symenia.ad.AdmobInterstitialProviderManager");
			put(AdProvidersEnum.chartboost, "com.symenia.ad.ChartboostInterstitialProviderManager");
			put(AdProvidersEnum.appodeal, "com.symenia.ad.AppodealInterstitialProviderManager");
		}
	};
	/**
	 * Sorts by ascending priority, so lower numbers go first. Equal priorities are ordered by a
	 * random toss weighted by probability, as in BannerManager.
	 */
	Comparator<InterstitialProviderManager> interstitialProviderManagerComparator = new Comparator<InterstitialProviderManager>() {
		@Override
		public int compare(InterstitialProviderManager lhs, InterstitialProviderManager rhs) {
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
	InterstitialRequestListener interstitialRequestListener;
	
	/**
	 * Provider managers are created here, so the lifecycle methods below only reach providers once
	 * this constructor has run.
	 */
	public InterstitialManager(Activity activity, MasterFileManager masterFileManager) {
		System.out.println("InterstitialManager: Initiating Interstitial Manager");
		this.activity = activity;
		this.masterFileManager = masterFileManager;
		adProviders = new Array<MasterFileGO.AdProviderGO>();
		adProviderManagers = new Array<InterstitialProviderManager>();
		prefs = activity.getSharedPreferences(activity.getPackageName()+".house_interstitial_params", Context.MODE_PRIVATE);
		prefsEdit = prefs.edit();

		// The house file can arrive after requestHouseInterstitial was already called. In that case
		// the stored stage is used to replay the request.
		masterFileManager.setInterstitialHouseFileListener(new MasterFileManager.HouseFileListener() {
			@Override
			public void houseFileObtained(HouseFileGO houseFile) {
				//sets house interstitial params
				if(houseFile != null) {
					for(int i = 0; i < houseFile.interstitial.size; i++) {
						if(houseFile.interstitial.get(i).app.equals(activity.getPackageName())) {
							houseInterstitialParams = houseFile.interstitial.get(i);
							
							//removing inactive ads
							for(int l = houseInterstitialParams.androidParams.size-1; l >= 0; l--) {
								if(houseInterstitialParams.androidParams.get(l).active == false) {
									houseInterstitialParams.androidParams.removeIndex(l);
								}
							}
							
							if(interstitialRequested) {
								requestHouseInterstitial(stage);
							}
						}
					}
				}
			}
		});
		
		setProviders(MasterFileGO.createDefault());
	}
	
	/**
	 * If several configs match the package, the last one wins. If none match, the previous
	 * providers and interval are kept.
	 */
	private void setProviders(MasterFileGO masterFile) {
		System.out.println("InterstitialManager: obtained Master File");
		
		for(int i = 0; i < masterFile.interstitial.size; i++) {
			if(masterFile.interstitial.get(i).app.equals(activity.getPackageName())) {
				adProviders = masterFile.interstitial.get(i).providers;
				interstitialInterval = masterFile.interstitial.get(i).interstitialInterval;
			}
		}
		
		//creating providers
		if(adProviderManagers.size == 0) {
			// A provider name missing from the enum or the class map throws, is logged, and is
			// skipped.
			for(int i = adProviders.size-1; i >= 0; i--) {
				try {
					adProviderManagers.add((InterstitialProviderManager) Class.forName(providerClassesMap.get(AdProvidersEnum.valueOf(adProviders.get(i).provider))).newInstance());
					adProviderManagers.get(adProviderManagers.size-1).priority = adProviders.get(i).priority;
					adProviderManagers.get(adProviderManagers.size-1).providerName = adProviders.get(i).provider;
					adProviderManagers.get(adProviderManagers.size-1).probability = adProviders.get(i).probability;
					System.out.println("InterstitialManager: Ad Provider instantiated: "+adProviders.get(i).provider);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			// Later calls only refresh priority and probability on existing managers.
			for(int i = 0; i < adProviderManagers.size; i++) {
				for(int j = 0; j < adProviders.size; j++) {
					if(adProviderManagers.get(i).providerName.equals(adProviders.get(j).provider)) {
						adProviderManagers.get(i).priority = adProviders.get(j).priority;
						adProviderManagers.get(i).probability = adProviders.get(j).probability;
					}
				}
			}
		}
		
		adProviderManagers.sort(interstitialProviderManagerComparator);
	}

	@Override
	public void init() {
	}

	/**
	 * Answers at once, on the caller's thread, with the interval of the config for this package.
	 */
	@Override
	public void getInterstitialInterval(InterstitialIntervalListener interstitialIntervalListener) {
		interstitialIntervalListener.interstitialIntervalObtained(interstitialInterval);
	}

	@Override
	public void requestInterstitial(final InterstitialRequestListener interstitialRequestListener) {
		System.out.println("InterstitialManager: Requesting Interstitial");
		this.interstitialRequestListener = interstitialRequestListener;
		
		if(adProviderManagers.size == 0) {
			interstitialRequestListener.error();
			return;
		}else {
			selectedManagerIndex = 0;
			
			// If the first provider has priority 0 and none is positive, the method returns
			// without calling the listener.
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
			
			System.out.println("InterstitialManager: Requesting Interstitial from provider "+providerName);
			
			adProviderManagers.get(selectedManagerIndex).requestInterstitial(new InterstitialRequestListener() {
				@Override
				public void interstitialLoaded() {
					System.out.println("InterstitialManager: Successfully loaded interstitial from provider "+providerName);
					InterstitialProviderManager loadedManager = adProviderManagers.get(selectedManagerIndex);
					InterstitialManager.this.interstitialRequestListener.interstitialLoaded();
					// Re-sorting after a success gives tied providers a new toss for the next
					// request. The index follows the provider that loaded, so showInterstitial
					// shows its ad.
					adProviderManagers.sort(interstitialProviderManagerComparator);
					selectedManagerIndex = adProviderManagers.indexOf(loadedManager, true);
				}
				
				@Override
				public void error() {
					System.out.println("InterstitialManager: failed to load interstitial from provider "+providerName);
					// Reuses this same listener for each fallback. The outer listener gets at most
					// one error, after the last provider fails, and the index goes back to 0.
					selectedManagerIndex++;
					if(selectedManagerIndex > adProviderManagers.size-1) {
						System.out.println("InterstitialManager: Couldn't load interstitial from any provider");
						//reset the first provider
						selectedManagerIndex = 0;
						InterstitialManager.this.interstitialRequestListener.error();
					}else {
						providerName = adProviderManagers.get(selectedManagerIndex).providerName;

						System.out.println("InterstitialManager: Requesting Interstitial from provider "+providerName);
						
						adProviderManagers.get(selectedManagerIndex).requestInterstitial(this);
					}
				}
			});
		}
	}

	@Override
	public void showInterstitial(InterstitialListener interstitialListener) {
		// Guards against an empty list or an index left past the end.
		if(adProviderManagers.size > 0 && adProviderManagers.size > selectedManagerIndex && adProviderManagers.get(selectedManagerIndex)!=null) {
			System.out.println("InterstitialManager: Showing Interstitial from provider "+adProviderManagers.get(selectedManagerIndex).providerName);
			adProviderManagers.get(selectedManagerIndex).showInterstitial(interstitialListener);
		}
	}

	/**
	 * Shows the stored entries in rotation. The index is persisted so the rotation continues
	 * across launches.
	 */
	@Override
	public void requestHouseInterstitial(final Stage stage) {
		if(houseInterstitialParams != null) {
			if(houseInterstitialParams.androidParams.size > 0) {
				//reads current index 
				int currIndex = prefs.getInt(LOCAL_CURR_INDEX, 0);
				//if current index is invalid then sets the index to zero
				if(currIndex >= houseInterstitialParams.androidParams.size) {
					currIndex = 0;
				}
				
				if(houseInterstitialParams.androidParams.get(currIndex).active == true) {//checks if current house interstitial is active
					final String linkUrl = houseInterstitialParams.androidParams.get(currIndex).adLinkUrl;
					
					if(houseInterstitialImage == null) {
						String imageUrl = "";
						// Screens 480 px wide or less get the low-definition image.
						if(Gdx.graphics.getWidth() <= 480) {//LD
							imageUrl = houseInterstitialParams.androidParams.get(currIndex).adImageUrlLd;
						}else {//HD
							imageUrl = houseInterstitialParams.androidParams.get(currIndex).adImageUrlHd;
						}
						
						new WebTexture(imageUrl, new WebTextureListener() {
							@Override
							public void webTextureLoaded(Texture downloadedTexture, int width, int height) {
								downloadedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
								TextureRegion textureRegion = new TextureRegion(downloadedTexture, 0, 0, width, height);
								houseInterstitialImage = new Image(textureRegion);
								// Stretched over the whole stage.
								houseInterstitialImage.setBounds(0, 0, stage.getWidth(), stage.getHeight());
								houseInterstitialImage.addListener(new ClickListener(){
									@Override
									public void clicked(InputEvent event, float x, float y){
										Gdx.net.openURI(linkUrl);
										closeHouseInterstitial();
									}
								});
								
								// Covers showHouseInterstitial having been called before the
								// download finished.
								if(showInterstitialRequested){
									stage.addActor(houseInterstitialImage);
								}
							}
						});
						
						//increments and saves index to choose the next house interstitial
						++currIndex;
						prefsEdit.putInt(LOCAL_CURR_INDEX, currIndex);
						prefsEdit.commit();
					}
				}
			}
		}else {
			// Deferred until the house file arrives; the constructor listener replays it.
			interstitialRequested = true;
			this.stage = stage;
		}
	}

	@Override
	public void showHouseInterstitial(Stage stage) {
		if(houseInterstitialImage != null) {
			houseInterstitialImage.setBounds(0, 0, stage.getWidth(), stage.getHeight());
			stage.addActor(houseInterstitialImage);
		}else {
			// The pending download adds the image itself when it finishes.
			showInterstitialRequested = true;
		}
	}

	@Override
	public void cancelShowHouseInterstitial() {
		// Stops a download still in flight from adding the image later.
		showInterstitialRequested = false;
	}

	@Override
	public boolean isHouseInterstitialLoaded(Stage stage) {
		return houseInterstitialImage != null && stage.getActors().contains(houseInterstitialImage, true);
	}

	@Override
	public void closeHouseInterstitial() {
		if(houseInterstitialImage != null) {
			houseInterstitialImage.remove();
		}
	}
	
	//Optional Methods
	public void onCreate() {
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
	public void onStop() {
		for(int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onStop();
		}
	}
	public void onDestroy() {
		for(int i = 0; i < adProviderManagers.size; i++) {
			adProviderManagers.get(i).onDestroy();
		}
	}
	/**
	 * @return true if a provider consumed the back press; the others are not asked then
	 */
	public boolean onBackPressed() {
		for(int i = 0; i < adProviderManagers.size; i++) {
			if(adProviderManagers.get(i).onBackPressed()) {
				return true;
			}
		}
		return false;
	}
}
