/*
 * Presents one button per stage group (easy, medium, hard and two extra groups) and opens
 * StageSelectScreen for the group the player picks. Each button shows how many of that group's
 * stages the save data marks as cleared, against the configured total. The constructor reads the
 * totals, then buildStage creates the buttons, fills in their counts through updateButtons, and
 * lays out a title band, a back button and a scrollable column of buttons on the shared hudStage.
 * bannerLoaded later resizes the scroll area once the banner height is known, and the back button
 * or back keys return to TitleScreen.
 */
package com.symenia.games.blocksandshapes.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.ui.DifficultyButton;

public class DifficultySelectScreen extends Screen {
    
    /**
     * Separator in the "cleared/total" text given to each button, e.g. "3/40".
     */
    private static final String SLASH = "/";
    
    DifficultyButton easyButton;
    DifficultyButton mediumButton;
    DifficultyButton hardButton;
    DifficultyButton extra1Button;
    DifficultyButton extra2Button;
    
    /**
     * Cleared-stage counts, recomputed from save data by updateButtons; the total fields below are
     * read from gameProperties once, in the constructor.
     */
    int completedEasyLevels;
    int completedMediumLevels;
    int completedHardLevels;
    int completedExtra1Levels;
    int completedExtra2Levels;
    int totalEasyLevels;
    int totalMediumLevels;
    int totalHardLevels;
    int totalExtra1Levels;
    int totalExtra2Levels;
    
    Label titleLabel;
    Button backButton;
    
    ScrollPane buttonsPane;
    Table buttonsTable;
    
    /**
     * Reused by updateButtons for all five labels and emptied before each one, so the texts never
     * run together.
     */
    StringBuffer strBuff;

    public DifficultySelectScreen(BlocksAndShapesGame game) {
        super(game);
        // Totals must be read before buildStage runs, because buildStage calls updateButtons,
        // which formats them into the button texts.
        totalEasyLevels = game.gameProperties.getEasyStages();
        totalMediumLevels = game.gameProperties.getMediumStages();
        totalHardLevels = game.gameProperties.getHardStages();
        totalExtra1Levels = game.gameProperties.getExtra1Stages();
        totalExtra2Levels = game.gameProperties.getExtra2Stages();
        strBuff = new StringBuffer(10);
        buildStage();
        game.bannerManager.setBannerVisible(true);
        game.bannerManager.hideHouseAd();
        game.interstitialManager.cancelShowHouseInterstitial();
    }
    
