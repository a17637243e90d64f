/*
 * A full-width modal HUD popup that shows the no-more-hints and buy-hints texts above OK and
 * cancel buttons; each button only notifies the listener. init() slides the window in from the
 * left with an overshoot. end() slides it out to the right and removes it from its stage once the
 * motion ends. quitInvoked is cleared by init() and set by end(), so a second end() before the
 * next init() queues nothing.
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
import com.symenia.games.blocksandshapes.screen.Screen;

public class NoMoreHintsWindow extends Window{

    Screen screen;
    Skin skin;
    NoMoreHintsWindowListener listener;
    /**
     * Set by end() and cleared by init(); it guards against queuing the exit twice.
     */
    boolean quitInvoked;

    public NoMoreHintsWindow(Screen p_screen, NoMoreHintsWindowListener p_listener) {
        super("", p_screen.game.assetManager.hudSkin, "no_more_hints_window");
        screen = p_screen;
        listener = p_listener;
        skin = screen.game.assetManager.hudSkin;
        this.setModal(true);
        this.setMovable(false);
        this.setKeepWithinStage(false);
        // Width equals hudWidth and x is 0, so the window spans the HUD and is only centred
        // vertically. Its height is 0.4722 of the HUD width, about 340 for hudWidth 720.
        this.setSize(screen.hudWidth, screen.hudWidth * 0.4722222f);
        this.setPosition(0f, screen.hudHeight * 0.5f - this.getHeight() * 0.5f);

        Label noMoreHintsLabel = new Label(screen.game.textManager.getString("gamescreen.nomorehintspopup.nomorehints"), skin, "default_white");
        Label buyHintsLabel = new Label(screen.game.textManager.getString("gamescreen.nomorehintspopup.buyhints"), skin, "default_white");

        Button okButton = new Button(skin, "ok_button");
        okButton.setSize(screen.hudWidth * 0.09722222f, screen.hudWidth * 0.088888f);
        Button cancelButton = new Button(skin, "cancel_button");
        cancelButton.setSize(screen.hudWidth * 0.088888f, screen.hudWidth * 0.088888f);

        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // OK plays the popup sound on top of the button sound from touchDown, then
                // notifies the listener; cancel plays only the button sound.
                screen.game.soundManager.playSound(screen.game.assetManager.popupSound);
                listener.okButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Playing on press gives feedback even if the touch is later dragged off and no
                // click follows.
                screen.game.soundManager.playSound(screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.cancelButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                screen.game.soundManager.playSound(screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });


        // Both labels span the two button columns, so the OK and cancel buttons sit side by side
        // under text that runs the full width.
        this.add(noMoreHintsLabel).colspan(2);
        row();
        this.add(buyHintsLabel).colspan(2);
        row();
        this.add(okButton);
        this.add(cancelButton);

    }

    public void init() {
        quitInvoked = false;
        // Clearing actions cancels any running exit together with its removal, so the window stays
        // on stage when re-shown mid-exit.
        clearActions();

        float originX = -getWidth();
        // Because the window is as wide as the HUD, finalX is 0 and middleX is a tenth of
        // hudWidth. With hudWidth 720 it starts at -720, overshoots to 72 and settles at 0.
        float middleX = screen.hudWidth * 0.5f - getWidth() * 0.5f + screen.hudWidth * 0.1f;
        float finalX = screen.hudWidth * 0.5f - getWidth() * 0.5f;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);

        // Set before the sequence runs, because each MoveToAction takes its start from the actor's
        // position when it first acts.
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
        // Off-stage actors get no act() calls, so the exit could never finish; quitInvoked stays
        // false in that case.
        if(getStage() == null) return;
        quitInvoked = true;

        // From x = 0 with hudWidth 720, the exit moves left to -72 and then right to 720, where
        // the window is entirely off screen.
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
                // The window is removed after the slide ends.
                getThis().remove();
            }
        });
        sequenceAction.addAction(removeAction);

        addAction(sequenceAction);


    }

    /**
     * Needed because inside the anonymous Runnable "this" refers to the Runnable, not the window.
     */
    private NoMoreHintsWindow getThis() {
        return this;
    }

    /**
     * Neither callback closes the window itself; an implementation that wants it gone calls end().
     */
    public interface NoMoreHintsWindowListener {
        void okButtonPressed();
        void cancelButtonPressed();
    }

}
