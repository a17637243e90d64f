/*
 * Shows a full-width modal confirmation popup with a text label and OK and cancel buttons, sliding
 * on and off the HUD with pooled scene2d actions. Each button plays a sound on touch-down and
 * reports its click to the QuitWindowListener; the window never closes itself. init() resets the
 * quitInvoked flag and starts the slide-in; end() starts the slide-out and finally removes the
 * window from its stage, so call init() again each time the window is reshown.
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

public class QuitWindow extends Window{
    /**
     * Receives the two button clicks; the caller chooses whether to quit, hide the popup or both.
     */
    public interface QuitWindowListener{
        void okButtonPressed();
        void cancelButtonPressed();
    }

    /**
     * Guards end(): true from the first end() call until the next init().
     */
    boolean quitInvoked;
    Screen screen;

    QuitWindowListener listener;

    Skin skin;


    public QuitWindow( final Screen screen, QuitWindowListener listener ){
        super("", screen.game.assetManager.hudSkin, "rate_us_window");
        this.screen = screen;
        this.listener = listener;
        skin = screen.game.assetManager.hudSkin;

        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);

        // Spans the full HUD width; with hudWidth 720 it is 720 wide by 340 tall.
        setSize( screen.hudWidth, screen.hudWidth*0.4722222222222222f);
        // Vertically centred; x is 0 because the window is as wide as the HUD.
        setPosition( 0f, screen.hudHeight *0.5f - getHeight()*0.5f );

        Label quitLabel =  new Label(screen.game.textManager.getString("titlescreen.quitpopup.text"), skin, "default_white");

        Button okButton = new Button(skin, "ok_button");
        okButton.setSize(  screen.hudWidth *0.09722222222222222222f, screen.hudWidth*0.088888f );

        Button cancelButton = new Button(skin, "cancel_button");
        cancelButton.setSize(  screen.hudWidth *0.088888f, screen.hudWidth *0.088888f );


        okButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                QuitWindow.this.listener.okButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning super's result keeps ClickListener tracking the press so clicked()
                // fires on release.
                QuitWindow.this.screen.game.soundManager.playSound( QuitWindow.this.screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        cancelButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                QuitWindow.this.listener.cancelButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The cancel button plays the back-button sound instead of the normal button
                // sound.
                QuitWindow.this.screen.game.soundManager.playSound( QuitWindow.this.screen.game.assetManager.backButtonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Two-column layout: the label spans both columns on top, and the buttons sit side by side
        // below it with padding of 0.05 * hudWidth applied to that row.
        row();
        add(quitLabel).colspan(2);
        row().pad( screen.hudWidth * 0.05f );
        add(okButton);
        add(cancelButton);
    }

    /**
     * Since width equals hudWidth, the slide starts at x = -hudWidth, overshoots to 0.1 * hudWidth
     * (72 at hudWidth 720) and settles at 0.
     */
    public void init(){
        quitInvoked = false;
        // Cancels a pending exit, including its remove(), so reshowing the window mid-exit keeps
        // it on stage.
        clearActions();

        float initX = -getWidth();
        float middleX = screen.hudWidth * 0.5f - getWidth()*0.5f + screen.hudWidth*0.1f;
        float endX = screen.hudWidth * 0.5f - getWidth()*0.5f;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);
        // Placed off-screen first, because each MoveToAction reads its starting x from the actor
        // when it begins.
        setX(initX);

        MoveToAction moveToAction = Actions.action(MoveToAction.class);
        moveToAction.setDuration(0.25f);
        moveToAction.setInterpolation(Interpolation.exp5Out);
        moveToAction.setPosition( middleX, getY() );
        sequenceAction.addAction(moveToAction);

        moveToAction = Actions.action(MoveToAction.class);
        moveToAction.setDuration(0.2f);
        moveToAction.setInterpolation(Interpolation.exp10In);
        moveToAction.setPosition( endX, getY() );
        sequenceAction.addAction(moveToAction);

        addAction(sequenceAction);
    }

    public void end(){
        // Ignores repeat calls and calls made while the window is not on a stage.
        if( !quitInvoked && getStage() != null ) {
            quitInvoked = true;
            // Backs off a tenth of hudWidth to the left, then slides right to x = hudWidth, where
            // a full-width window is entirely off screen.
            float middleX = getX() - screen.hudWidth * 0.1f;
            float endX = screen.hudWidth;

            SequenceAction sequenceAction = Actions.action(SequenceAction.class);
            MoveToAction moveToAction = Actions.action(MoveToAction.class);
            moveToAction.setDuration(0.3f);
            moveToAction.setInterpolation(Interpolation.exp5Out);
            moveToAction.setPosition(middleX, getY());
            sequenceAction.addAction(moveToAction);

            moveToAction = Actions.action(MoveToAction.class);
            moveToAction.setDuration(0.25f);
            moveToAction.setInterpolation(Interpolation.exp5In);
            moveToAction.setPosition(endX, getY());
            sequenceAction.addAction(moveToAction);

            // Removal is the last step of the sequence, so it happens only after the slide-out
            // finishes.
            RunnableAction runnableAction = Actions.action(RunnableAction.class);
            runnableAction.setRunnable(new Runnable() {
                @Override
                public void run() {
                    getThis().remove();
                }
            });
            sequenceAction.addAction(runnableAction);
            addAction(sequenceAction);
        }
    }

    /**
     * Lets the anonymous Runnable reach the window itself rather than the Runnable.
     */
    private QuitWindow getThis(){
        return this;
    }
}
