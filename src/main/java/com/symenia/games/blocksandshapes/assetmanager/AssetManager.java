/*
 * Loads the game's skin, four stone textures and ten sounds through libGDX's AssetManager, then
 * exposes them as public fields. The constructor picks a resolution folder from the screen width
 * and a sound extension from the app environment, and every load path and its matching get path
 * are built from those same two strings. Callers run loadAssets to queue everything, call update
 * repeatedly until getProgress reaches 1, then call finishLoadingAssets to fill the fields, and
 * finally dispose. The public fields stay null until finishLoadingAssets runs, and libGDX's get
 * throws for any asset that has not finished loading.
 */
package com.symenia.games.blocksandshapes.assetmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.AppEnvironment;

import java.util.Iterator;

public class AssetManager {

	BlocksAndShapesGame game;

	public Skin hudSkin;
	public TextureRegion pieceShadowRegion;
	public Texture gameStoneTexture;
	public Texture gameStoneStillTexture;
	public Texture gameStoneBlockedTexture;
	public Texture gameStoneHintTexture;
	public Sprite emptyStoneSprite;

	public Sound backButtonSound;
	public Sound buttonSound;
	public Sound experienceBarSound;
	public Sound levelCompleteSound;
	public Sound levelUpSound;
	public Sound pieceDragSound;
	public Sound pieceDropSound;
	public Sound popupSound;
	public Sound resetButtonSound;
	public Sound useClueSound;
	
	/**
	 * Folder name, "480p" or "720p", inserted into every texture and skin path.
	 */
	String resType;
	/**
	 * File extension appended to every sound path.
	 */
	String soundType;
	
	com.badlogic.gdx.assets.AssetManager assetManager;
	
	/**
	 * Constructor, where the assetmanager is created
	 * 
	 * @param game - game class
	 */
	public AssetManager(BlocksAndShapesGame game) {
		this.game = game;
		// The width is read once here, so a later resize never switches folders; for example, 480
		// pixels wide picks 480p and 720 wide picks 720p.
		if (Gdx.graphics.getWidth() <= 480) {
			resType = "480p";
		}
		else {
			resType = "720p";
		}
		// Only GOOGLE_PLAY gets .ogg; IOS gets .mp3.
		if(this.game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			soundType = ".ogg";
		}
		else {
			soundType = ".mp3";
		}
		assetManager = new com.badlogic.gdx.assets.AssetManager();
	}
	
	/**
	 * Start loading of each asset
	 */
	public void loadAssets() {
		// These calls only queue the skin, textures and sounds; nothing is actually read until
		// update runs.
		assetManager.load("textures/"+resType+"/textures.json", Skin.class);
		assetManager.load("static_textures/"+resType+"/game_stone.png", Texture.class);
		assetManager.load("static_textures/"+resType+"/game_stone_still.png", Texture.class);
		assetManager.load("static_textures/"+resType+"/game_stone_blocked.png", Texture.class);
		assetManager.load("static_textures/"+resType+"/game_stone_hint.png", Texture.class);
		assetManager.load("sounds/back_button"+soundType, Sound.class);
		assetManager.load("sounds/button"+soundType, Sound.class);
		assetManager.load("sounds/experience_bar"+soundType, Sound.class);
		assetManager.load("sounds/level_complete"+soundType, Sound.class);
		assetManager.load("sounds/level_up"+soundType, Sound.class);
		assetManager.load("sounds/piece_drag"+soundType, Sound.class);
		assetManager.load("sounds/piece_drop"+soundType, Sound.class);
		assetManager.load("sounds/pop_up"+soundType, Sound.class);
		assetManager.load("sounds/reset_button"+soundType, Sound.class);
		assetManager.load("sounds/use_clue"+soundType, Sound.class);
	}
	
	/**
	 * Returns the current loading progress handled by the Assetmanager
	 * 
	 * @return the current loading progress
	 */
	public float getProgress() {
		// Returns a fraction from 0 to 1 over everything queued, so 1 means finishLoadingAssets
		// can safely fetch every asset.
		return assetManager.getProgress();
	}
	
	/**
	 * Does a little more of the loading work, leaving some time
	 * for other tasks, like the loading screen
	 */
	public void update() {
		// Each call advances loading by one step; its boolean result is dropped, so callers must
		// poll getProgress instead.
		assetManager.update();
	}
		
	/**
	 * Method called when all assets are loaded
	 */
	public void finishLoadingAssets() {
		hudSkin = assetManager.get("textures/"+resType+"/textures.json", Skin.class);
		
		// Every font in the skin gets linear filtering, and fixed-width digits so that changing
		// numbers keep a steady layout.
		ObjectMap<String, BitmapFont> fontsMap = hudSkin.getAll(BitmapFont.class);
		for(Iterator<BitmapFont> iter = fontsMap.values().iterator(); iter.hasNext();) {
			BitmapFont font = iter.next();
			font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			font.setFixedWidthGlyphs("0123456789");
		}
		
		gameStoneTexture = assetManager.get("static_textures/"+resType+"/game_stone.png", Texture.class);
		gameStoneStillTexture = assetManager.get("static_textures/"+resType+"/game_stone_still.png", Texture.class);
		gameStoneBlockedTexture = assetManager.get("static_textures/"+resType+"/game_stone_blocked.png", Texture.class);
		gameStoneHintTexture = assetManager.get("static_textures/"+resType+"/game_stone_hint.png", Texture.class);
		// Linear filtering smooths the stone textures when they are drawn scaled.
		gameStoneTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		gameStoneStillTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		gameStoneBlockedTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		gameStoneHintTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		// The empty stone and the piece shadow are looked up by name in the skin rather than
		// loaded as separate files.
		emptyStoneSprite = hudSkin.getSprite("game_stone_empty");
		
		pieceShadowRegion = hudSkin.getRegion("piece_shadow");
		
		backButtonSound = assetManager.get("sounds/back_button"+soundType, Sound.class);
		buttonSound = assetManager.get("sounds/button"+soundType, Sound.class);
		experienceBarSound = assetManager.get("sounds/experience_bar"+soundType, Sound.class);
		levelCompleteSound = assetManager.get("sounds/level_complete"+soundType, Sound.class);
		levelUpSound = assetManager.get("sounds/level_up"+soundType, Sound.class);
		pieceDragSound = assetManager.get("sounds/piece_drag"+soundType, Sound.class);
		pieceDropSound = assetManager.get("sounds/piece_drop"+soundType, Sound.class);
		popupSound = assetManager.get("sounds/pop_up"+soundType, Sound.class);
		resetButtonSound = assetManager.get("sounds/reset_button"+soundType, Sound.class);
		useClueSound = assetManager.get("sounds/use_clue"+soundType, Sound.class);
	}
	
	/**
	 * Method where we dispose all the elements managed by the assetmanager and the assetmanager itself
	 */
	public void dispose() {
		// This needs finishLoadingAssets to have run first, because every field dereferenced here
		// is null until then.
		hudSkin.dispose();
		
		gameStoneTexture.dispose();
		gameStoneStillTexture.dispose();
		gameStoneBlockedTexture.dispose();
		gameStoneHintTexture.dispose();
		
		backButtonSound.dispose();
		buttonSound.dispose();
		experienceBarSound.dispose();
		levelCompleteSound.dispose();
		levelUpSound.dispose();
		pieceDragSound.dispose();
		pieceDropSound.dispose();
		popupSound.dispose();
		resetButtonSound.dispose();
		useClueSound.dispose();
		
		assetManager.dispose();
	}
}
