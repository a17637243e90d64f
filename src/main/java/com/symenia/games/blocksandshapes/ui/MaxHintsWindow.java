/*
 * A modal HUD popup that shows the max-hints text above one OK button and slides in and out
 * sideways. The constructor builds the layout centred in the HUD. init() replays the entrance from
 * off the left edge, and end() runs the exit off the right edge, then takes the window off its
 * stage. A press on OK only reaches the listener, so the caller decides when to call end(). init()
 * and end() share quitInvoked, so each entrance allows one exit and the window can be shown again.
 */
package com.symenia.games.blocksandshapes.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.blocksandshapes.screen.Screen;

public class MaxHintsWindow extends Window{

    Screen screen;
    Skin skin;
    MaxHintsWindowListener listener;
    /**
     * Set by end() and cleared by init(); while it is set, further end() calls return at once.
     */
    boolean quitInvoked;

    public MaxHintsWindow(Screen p_screen, MaxHintsWindowListener p_listener) {
        super("", p_screen.game.assetManager.hudSkin, "hint_error_window");
        screen = p_screen;
        skin = screen.game.assetManager.hudSkin;
        listener = p_listener;
        this.setModal(true);
        this.setMovable(true);
        this.setKeepWithinStage(false);
        // Size and position are fractions of the HUD width. With hudWidth 720 the window is about
        // 425 by 293, and its centred x is 360 - 212.5 = 147.5.
        this.setSize(screen.hudWidth * 0.5902778f, screen.hudWidth * 0.40694445f);
        this.setPosition(screen.hudWidth * 0.5f - this.getWidth() * 0.5f, screen.hudHeight * 0.5f - this.getHeight() * 0.5f);

        Label textLabel = new Label(screen.game.textManager.getString("gamescreen.maxhintspopup.text"), skin, "default_white");
        textLabel.setAlignment(Align.center);
        textLabel.setWrap(true);
        textLabel.setFontScale(0.75f);

        Button okButton = new Button(skin, "ok_button");
        okButton.setSize(screen.hudWidth * 0.09722222f, screen.hudWidth * 0.088888f);

        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.okButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The button sound plays on press, before clicked() fires on release; returning
                // super's result keeps ClickListener's press tracking intact.
                screen.game.soundManager.playSound(screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });


        // The cell fixes the label to the window's width, so the wrapped text breaks inside the
        // window; row() puts the button on the next line.
        this.add(textLabel).width(this.getWidth());
        row();
        this.add(okButton);

    }

    public void init() {
        quitInvoked = false;
        // Clearing actions also drops a pending exit and its removal, so calling init() during an
        // exit keeps the window on stage.
        clearActions();

        float originX = -getWidth();
        // The entrance overshoots the centre by a tenth of the HUD width and then settles. With
        // hudWidth 720 it goes from -425 to 219.5, then to 147.5.
        float middleX = screen.hudWidth * 0.5f - getWidth() * 0.5f + screen.hudWidth * 0.1f;
        float finalX = screen.hudWidth * 0.5f - getWidth() * 0.5f;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);

        // The start x must be set before the sequence first acts, because each MoveToAction reads
        // its starting position when it begins.
        setX(originX);

        MoveToAction moveToAction = Actions.action(MoveToAction.class);
        moveToAction.setDuration(.25f);
        moveToAction.setInterpolation(Interpolation.exp5Out);
        moveToAction.setPosition(middleX, getY());
        sequenceAction.addAction(moveToAction);

        moveToAction = Actions.action(MoveToAction.class);
        moveToAction.setDuration(.2f);
        moveToAction.setInterpolation(Interpolation.exp10In);
        moveToAction.setPosition(finalX, getY());
        sequenceAction.addAction(moveToAction);

        addAction(sequenceAction);

    }

    public void end() {
        if(quitInvoked) return;
        // Actions only advance while the actor is on a stage, so this returns without setting
        // quitInvoked.
        if(getStage() == null) return;
        quitInvoked = true;

        // The exit first backs off a tenth of the HUD width, then slides to x = hudWidth, past the
        // right edge. From 147.5 with hudWidth 720 it goes to 75.5, then to 720.
        float middleX = getX() - screen.hudWidth * 0.1f;
        float finalX = screen.hudWidth;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);

        MoveToAction moveToAction = Actions.action(MoveToAction.class);
        moveToAction.setDuration(.3f);
        moveToAction.setInterpolation(Interpolation.exp5Out);
        moveToAction.setPosition(middleX, getY());
        sequenceAction.addAction(moveToAction);

        moveToAction = Actions.action(MoveToAction.class);
        moveToAction.setDuration(.25f);
        moveToAction.setInterpolation(Interpolation.exp5In);
        moveToAction.setPosition(finalX, getY());
        sequenceAction.addAction(moveToAction);

        RunnableAction removeAction = Actions.action(RunnableAction.class);
        removeAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                // The window is taken off the stage only after both moves finish.
                getThis().remove();
            }
        });
        sequenceAction.addAction(removeAction);

        addAction(sequenceAction);


    }

    /**
     * Lets the anonymous Runnable reach the window, because inside it "this" is the Runnable.
     */
    private MaxHintsWindow getThis() {
        return this;
    }

    public interface MaxHintsWindowListener {
        void okButtonPressed();
    }

}
