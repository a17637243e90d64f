/*
 * Persists the game's progress and settings in one libGDX Preferences store. The constructor loads
 * or creates each entry in turn. Stage progress is JSON padded to the stage counts in the game
 * properties; hints, products, rating, sound and auto-login flags each get a default on first run.
 * Every save method writes one key and flushes at once. Per-stage level snapshots live under keys
 * built from the stage type and number. The constructor needs game.json and game.gameProperties to
 * be ready already.
 */
package com.symenia.games.blocksandshapes.savedatamanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.go.level.LevelStateGO;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataGO;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataProductsGO;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataStageGO;
import com.symenia.iap.ProductGO;

public class SaveDataManager {
    /**
     * Name of the Preferences store. The other constants are keys inside it.
     */
    private final static String PREFS = "com.symenia.games.blocksandshapes";
    private final static String SAVE_DATA = "com.symenia.games.blocksandshapes.savedata";
    private final static String HINTS = "com.symenia.games.blocksandshapes.hints";
    private final static String USED_HINTS = "com.symenia.games.blocksandshapes.usedhints";
    private final static String PRODUCTS = "com.symenia.games.blocksandshapes.products";
    private final static String SOUND_DISABLED = "com.symenia.games.blocksandshapes.sounddisabled";
    private final static String APP_RATED = "com.symenia.games.blocksandshapes.apprated";
    private static final String GAME_SERVICES_AUTO_LOGIN = "com.symenia.games.blocksandshapes.gameservicesauotologin";
    /**
     * Prefix only. Level-state keys append the stage type and number.
     */
    private static final String LEVEL_STATE = "com.symenia.game.blocksandshapes.levelstate";

    public SaveDataGO saveData;
    public int hints;
    public int usedHints;
    public SaveDataProductsGO products;
    public boolean appRated;
    public boolean soundDisabled;
    public boolean gameServicesAutoLogin;
    Preferences prefs;
    BlocksAndShapesGame game;

    public SaveDataManager(BlocksAndShapesGame game){
        this.game = game;
		// prefs must be assigned before any load below or any save call, since each of them reads
		// or writes through it.
		prefs = Gdx.app.getPreferences(PREFS);

        // Existing progress is deserialized, then each stage list is padded with blank entries up
        // to the count in the game properties. Lists are never shortened when they hold more
        // entries than that count.
        if(prefs.contains(SAVE_DATA)){
            saveData = game.json.fromJson(SaveDataGO.class, prefs.getString(SAVE_DATA));
            // Stays true only if no list needed padding, so the store is rewritten only when
            // something was added.
            boolean stagesSynched = true;

            // Example: 10 saved easy stages and a configured count of 12 give newStages = 2, so
            // two blank SaveDataStageGO are appended.
            if(saveData.getEasyStages().size < game.gameProperties.getEasyStages()) {
                stagesSynched = false;
                int newStages = game.gameProperties.getEasyStages() - saveData.getEasyStages().size;
                for (int i = 0; i < newStages; i++) {
                    saveData.getEasyStages().add(new SaveDataStageGO());
                }
            }
            if(saveData.getMediumStages().size < game.gameProperties.getMediumStages()) {
                stagesSynched = false;
                int newStages = game.gameProperties.getMediumStages() - saveData.getMediumStages().size;
                for (int i = 0; i < newStages; i++) {
                    saveData.getMediumStages().add(new SaveDataStageGO());
                }
            }
            if(saveData.getHardStages().size < game.gameProperties.getHardStages()) {
                stagesSynched = false;
                int newStages = game.gameProperties.getHardStages() - saveData.getHardStages().size;
                for (int i = 0; i < newStages; i++) {
                    saveData.getHardStages().add(new SaveDataStageGO());
                }
            }

            // Stored JSON without this list deserializes to null. It is replaced by an empty array
            // before the size check, which would otherwise dereference null.
            if(saveData.getExtra1Stages() == null){
                saveData.setExtra1Stages(new Array<SaveDataStageGO>());
            }
            if(saveData.getExtra1Stages().size < game.gameProperties.getExtra1Stages()) {
                stagesSynched = false;
                int newStages = game.gameProperties.getExtra1Stages() - saveData.getExtra1Stages().size;
                for (int i = 0; i < newStages; i++) {
                    saveData.getExtra1Stages().add(new SaveDataStageGO());
                }
            }

            if(saveData.getExtra2Stages() == null){
                saveData.setExtra2Stages(new Array<SaveDataStageGO>());
            }
            if(saveData.getExtra2Stages().size < game.gameProperties.getExtra2Stages()) {
                stagesSynched = false;
                int newStages = game.gameProperties.getExtra2Stages() - saveData.getExtra2Stages().size;
                for (int i = 0; i < newStages; i++) {
                    saveData.getExtra2Stages().add(new SaveDataStageGO());
                }
            }

            // One write covers all the padding done above.
            if(!stagesSynched){
                save();
            }
        }else{
            // First run: level 1, zero experience, and each of the five stage lists filled with
            // one blank entry per configured stage.
            saveData = new SaveDataGO();
            saveData.setLevel(1);
            saveData.setLevelExperience(0);
            saveData.setTotalExperience(0);
            saveData.setEasyStages(new Array<SaveDataStageGO>());
            saveData.setMediumStages(new Array<SaveDataStageGO>());
            saveData.setHardStages(new Array<SaveDataStageGO>());
            saveData.setExtra1Stages(new Array<SaveDataStageGO>());
            saveData.setExtra2Stages(new Array<SaveDataStageGO>());

            // One counter is reused, and reset to 0, for each of the five fill loops.
            int i;
            for(i = 0; i < game.gameProperties.getEasyStages(); i++){
                saveData.getEasyStages().add(new SaveDataStageGO());
            }
            for(i = 0; i < game.gameProperties.getMediumStages(); i++){
                saveData.getMediumStages().add(new SaveDataStageGO());
            }
            for(i = 0; i < game.gameProperties.getHardStages(); i++){
                saveData.getHardStages().add(new SaveDataStageGO());
            }
            for(i = 0; i < game.gameProperties.getExtra1Stages(); i++){
                saveData.getExtra1Stages().add(new SaveDataStageGO());
            }
            for(i = 0; i < game.gameProperties.getExtra2Stages(); i++){
                saveData.getExtra2Stages().add(new SaveDataStageGO());
            }

            // The new defaults are written at once, so the next launch takes the load branch.
            save();
        }

        // The same pattern repeats for every setting below: read the stored value if present, or
        // else set a default and write it immediately. First run grants 5 hints.
        if(prefs.contains(HINTS)){
            hints = prefs.getInteger(HINTS);
        }else{
            hints = 5;
            saveHints();
        }
        if(prefs.contains(USED_HINTS)){
            usedHints = prefs.getInteger(USED_HINTS);
        }else{
            usedHints = 0;
            saveUsedHints();
        }

        if(prefs.contains(PRODUCTS)){
            // Products are stored as JSON. A fresh store starts with an empty product array.
            products = game.json.fromJson(SaveDataProductsGO.class, prefs.getString(PRODUCTS));
        }else{
            products = new SaveDataProductsGO();
            products.setProducts(new Array<ProductGO>());
            saveProducts();
        }

        if(prefs.contains(APP_RATED)){
            appRated = prefs.getBoolean(APP_RATED);
        }else{
            appRated = false;
            saveAppRated();
        }

        if(prefs.contains(SOUND_DISABLED)){
            soundDisabled = prefs.getBoolean(SOUND_DISABLED);
        }else{
            soundDisabled = false;
            saveSoundDisabled();
        }

        if(prefs.contains(GAME_SERVICES_AUTO_LOGIN)){
            gameServicesAutoLogin = prefs.getBoolean(GAME_SERVICES_AUTO_LOGIN);
        }else{
            gameServicesAutoLogin = false;
            saveGameServicesAutoLogin();
        }
	}

