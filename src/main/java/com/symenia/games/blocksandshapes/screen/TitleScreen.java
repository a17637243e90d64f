/*
 * Builds the title screen on the shared HUD stage: the title art with the player's saved level, a
 * centred play button, and sound, achievements and leaderboard buttons along the bottom, plus one
 * more button above them on Google Play. Pressing a button plays a click sound. Its click then
 * changes screen, toggles and saves the sound setting, or calls the game services manager. Back
 * keys first close a loaded house interstitial, and otherwise toggle a quit confirmation window
 * whose OK exits the app. show reports the view, requests a house banner that pushes the bottom
 * buttons up once loaded, and shows a house interstitial only on the first visit.
 */
package com.symenia.games.blocksandshapes.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.symenia.ad.BannerListener;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.AppEnvironment;
import com.symenia.games.blocksandshapes.ui.QuitWindow;

public class TitleScreen extends Screen {

    Image titleImage;
    Button playButton;
    Button soundButton;
    Button leaderboardButton;
    Button achievementsButton;
    Button googlePlayButton;
    QuitWindow quitWindow;
    Label levelLabel;

    public TitleScreen(BlocksAndShapesGame game) {
        super(game);
        buildStage();
        game.bannerManager.setBannerVisible(false);
    }

    @Override
    public void buildStage() {
        game.hudStage.clear();

        titleImage = new Image(game.assetManager.hudSkin.getDrawable("title"));
        // Sizes come from hudWidth so proportions hold on any width; at 720 the title image is 500
        // high and pinned to the top.
        titleImage.setBounds(0, hudHeight - hudWidth * 0.6944444f, hudWidth, hudWidth * 0.6944444f);

        playButton = new Button(game.assetManager.hudSkin, "play_button");
        // At 720 the play button is about 156 square, offset by half its size so that its centre
        // lands on the HUD centre.
        playButton.setBounds(hudWidth * 0.5f - hudWidth * 0.2166666f * 0.5f, hudHeight * 0.5f - hudWidth * 0.2166666f * 0.5f, hudWidth * 0.2166666f, hudWidth * 0.2166666f);

        levelLabel = new Label(game.saveDataManager.saveData.getLevel()+"", game.assetManager.hudSkin, "level_label_clear");
        // Places the label inside the title image area near its left side, 0.125 widths above the
        // image's bottom edge (90 at 720).
        levelLabel.setBounds(hudWidth * 0.036f, hudHeight - hudWidth * 0.6944444f + hudWidth * 0.125f, hudWidth * 0.1277777f, hudWidth * 0.123f);
        levelLabel.setAlignment(Align.center, Align.center);

        googlePlayButton = new Button(game.assetManager.hudSkin, "google_play_button");
        // Centred horizontally a quarter of the width up, above the bottom row; it is only added
        // to the stage on Google Play.
        googlePlayButton.setBounds(hudWidth * 0.5f - hudWidth * 0.13611111f * 0.5f, hudWidth * 0.25f, hudWidth * 0.13611111f, hudWidth * 0.09722222f);

        // Any environment other than GOOGLE_PLAY gets the _ios styles.
        if(game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
            achievementsButton = new Button(game.assetManager.hudSkin, "achievements_button");
            leaderboardButton = new Button(game.assetManager.hudSkin, "leaderboard_button");

        }else{
            achievementsButton = new Button(game.assetManager.hudSkin, "achievements_button_ios");
            leaderboardButton = new Button(game.assetManager.hudSkin, "leaderboard_button_ios");
        }
        // The bottom row centres sound, achievements and leaderboard at one third, one half and
        // two thirds of the width, all 0.10 widths up (72 at 720). Each subtracts half its own
        // size so that those points are centres.
        leaderboardButton.setBounds(hudWidth * 0.66666f - hudWidth * 0.14166667f * 0.5f, hudWidth * 0.10f - hudWidth * 0.11111f * 0.5f, hudWidth * 0.14166667f, hudWidth * 0.11111f);
        achievementsButton.setBounds(hudWidth * 0.5f - hudWidth * 0.0944444f * 0.5f, hudWidth * 0.10f - hudWidth * 0.1388888f * 0.5f, hudWidth * 0.0944444f, hudWidth * 0.1388888f);

        soundButton = new Button(game.assetManager.hudSkin, "sound_on_button");
        soundButton.setBounds(hudWidth * 0.33333f - hudWidth * 0.1277777f * 0.5f, hudWidth * 0.10f - hudWidth * 0.11111f * 0.5f, hudWidth * 0.1277777f, hudWidth * 0.11111f);

        playButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                playButtonAction();
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The sound plays on press; the action runs from clicked on release.
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        soundButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                soundButtonAction();
            }
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        achievementsButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.gameServicesManager.openAchievementsWindow();
            }
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        leaderboardButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.gameServicesManager.openLeaderboardWindow();
            }
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        googlePlayButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Clicking this button resets the game-services achievements.
                game.gameServicesManager.resetAchievements();
            }
        });

        game.hudStage.addActor(titleImage);
        game.hudStage.addActor(playButton);
        game.hudStage.addActor(levelLabel);
        if(game.appEnvironment == AppEnvironment.GOOGLE_PLAY)
            game.hudStage.addActor(googlePlayButton);
        game.hudStage.addActor(soundButton);
        game.hudStage.addActor(achievementsButton);
        game.hudStage.addActor(leaderboardButton);

        // The button is created with the on style, so this brings it in line with the saved
        // setting.
        updateSoundButton();

        // The window is built here but only added to the stage when a back key opens it.
        quitWindow = new QuitWindow(this, new QuitWindow.QuitWindowListener() {
            @Override
            public void okButtonPressed() {
                quitWindow.end();
                // exit after the window's closing animation
                Timer.schedule(new Timer.Task() {
                    public void run() {
                        Gdx.app.exit();
                    }
                }, 0.6f);
            }

            @Override
            public void cancelButtonPressed() {
                quitWindow.end();
            }
        });
    }

    /**
     * Renders the screen.
     *
     * @param delta Time elapsed since the previous frame.
     */
    public void render(float delta) {
        super.render(delta);
        game.hudStage.act();
        game.hudStage.draw();
    }

    private void playButtonAction(){
        game.setScreen(new DifficultySelectScreen(game));
    }

    private void soundButtonAction(){
        // Flips the flag, persists it, then restyles the button so the icon and the saved state
        // agree.
        game.saveDataManager.soundDisabled = !game.saveDataManager.soundDisabled;
        game.saveDataManager.saveSoundDisabled();
        updateSoundButton();
    }

    private void updateSoundButton(){
        if(game.saveDataManager.soundDisabled){
            soundButton.setStyle(game.assetManager.hudSkin.get("sound_off_button", Button.ButtonStyle.class));
        }else{
            soundButton.setStyle(game.assetManager.hudSkin.get("sound_on_button", Button.ButtonStyle.class));
        }
    }

    @Override
    public boolean keyDown (int keycode) {
        game.hudStage.keyDown(keycode);
        if (keycode == Keys.ESCAPE || keycode == Keys.BACK || keycode == Keys.DEL) {
            // A loaded house interstitial takes the back key first, so the quit window is left
            // alone while it is up.
            if (game.interstitialManager.isHouseInterstitialLoaded()) {
                game.interstitialManager.closeHouseInterstitial();
            } else {
                // if window is out we close it, if not, we open it
                if (game.hudStage.getActors().contains(quitWindow, true)) {
                    quitWindow.end();
                    game.soundManager.playSound(game.assetManager.backButtonSound);
                } else {
                    game.hudStage.addActor(quitWindow);
                    quitWindow.init();
                    game.soundManager.playSound(game.assetManager.popupSound);
                }

            }
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        game.trackerManager.sendScreenView("Title Screen");
        // Once the banner loads, the four bottom widgets are raised by its height so they are not
        // covered, while the title, play button and level label stay put. A failed load leaves the
        // layout as built.
        game.bannerManager.showHouseBanner(new BannerListener() {
            @Override
            public void bannerLoaded(int bannerWidth, int bannerHeight) {
                googlePlayButton.setY(googlePlayButton.getY()+bannerHeight);
                soundButton.setY(soundButton.getY()+bannerHeight);
                achievementsButton.setY(achievementsButton.getY()+bannerHeight);
                leaderboardButton.setY(leaderboardButton.getY()+bannerHeight);
            }

            @Override
            public void bannerFailedToLoad() {

            }
        });
        // titleScreenTimes lives on game, so it outlasts this screen. The interstitial shows only
        // when the count is still zero, and the count rises on every show.
        if(game.titleScreenTimes == 0) {
            game.interstitialManager.showHouseInterstitial();
        }
        game.titleScreenTimes++;
    }

}
