/*
 * Shows a modal popup after a level with the completion time, an experience bar and three buttons,
 * then animates earned experience into the bar. init drops the window in from above the HUD,
 * overshooting below its centered rest before settling; when the slide ends, a runnable switches
 * to the adding state and starts a looping sound. act then moves experience from the pending
 * amount into the bar each frame, raising the maximum and notifying the listener whenever the bar
 * fills. end lifts the window slightly, drops it below the HUD and removes it, and it runs only
 * once.
 */
package com.symenia.games.blocksandshapes.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.blocksandshapes.screen.Screen;

public class LevelCompleteWindow extends Window {
    public interface LevelCompleteWindowListener{
        void facebookButtonPressed();
        void twitterButtonPressed();
        void nextStageButtonPressed();
        void levelUp(int newLevel);
    }

    /**
     * act changes experience only in STATE_ADDING_EXPERIENCE; state is 0 (neither state) until
     * init sets it to idle.
     */
    static final int STATE_ADDING_EXPERIENCE = 1;
    static final int STATE_IDLE = 2;

    /**
     * Experience units moved into the bar per second; with 3, an award of 12 takes 4 seconds.
     */
    float addingExperienceSpeed = 3f;

    Screen screen;
    Skin skin;
    LevelCompleteWindowListener listener;
    ProgressBar experienceBar;
    Label timeLabel;
    int level;
    /**
     * Current bar maximum, increased by the experience growth parameter on each level-up.
     */
    long levelMaxExperience;
    long levelExperience;
    /**
     * Experience still waiting to be added; it counts down to zero while the bar fills.
     */
    float experienceObtained;
    /**
     * The fill is kept as a float here and pushed to the ProgressBar each frame, so the float
     * stays the source of truth.
     */
    float experienceBarValue;
    int state;
    /**
     * Y targets of the entry slide, computed in init from the HUD size.
     */
    float startY;
    float middleY;
    float endY;
    float showingSpeed;
    BitmapFont font;
    String levelString;
    Vector2 cacheVector;
    Vector2 stageCoords;
    /**
     * Set by end so later calls don't queue a second exit animation.
     */
    boolean quitInvoked;

