/*
 * Shows a modal level-up notice with the level-up text, a hint icon and '+1'. The notice slides in
 * from the left, and a timer set in init calls end 1.5 seconds later, which slides it past the
 * right edge and removes it. init resets the exit guard and clears running actions, so the same
 * window can be shown again; end runs once per showing and only while the window is on a stage.
 */
package com.symenia.games.blocksandshapes.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.blocksandshapes.screen.Screen;

public class LevelUpWindow extends Window {
    Screen screen;
    Skin skin;
    /**
     * Reset by init and set by end, so only the first end call per showing starts the exit.
     */
    boolean quitInvoked;

    public LevelUpWindow(Screen screen){
        super("", screen.game.assetManager.hudSkin, "level_up_window");
        this.screen = screen;
        this.skin = screen.game.assetManager.hudSkin;
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setSize(screen.hudWidth * 0.75f, screen.hudWidth * 0.4722222f);
        // Only y matters here; init moves x off-screen to -width before each entry.
        setPosition(0, screen.hudHeight * 0.5f - getHeight() * 0.5f);

        Label levelUpLabel = new Label(screen.game.textManager.getString("gamescreen.leveluppopup.text"), skin,
                "default_white");
        Label plusOneLabel = new Label("+1", skin, "default_white");
        Image hintImage = new Image(skin.getDrawable("use_hint_icon"));

        // The text spans both columns of the row below, which holds the icon and then '+1'.
        add(levelUpLabel).colspan(2);
        row();
        add(hintImage);
        add(plusOneLabel);
    }

    public void init(){
        quitInvoked = false;
        // Drops any unfinished exit animation left over from an earlier showing.
        clearActions();
        float initX = -getWidth();
        // Overshoots 10% of the HUD width right of center, then eases back to the centered endX.
        float middleX = screen.hudWidth * 0.5f - getWidth() * 0.5f + screen.hudWidth * 0.1f;
        float endX = screen.hudWidth * 0.5f - getWidth() * 0.5f;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);

        setX(initX);

        MoveToAction action1 = Actions.action(MoveToAction.class);
        action1.setDuration(0.25f);
        action1.setInterpolation(Interpolation.exp5Out);
        action1.setPosition(middleX, getY());
        sequenceAction.addAction(action1);

        MoveToAction action2 = Actions.action(MoveToAction.class);
        action2.setDuration(0.2f);
        action2.setInterpolation(Interpolation.exp10In);
        action2.setPosition(endX, getY());
        sequenceAction.addAction(action2);

        addAction(sequenceAction);

        // The 1.5 seconds count from init and include the 0.45-second entry; if the window is no
        // longer on a stage by then, end does nothing.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                end();
            }
        }, 1.5f);
    }

    public void end(){
        if(quitInvoked || this.getStage() == null)
            return;

        quitInvoked = true;
        // Steps back 10% of the HUD width from the current x, then exits with its left edge at the
        // HUD's right edge.
        float middleX = getX() - screen.hudWidth * 0.1f;
        float endX = screen.hudWidth;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);

        MoveToAction action1 = Actions.action(MoveToAction.class);
        action1.setDuration(0.3f);
        action1.setInterpolation(Interpolation.exp5Out);
        action1.setPosition(middleX, getY());
        sequenceAction.addAction(action1);

        MoveToAction action2 = Actions.action(MoveToAction.class);
        action2.setDuration(0.25f);
        action2.setInterpolation(Interpolation.exp5In);
        action2.setPosition(endX, getY());
        sequenceAction.addAction(action2);

        RunnableAction action3 = Actions.action(RunnableAction.class);
        action3.setRunnable(new Runnable() {
            @Override
            public void run() {
                // getThis is used because this inside the Runnable refers to the Runnable, not the
                // window.
                getThis().remove();
            }
        });
        sequenceAction.addAction(action3);

        addAction(sequenceAction);
    }

    private LevelUpWindow getThis(){
        return this;
    }
}
