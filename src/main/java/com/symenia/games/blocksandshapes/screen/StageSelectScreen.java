/*
 * Shows a scrollable grid of numbered stage buttons for one difficulty, with a title and a back
 * button above it. The buttons come from the save data's stage list for the chosen StageType.
 * buildStage runs from the constructor, clears the shared HUD stage and rebuilds every actor, and
 * render then acts and draws that stage each frame. Choosing a button opens GameScreen for that
 * type and its 1-based stage number, while the back button or a back key returns to
 * DifficultySelectScreen. bannerLoaded later refits the scroll area so it sits above the banner.
 */
package com.symenia.games.blocksandshapes.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataStageGO;

public class StageSelectScreen extends Screen {

    Table buttonsTable;
    ScrollPane buttonsScrollPane;
    Button backButton;
    Label titleLabel;
    /**
     * Difficulty chosen on the previous screen; it selects both the stage list shown and the
     * analytics screen name.
     */
    StageType stageType;
    Vector2 coords;

    /**
     * StageSelectScreen constructor.
     */
    public StageSelectScreen(BlocksAndShapesGame game, StageType stageType) {
        super(game);
        this.stageType = stageType;
        this.coords = new Vector2();
        buildStage();
    }

    @Override
    public void buildStage() {
        // The HUD stage is held by game and used by other screens too, so it is cleared first to
        // drop actors they left behind.
        game.hudStage.clear();

        titleLabel = new Label(game.textManager.getString("levelselectscreen.title"), game.assetManager.hudSkin, "default_gray");
        // hudWidth * 0.088888f is the base unit of this layout; at a 720-wide HUD it is about 64,
        // so the title is a 128-high strip pinned to the top edge.
        titleLabel.setBounds(0, hudHeight - hudWidth * 0.088888f * 2, hudWidth, hudWidth * 0.088888f * 2);
        titleLabel.setAlignment(Align.center);

        backButton = new Button(game.assetManager.hudSkin, "back_button");
        // The one-unit square back button sits half a unit in from the left and half a unit above
        // the title's bottom, which centres it vertically in the two-unit title strip.
        backButton.setBounds(hudWidth * 0.088888f * 0.5f, titleLabel.getY() + hudWidth * 0.088888f * 0.5f, hudWidth * 0.088888f, hudWidth * 0.088888f);
        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.soundManager.playSound(game.assetManager.backButtonSound);
                game.setScreen(new DifficultySelectScreen(game));
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        buttonsTable = new Table();
        Array<SaveDataStageGO> dataStages = null;
        // NORMAL reads the medium list; only these five types yield a list, and the loop below
        // needs one that is not null.
        switch (stageType){
            case EASY:
                dataStages = game.saveDataManager.saveData.getEasyStages();
                break;
            case HARD:
                dataStages = game.saveDataManager.saveData.getHardStages();
                break;
            case NORMAL:
                dataStages = game.saveDataManager.saveData.getMediumStages();
                break;
            case EXTRA_1:
                dataStages = game.saveDataManager.saveData.getExtra1Stages();
                break;
            case EXTRA_2:
                dataStages = game.saveDataManager.saveData.getExtra2Stages();
                break;
            default:
                break;
        }
        int currStageIndex = 0;
        for(int i = 0; i < dataStages.size; i++){
            // Stage numbers are 1-based while save-data indexes are 0-based; the final copy lets
            // the listener capture this iteration's number.
            final int stageNumber = i + 1;
            TextButton levelButton = new TextButton(""+stageNumber, game.assetManager.hudSkin, "level_select_button");
            // Cleared stages swap to the completed style so progress shows on the grid.
            if(dataStages.get(i).isCleared()){
                levelButton.setStyle(game.assetManager.hudSkin.get("level_select_complete_button", TextButton.TextButtonStyle.class));
            }
            levelButton.setSize(hudWidth * 0.155555f, hudWidth * 0.155555f);
            // At a 720-wide HUD each button is about 112 square with 16 padding on every side, so
            // a cell spans 144 and five cells fill the 720 width exactly.
            buttonsTable.add(levelButton).size(levelButton.getWidth(), levelButton.getHeight()).pad(hudWidth * 0.022222f);
            levelButton.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    game.setScreen(new GameScreen(game, stageType, stageNumber));
                }
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The click sound plays on press, while the screen change waits for clicked,
                    // which fires on release over the button.
                    game.soundManager.playSound(game.assetManager.buttonSound);
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            // five buttons per row
            if(stageNumber % 5 == 0)
                buttonsTable.row();
        }
        buttonsTable.validate();

        buttonsScrollPane = new ScrollPane(buttonsTable);
        // The pane fills the band between the banner's top and the title's bottom.
        buttonsScrollPane.setBounds(0, game.bannerManager.bannerHeight, hudWidth, titleLabel.getY() - game.bannerManager.bannerHeight);
        // Validating the pane sizes the table to its preferred size and lays out its buttons, so
        // the heights and Y values read below are current.
        buttonsScrollPane.validate();
        game.hudStage.addActor(buttonsScrollPane);

        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(backButton);

        coords.set(0, 0);
        coords = buttonsTable.getChildren().get(currStageIndex).localToParentCoordinates(coords);
        // Without smooth scrolling the pane jumps straight to the scroll set below instead of
        // gliding there from the top.
        buttonsScrollPane.setSmoothScrolling(false);
        // scrollY counts down from the table's top while actor Y counts up from its bottom, so
        // table height minus the button's Y is the button's distance from the top. Taking off half
        // the pane height then places that button near mid-view. currStageIndex is 0 here, so the
        // first button is used.
        buttonsScrollPane.setScrollY(buttonsTable.getHeight() - buttonsScrollPane.getHeight() * 0.5f - buttonsTable.getChildren().get(currStageIndex).getY());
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

    @Override
    public boolean keyDown (int keycode) {
        // The key is passed to the HUD stage first, and the method returns false either way.
        game.hudStage.keyDown(keycode);
        // ESCAPE, Android BACK and DEL all act like the back button, including its sound.
        if (keycode == Keys.ESCAPE || keycode == Keys.BACK || keycode == Keys.DEL) {
            game.soundManager.playSound(game.assetManager.backButtonSound);
            game.setScreen(new DifficultySelectScreen(game));
        }
        return false;
    }

    @Override
    public void bannerLoaded(int bannerWidth, int bannerHeight) {
        super.bannerLoaded(bannerWidth, bannerHeight);
        // Refits the scroll area between the new banner height and the title, reading the height
        // from bannerManager rather than from the arguments.
        buttonsScrollPane.setY(game.bannerManager.bannerHeight);
        buttonsScrollPane.setHeight(titleLabel.getY() - game.bannerManager.bannerHeight);
        buttonsScrollPane.validate();
    }

    @Override
    public void show() {
        super.show();
        // Reports an analytics screen view named after the difficulty; NORMAL is reported as
        // Medium, matching the save-data list it shows.
        switch (stageType){
            case EASY:
                game.trackerManager.sendScreenView("Easy Stage Select Screen");
                break;
            case HARD:
                game.trackerManager.sendScreenView("Hard Stage Select Screen");
                break;
            case NORMAL:
                game.trackerManager.sendScreenView("Medium Stage Select Screen");
                break;
            case EXTRA_1:
                game.trackerManager.sendScreenView("Extra 1 Stage Select Screen");
                break;
            case EXTRA_2:
                game.trackerManager.sendScreenView("Extra 2 Stage Select Screen");
                break;
            default:
                break;
        }
    }
}