    /**
     * Builds the layout top to bottom (title, time caption, time value, experience bar, button
     * row) and centers the window on the HUD; init later moves it vertically.
     */
    public LevelCompleteWindow(Screen screen, LevelCompleteWindowListener listener) {
        super("", screen.game.assetManager.hudSkin, "level_complete_window");
        this.screen = screen;
        setClip(false);
        skin = screen.game.assetManager.hudSkin;
        font = skin.getFont("default-font");
        // Scales the font instance held by the skin, so every widget drawing with that font is
        // scaled as well.
        font.getData().setScale(0.85f);
        this.listener = listener;
        showingSpeed = screen.hudHeight * 0.5f;
        setSize(screen.hudWidth * 0.5972222f, screen.hudWidth * 0.5694444f);
        setPosition(screen.hudWidth * 0.5f - getWidth() * 0.5f, screen.hudHeight * 0.5f - getHeight() * 0.5f);

        Label goodJobLabel = new Label(screen.game.textManager.getString("gamescreen.levelcompletepopup.title"), skin, "default_white");
        Label completionTimeLabel = new Label(screen.game.textManager.getString("gamescreen.levelcompletepopup.time"), skin, "default_white");
        completionTimeLabel.setFontScale(0.75f);
        timeLabel = new Label("", skin, "default_white");
        Table experienceBarTable = new Table();

        cacheVector = new Vector2();
        stageCoords = new Vector2();
        // init replaces this range and value with the player's level figures before the bar is
        // seen.
        experienceBar = new ProgressBar(0, 100, 0.1f, false, skin, "experience_bar");
        experienceBar.setValue(100);

        experienceBarTable.add(experienceBar).width(screen.hudWidth * 0.5525f);
        Table buttonsTable = new Table();
        buttonsTable.setWidth(getWidth());

        Button facebookButton = new Button(skin, "facebook_button");
        Button twitterButton = new Button(skin, "twitter_button");
        Button nextStageButton = new Button(skin, "next_button");
        facebookButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.facebookButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The button sound plays on touch down, before release, while clicked fires only
                // when the touch is released over the button.
                LevelCompleteWindow.this.screen.game.soundManager.playSound(LevelCompleteWindow.this.screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        twitterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.twitterButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                LevelCompleteWindow.this.screen.game.soundManager.playSound(LevelCompleteWindow.this.screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        nextStageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stops the looping experience sound in case the player moves on before the bar
                // has finished filling.
                LevelCompleteWindow.this.screen.game.soundManager.stopSound(LevelCompleteWindow.this.screen.game.assetManager.experienceBarSound);
                listener.nextStageButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                LevelCompleteWindow.this.screen.game.soundManager.playSound(LevelCompleteWindow.this.screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        facebookButton.setSize(screen.hudWidth * 0.059722222f, screen.hudWidth * 0.059722222f);
        twitterButton.setSize(screen.hudWidth * 0.059722222f, screen.hudWidth * 0.059722222f);
        nextStageButton.setSize(screen.hudWidth * 0.059722222f, screen.hudWidth * 0.059722222f);
        // uniform gives the three cells equal size, and expandX spreads them across the window
        // width.
        buttonsTable.add(facebookButton).size(facebookButton.getWidth(), facebookButton.getHeight()).fill().expandX().uniform();
        buttonsTable.add(twitterButton).size(twitterButton.getWidth(), twitterButton.getHeight()).fill().expandX().uniform();
        buttonsTable.add(nextStageButton).size(nextStageButton.getWidth(), nextStageButton.getHeight()).expandX().fill().uniform();

        add(goodJobLabel);
        row();
        //completion time label
        add(completionTimeLabel);
        row();
        //time
        add(timeLabel);
        row();
        add(experienceBarTable).padBottom(screen.hudWidth * 0.025f);
        row();
        add(buttonsTable).width(buttonsTable.getWidth());
        setModal(true);
        setMovable(true);
        setKeepWithinStage(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(state == STATE_ADDING_EXPERIENCE){
            // Both values change by the same amount, so their sum stays constant until the final
            // frame corrects the overshoot.
            experienceObtained -= addingExperienceSpeed * delta;
            experienceBarValue += addingExperienceSpeed * delta;
            experienceBar.setValue(experienceBarValue);
            // Example: 0.5 pending, delta 0.2, speed 3: pending becomes -0.1 and the bar gained
            // 0.6; adding -0.1 leaves exactly 0.5 added.
            if(experienceObtained <= 0){
                // take back the overshoot added in this frame
                experienceBarValue += experienceObtained;
                experienceBar.setValue(experienceBarValue);
                experienceObtained = 0;
                state = STATE_IDLE;
                screen.game.soundManager.stopSound(screen.game.assetManager.experienceBarSound);
            }

            // Checked after the clamp, so a last frame that fills the bar still levels up, and any
            // excess carries into the new level: with max 100, value 101.5 and growth 20, the
            // range becomes 0..120 and the value 1.5. At most one level-up happens per frame.
            if(experienceBarValue >= experienceBar.getMaxValue()){
                level++;
                levelMaxExperience += screen.game.experienceParameters.getExperienceGrowt();
                levelString = level + "";
                float diff = experienceBarValue - experienceBar.getMaxValue();
                experienceBar.setRange(0, levelMaxExperience);
                experienceBarValue = diff;
                experienceBar.setValue(experienceBarValue);
                listener.levelUp(level);
                screen.game.soundManager.playSound(screen.game.assetManager.levelUpSound);
            }

            // Runs any pending layout on the bar before it is drawn.
            experienceBar.validate();
        }
    }

    /**
     * Draws the level number over the window after the window itself: the bar's local origin is
     * converted to stage coordinates, and the text is centered in a box 8.5% of the HUD width
     * wide, 6.5% of the HUD width above that point.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        cacheVector.set(0, 0);
        // The conversion writes into cacheVector and returns it, so it is reset to (0,0) each
        // frame. stageCoords then refers to that same vector.
        stageCoords = experienceBar.localToStageCoordinates(cacheVector);
        font.draw(batch, levelString, stageCoords.x, stageCoords.y + screen.hudWidth * 0.065f, screen.hudWidth * 0.085f, Align.center, true);
    }

    /**
     * Must be called before the window is shown. The bar starts at levelExperience out of
     * levelMaxExperience, and experienceObtained is added only once the entry slide has finished.
     */
    public void init(String time, int level, long levelMaxExperience, long levelExperience, float experienceObtained){
        timeLabel.setText(time);
        this.level = level;
        levelString = this.level + "";
        this.levelMaxExperience = levelMaxExperience;
        this.levelExperience = levelExperience;
        this.experienceObtained = experienceObtained;
        experienceBar.setRange(0, this.levelMaxExperience);
        experienceBarValue = this.levelExperience;
        experienceBar.setValue(experienceBarValue);
        // Starts with its bottom edge at the top of the HUD, fully out of view.
        startY = screen.hudHeight;
        // Overshoot target, 10% of the HUD width below the centered rest position endY.
        middleY = screen.hudHeight * 0.5f - getHeight() * 0.5f - screen.hudWidth * 0.1f;
        endY = screen.hudHeight * 0.5f - getHeight() * 0.5f;
        // Idle until the slide's runnable switches state, so no experience is added while the
        // window is moving.
        state = STATE_IDLE;
        setY(startY);

        SequenceAction seqAction = Actions.action(SequenceAction.class);

        MoveToAction action1 = Actions.action(MoveToAction.class);
        action1.setDuration(0.25f);
        action1.setInterpolation(Interpolation.exp5Out);
        action1.setPosition(getX(), middleY);
        seqAction.addAction(action1);

        MoveToAction action2 = Actions.action(MoveToAction.class);
        action2.setDuration(0.2f);
        action2.setInterpolation(Interpolation.exp10In);
        action2.setPosition(getX(), endY);
        seqAction.addAction(action2);

        // Runs after both moves, so filling and its looping sound begin only once the window has
        // settled.
        seqAction.addAction(new RunnableAction() {
            @Override
            public void run() {
                state = STATE_ADDING_EXPERIENCE;
                screen.game.soundManager.playSoundLoop(screen.game.assetManager.experienceBarSound);
            }
        });

        addAction(seqAction);
    }

    public void end(){
        // Ignored if an exit is already under way or the window is not on a stage, so repeated
        // calls are harmless.
        if(quitInvoked || this.getStage() == null)
            return;

        quitInvoked = true;
        // Rises 10% of the HUD width above center, then falls until its top edge is at the HUD's
        // bottom (y = -height).
        float middleY = screen.hudHeight * 0.5f - getHeight() * 0.5f + screen.hudWidth * 0.1f;
        float endY = -getHeight();

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);

        MoveToAction action1 = Actions.action(MoveToAction.class);
        action1.setDuration(0.3f);
        action1.setInterpolation(Interpolation.exp5Out);
        action1.setPosition(getX(), middleY);
        sequenceAction.addAction(action1);

        MoveToAction action2 = Actions.action(MoveToAction.class);
        action2.setDuration(0.25f);
        action2.setInterpolation(Interpolation.exp5In);
        action2.setPosition(getX(), endY);
        sequenceAction.addAction(action2);

        RunnableAction action3 = Actions.action(RunnableAction.class);
        action3.setRunnable(new Runnable() {
            @Override
            public void run() {
                // Removes the window once it is off-screen; getThis reaches the window from inside
                // the anonymous Runnable, where this means the Runnable.
                getThis().remove();
            }
        });
        sequenceAction.addAction(action3);

        addAction(sequenceAction);
    }

    private LevelCompleteWindow getThis(){
        return this;
    }
}