    @Override
    public void buildStage() {
        game.hudStage.clear();
        
        // All five buttons share this one icon region and receive hudWidth for their sizing.
        TextureRegion jigsawRegion = game.assetManager.hudSkin.getRegion("difficulty_icon");
        easyButton = new DifficultyButton(game.assetManager.hudSkin, "easy_button", game.textManager.getString("difficultyscreen.easy"), "", jigsawRegion, hudWidth);
        mediumButton = new DifficultyButton(game.assetManager.hudSkin, "medium_button", game.textManager.getString("difficultyscreen.medium"), "", jigsawRegion, hudWidth);
        hardButton = new DifficultyButton(game.assetManager.hudSkin, "hard_button", game.textManager.getString("difficultyscreen.hard"), "", jigsawRegion, hudWidth);
        extra1Button = new DifficultyButton(game.assetManager.hudSkin, "extra1_button", game.textManager.getString("difficultyscreen.extra1"), "", jigsawRegion, hudWidth);
        extra2Button = new DifficultyButton(game.assetManager.hudSkin, "extra2_button", game.textManager.getString("difficultyscreen.extra2"), "", jigsawRegion, hudWidth);
        
        // Must come after all five buttons exist, since it calls updateLevels on each of them.
        updateButtons();
        
        // touchDown plays the click sound as soon as the press starts, while clicked fires only
        // when the press is released over the button, so the sound plays even if the press is
        // dragged off and no screen change follows. Returning super.touchDown keeps
        // ClickListener's own press tracking, which clicked depends on.
        easyButton.addListener(new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new StageSelectScreen(game, StageType.EASY));
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
            
        });
        
        // Same pattern as the easy button; this one maps to StageType.NORMAL.
        mediumButton.addListener(new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new StageSelectScreen(game, StageType.NORMAL));
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
            
        });
        
        hardButton.addListener(new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new StageSelectScreen(game, StageType.HARD));
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
            
        });
        
        extra1Button.addListener(new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new StageSelectScreen(game, StageType.EXTRA_1));
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
            
        });
        
        extra2Button.addListener(new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new StageSelectScreen(game, StageType.EXTRA_2));
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
            
        });
        
        titleLabel = new Label(game.textManager.getString("difficultyscreen.title"), game.assetManager.hudSkin, "default_gray");
        // The title band is two units of hudWidth * 0.088888 tall at the top of the HUD; with
        // hudWidth 720 a unit is about 64, so the band covers the top 128 units.
        titleLabel.setBounds(0, hudHeight - hudWidth * 0.088888f * 2, hudWidth, hudWidth * 0.088888f * 2);
        titleLabel.setAlignment(Align.center);
        
        backButton = new Button(game.assetManager.hudSkin, "back_button");
        // One unit square, inset half a unit from the left edge and from the band's bottom; with a
        // 64 unit it sits at x 32, y titleY + 32, vertically centred in the 128-high band.
        backButton.setBounds(hudWidth * 0.088888f * 0.5f, titleLabel.getY() + hudWidth * 0.088888f * 0.5f, hudWidth * 0.088888f, hudWidth * 0.088888f);
        // Unlike the difficulty buttons, this one plays its sound in clicked, so it sounds only
        // when the press completes on the button.
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.soundManager.playSound(game.assetManager.backButtonSound);
                game.setScreen(new TitleScreen(game));
            }
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
            
        });
        
        buttonsTable = new Table();
        // Fills the space between the banner's top and the title band's bottom, using whatever
        // bannerHeight holds at build time; bannerLoaded adjusts the pane later.
        buttonsTable.setBounds(0, game.bannerManager.bannerHeight, hudWidth, titleLabel.getY() - game.bannerManager.bannerHeight);
        buttonsTable.add(easyButton).size(easyButton.getWidth(), easyButton.getHeight());
        buttonsTable.row();
        buttonsTable.add(mediumButton).size(mediumButton.getWidth(), mediumButton.getHeight());
        buttonsTable.row();
        buttonsTable.add(hardButton).size(hardButton.getWidth(), hardButton.getHeight());
        buttonsTable.row();
        buttonsTable.add(extra1Button).size(extra1Button.getWidth(), extra1Button.getHeight());
        buttonsTable.row();
        buttonsTable.add(extra2Button).size(extra2Button.getWidth(), extra2Button.getHeight());
        
        // The pane takes the table's bounds so the column scrolls when the five buttons are taller
        // than that space.
        buttonsPane = new ScrollPane(buttonsTable);
        buttonsPane.setBounds(buttonsTable.getX(), buttonsTable.getY(), buttonsTable.getWidth(), buttonsTable.getHeight());
        
        // Added in this order after hudStage.clear, so the pane is drawn first and the title and
        // back button draw over it.
        game.hudStage.addActor(buttonsPane);
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(backButton);
    }
    
    @Override
    public void render(float delta) {
        // super.render clears the colour buffer before the HUD is advanced and drawn.
        super.render(delta);
        game.hudStage.act();
        game.hudStage.draw();
    }
    
    /**
     * Walks each stage list in save data, counts entries whose isCleared is true, then hands each
     * button a "cleared/total" string; an empty list gives "0/total". Called only from buildStage,
     * so the counts reflect save data at the time this screen was built.
     */
    private void updateButtons() {
        // Reset first so a repeated call does not add onto earlier counts.
        completedEasyLevels = 0;
        completedMediumLevels = 0;
        completedHardLevels = 0;
        completedExtra1Levels = 0;
        completedExtra2Levels = 0;
        
        for (int i = 0; i < game.saveDataManager.saveData.getEasyStages().size; i++)
            if (game.saveDataManager.saveData.getEasyStages().get(i).isCleared())
                completedEasyLevels++;

        for (int i = 0; i < game.saveDataManager.saveData.getMediumStages().size; i++)
            if (game.saveDataManager.saveData.getMediumStages().get(i).isCleared())
                completedMediumLevels++;

        for (int i = 0; i < game.saveDataManager.saveData.getHardStages().size; i++)
            if (game.saveDataManager.saveData.getHardStages().get(i).isCleared())
                completedHardLevels++;

        for (int i = 0; i < game.saveDataManager.saveData.getExtra1Stages().size; i++)
            if (game.saveDataManager.saveData.getExtra1Stages().get(i).isCleared())
                completedExtra1Levels++;

        for (int i = 0; i < game.saveDataManager.saveData.getExtra2Stages().size; i++)
            if (game.saveDataManager.saveData.getExtra2Stages().get(i).isCleared())
                completedExtra2Levels++;

        // delete(0, length) empties the buffer while keeping its capacity for the next label.
        strBuff.delete(0, strBuff.length());
        strBuff.append(completedEasyLevels).append(SLASH).append(totalEasyLevels);
        easyButton.updateLevels(strBuff.toString());
        
        strBuff.delete(0, strBuff.length());
        strBuff.append(completedMediumLevels).append(SLASH).append(totalMediumLevels);
        mediumButton.updateLevels(strBuff.toString());
        
        strBuff.delete(0, strBuff.length());
        strBuff.append(completedHardLevels).append(SLASH).append(totalHardLevels);
        hardButton.updateLevels(strBuff.toString());
        
        strBuff.delete(0, strBuff.length());
        strBuff.append(completedExtra1Levels).append(SLASH).append(totalExtra1Levels);
        extra1Button.updateLevels(strBuff.toString());
        
        strBuff.delete(0, strBuff.length());
        strBuff.append(completedExtra2Levels).append(SLASH).append(totalExtra2Levels);
        extra2Button.updateLevels(strBuff.toString());
    }
    
    /**
     * Replaces the base behaviour, which exits the app on these keys, with a return to
     * TitleScreen; the key still goes to hudStage first, and false is returned in every case.
     */
    @Override
    public boolean keyDown(int keycode) {
        game.hudStage.keyDown(keycode);
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
            game.soundManager.playSound(game.assetManager.backButtonSound);
            game.setScreen(new TitleScreen(game));
        }
        return false;
    }
    
    /**
     * After the base converts the banner's pixel size into HUD units, moves the pane's bottom to
     * the banner top and shrinks it so its top stays at the title band; e.g. hudHeight 1280, title
     * at 1152 and a 100-unit banner give y 100 and height 1052.
     */
    @Override
    public void bannerLoaded(int bannerWidth, int bannerHeight) {
        super.bannerLoaded(bannerWidth, bannerHeight);
        buttonsPane.setY(game.bannerManager.bannerHeight);
        buttonsPane.setHeight(titleLabel.getY() - game.bannerManager.bannerHeight);
    }
    
    @Override
    public void show() {
        super.show();
        game.trackerManager.sendScreenView("Difficulty Select Screen");
    }
    
}