    /**
     * Serializes the whole progress object as pretty-printed JSON under one key. flush commits the
     * pending writes to storage.
     */
    public void save(){
        prefs.putString(SAVE_DATA, game.json.prettyPrint(saveData));
		prefs.flush();
    }

    public void saveHints(){
        prefs.putInteger(HINTS, hints);
        prefs.flush();
    }

    public void saveUsedHints(){
        prefs.putInteger(USED_HINTS, usedHints);
        prefs.flush();
    }

    public void saveProducts(){
        prefs.putString(PRODUCTS, game.json.prettyPrint(products));
        prefs.flush();
    }

    public void saveAppRated(){
        prefs.putBoolean(APP_RATED, appRated);
        prefs.flush();
    }

    public void saveSoundDisabled(){
        prefs.putBoolean(SOUND_DISABLED, soundDisabled);
        prefs.flush();
    }

    public void saveGameServicesAutoLogin(){
        prefs.putBoolean(GAME_SERVICES_AUTO_LOGIN, gameServicesAutoLogin);
        prefs.flush();
    }

    /**
     * The key is the prefix, an underscore, the StageType constant name, an underscore and the
     * stage number. Each stage slot therefore has its own entry, and saving again overwrites it.
     */
    public void saveLevelState(LevelStateGO gameState, StageType stageType, int stageNumber){
        String key = LEVEL_STATE + "_" + stageType.name() + "_" + stageNumber;
        prefs.putString(key, game.json.prettyPrint(gameState));
        prefs.flush();
    }

    /**
     * Builds the same key as saveLevelState and returns null when no snapshot is stored for that
     * stage.
     */
    public LevelStateGO getLevelState(StageType stageType, int stageNumber){
        String key = LEVEL_STATE + "_" + stageType.name() + "_" + stageNumber;
        if(prefs.contains(key)){
            return game.json.fromJson(LevelStateGO.class, prefs.getString(key));
        }
        return null;
    }

    /**
     * Drops the snapshot for that stage, so getLevelState then returns null for it.
     */
    public void deleteLevelState(StageType stageType, int stageNumber){
        String key = LEVEL_STATE + "_" + stageType.name() + "_" + stageNumber;
        prefs.remove(key);
        prefs.flush();
    }
}
