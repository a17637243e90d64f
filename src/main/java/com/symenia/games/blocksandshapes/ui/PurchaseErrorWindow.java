/*
 * A HUD error popup that shows the purchase-error text above one close button and animates like
 * the other sliding popups. init() enters from the left with an overshoot. end() exits to the
 * right and removes the window once the exit ends. A close press only notifies the listener, and
 * quitInvoked, shared by init() and end(), stops repeated end() calls from queuing more exits.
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

public class PurchaseErrorWindow extends Window{

    Screen screen;
    Skin skin;
    PurchaseErrorWindowListener listener;
    /**
     * Cleared by init() and set by end(); while set, end() does nothing.
     */
    boolean quitInvoked;

    public PurchaseErrorWindow(Screen p_screen, PurchaseErrorWindowListener p_listener) {
        super("", p_screen.game.assetManager.hudSkin, "hint_error_window");
        screen = p_screen;
        skin = screen.game.assetManager.hudSkin;
        listener = p_listener;
        this.setMovable(false);
        this.setKeepWithinStage(false);
        // With hudWidth 720 the window is 540 by 360, and its centred x is 360 - 270 = 90.
        this.setSize(screen.hudWidth * 0.75f, screen.hudWidth * 0.5f);
        this.setPosition(screen.hudWidth * 0.5f - this.getWidth() * 0.5f, screen.hudHeight * 0.5f - this.getHeight() * 0.5f);


        Label errorLabel = new Label(screen.game.textManager.getString("gamescreen.purchaseerrorpopup.text"), skin, "default_white");
        Button closeButton = new Button(skin, "cancel_button");
        closeButton.setSize(screen.hudWidth * 0.088888f, screen.hudWidth * 0.0888888f);


        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pressing close does not start the exit; the listener is expected to call end().
                listener.closeButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The sound plays on touch-down, before a click is confirmed on release.
                screen.game.soundManager.playSound(screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        this.add(errorLabel);
        row();
        this.add(closeButton);

    }

    public void init() {
        quitInvoked = false;
        // Dropping queued actions also cancels an exit that has not yet removed the window.
        clearActions();

        float originX = -getWidth();
        // With hudWidth 720 the window starts at -540, overshoots to 90 + 72 = 162 and settles at
        // 90.
        float middleX = screen.hudWidth * 0.5f - getWidth() * 0.5f + screen.hudWidth * 0.1f;
        float finalX = screen.hudWidth * 0.5f - getWidth() * 0.5f;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);

        // Must precede the first act of the sequence, because MoveToAction captures its start
        // position when it begins.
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
        // Without a stage the actions would never run, so quitInvoked is left false and a later
        // end() can still work.
        if(getStage() == null) return;
        quitInvoked = true;

        // From x = 90 with hudWidth 720, the exit backs off to 18, then slides to 720, off the
        // right edge.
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
                // Removal happens only after both moves complete.
                getThis().remove();
            }
        });
        sequenceAction.addAction(removeAction);

        addAction(sequenceAction);


    }

    /**
     * Gives the anonymous Runnable a handle on the window, since "this" there is the Runnable.
     */
    private PurchaseErrorWindow getThis() {
        return this;
    }

    public interface PurchaseErrorWindowListener {
        void closeButtonPressed();
    }

}
