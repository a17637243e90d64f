/*
 * Holds the shared game context: the launcher passes in platform interfaces for purchases,
 * banners, interstitials, tracking, game services and sharing, and the constructor wraps most of
 * them in managers that get a reference back to this game. create() then builds the renderers,
 * loads two JSON config files, restores save data, and opens a LoadingScreen. Once assets are
 * ready, finishedLoadingAssets builds the piece generator and moves on to the title screen.
 * Screens and managers read and write the public fields directly, so the order in which create()
 * fills them matters.
 */
package com.symenia.games.blocksandshapes;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.symenia.ad.BannerInterface;
import com.symenia.ad.InterstitialInterface;
import com.symenia.games.blocksandshapes.assetmanager.AssetManager;
import com.symenia.games.blocksandshapes.bannermanager.BannerManager;
import com.symenia.games.blocksandshapes.enums.AppEnvironment;
import com.symenia.games.blocksandshapes.gameservices.GameServicesManager;
import com.symenia.games.blocksandshapes.go.gameproperties.ExperienceParametersGO;
import com.symenia.games.blocksandshapes.go.gameproperties.GamePropertiesGO;
import com.symenia.games.blocksandshapes.iap.IAPManager;
import com.symenia.games.blocksandshapes.interstitialmanager.InterstitialManager;
import com.symenia.games.blocksandshapes.savedatamanager.SaveDataManager;
import com.symenia.games.blocksandshapes.screen.LoadingScreen;
import com.symenia.games.blocksandshapes.screen.TitleScreen;
import com.symenia.games.blocksandshapes.share.ShareManager;
import com.symenia.games.blocksandshapes.soundmanager.SoundManager;
import com.symenia.games.blocksandshapes.textmanager.TextManager;
import com.symenia.games.blocksandshapes.tracker.TrackerManager;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.share.ShareInterface;
import com.symenia.iap.IAPInterface;
import com.symenia.tracker.TrackerInterface;

public class BlocksAndShapesGame extends Game {
	public GamePropertiesGO gameProperties;
	public ExperienceParametersGO experienceParameters;
	public SaveDataManager saveDataManager;
	public PiecesGenerator piecesGenerator;
	public AssetManager assetManager;
	public int titleScreenTimes;
	
	public int rateUsCounter;
	
	/**
	 * HUD stage drawn with hudBatcher; its FillViewport is sized to the window size at create
	 * time.
	 */
	public Stage hudStage;
	public SpriteBatch batcher;
	public SpriteBatch hudBatcher;
	public PolygonSpriteBatch polyBatch;
	public ShapeRenderer shapeRenderer;
	
	public IAPManager iapManager;
	public SoundManager soundManager;
	public TrackerManager trackerManager;
	public GameServicesManager gameServicesManager;
	public ShareManager shareManager;
	
	//Banners
	public BannerManager bannerManager;
	//Interstitial
	public InterstitialManager interstitialManager;
	
	public TextManager textManager;
	
	public Json json;
	
	public AppEnvironment appEnvironment;

	/**
	 * Kept here until create(), because only the InterstitialManager is built there instead of in
	 * the constructor.
	 */
	InterstitialInterface interstitialInterface; 
	/**
	 * Only wraps the platform interfaces and makes no Gdx calls; all graphics-dependent setup
	 * waits for create().
	 */
	public BlocksAndShapesGame(IAPInterface iapInterface, BannerInterface bannerInterface, InterstitialInterface interstitialInterface, TrackerInterface trackerInterface, GameServicesInterface gameServicesInterface, ShareInterface shareInterface, AppEnvironment appEnvironment) {
		iapManager = new IAPManager(iapInterface, this);
		bannerManager = new BannerManager(bannerInterface, this);
		trackerManager = new TrackerManager(trackerInterface);
		gameServicesManager = new GameServicesManager(gameServicesInterface, this);
		shareManager = new ShareManager(shareInterface);
		this.interstitialInterface = interstitialInterface;
		this.appEnvironment = appEnvironment;
	}
	
	@Override
	public void create() {
		// White clear colour; resume() sets it again.
		Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
		assetManager = new AssetManager(this);
		interstitialManager = new InterstitialManager(interstitialInterface, this);
		bannerManager.init();
		textManager = new TextManager();
		batcher = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		hudBatcher = new SpriteBatch();
		hudStage = new Stage(new FillViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), hudBatcher);
		polyBatch = new PolygonSpriteBatch();
		json = new Json();
		// Both config files are read from internal assets, so a missing or malformed file makes
		// create() throw here.
		gameProperties = json.fromJson(GamePropertiesGO.class, Gdx.files.internal("data/gameProperties.json"));
		experienceParameters = json.fromJson(ExperienceParametersGO.class, Gdx.files.internal("data/experienceParameters.json"));
		saveDataManager = new SaveDataManager(this);
		soundManager = new SoundManager(this);
		iapManager.init();
		// The auto-login flag comes from the restored save data, so this check must come after
		// SaveDataManager is built.
		if(saveDataManager.gameServicesAutoLogin) {
			gameServicesManager.autoLogin();
		}
		bannerManager.requestHouseBanner();		
		interstitialManager.requestHouseInterstitial();
		// piecesGenerator stays null until finishedLoadingAssets runs, so nothing may use it while
		// the LoadingScreen is shown.
		setScreen(new LoadingScreen(this));
	}

	/**
	 * The argument order maps stone to play, still to still, hint to clue and blocked to fixed,
	 * matching the generator constructor's parameter order.
	 */
	public void finishedLoadingAssets() {
		bannerManager.showBanner();

		piecesGenerator = new PiecesGenerator(
				new TextureRegion(assetManager.gameStoneTexture),
				new TextureRegion(assetManager.gameStoneStillTexture),
				new TextureRegion(assetManager.gameStoneHintTexture),
				new TextureRegion(assetManager.gameStoneBlockedTexture));
		trackerManager.initTracker();
		setScreen(new TitleScreen(this));
	}
	
	@Override
	public void dispose() {
		// The active screen is disposed explicitly, before the shared batches and renderers it
		// draws with.
		if(getScreen() != null) {
			getScreen().dispose();
		}
		batcher.dispose();
		shapeRenderer.dispose();
		hudBatcher.dispose();
		hudStage.dispose();
		polyBatch.dispose();
	}
	
	@Override
	public void render() {
		super.render();
		// The interstitial manager is advanced once per frame with the frame delta, after the
		// current screen has rendered.
		interstitialManager.update(Gdx.graphics.getDeltaTime());
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void setScreen(Screen screen) {
		if(getScreen() != null) {
			getScreen().dispose();		
		}
		super.setScreen(screen);		
	}
	
	@Override
	public void resume() {
		// The clear colour is restored, and resume is passed on only when a screen is set.
		Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
		if(getScreen() != null) {
			getScreen().resume();
		}
	}
}
