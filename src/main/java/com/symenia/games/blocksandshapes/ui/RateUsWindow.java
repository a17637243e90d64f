/*
 * Shows a full-width modal popup with two stacked text labels and OK and cancel buttons, sliding
 * on and off the HUD with pooled scene2d actions. Button clicks go to the RateUsWindowListener;
 * the window does not close itself, and only the cancel button plays a sound on touch-down. init()
 * resets the quitInvoked flag and starts the slide-in; end() runs the slide-out and then removes
 * the window, and the two share that flag so the exit is queued once per showing.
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

public class RateUsWindow extends Window{
    /**
     * Receives both button clicks; closing the popup is left to the caller, through end().
     */
    public interface RateUsWindowListener{
        void okButtonPressed();
        void cancelButtonPressed();
    }

    boolean quitInvoked;
    Screen screen;

    RateUsWindowListener listener;
    Skin skin;

    public RateUsWindow( final Screen screen, RateUsWindowListener listener ){
        super("", screen.game.assetManager.hudSkin, "rate_us_window");
        this.screen = screen;
        this.listener = listener;
        skin = screen.game.assetManager.hudSkin;

        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);

        // Full HUD width and 0.4722 of it in height, e.g. 720 by 340 at hudWidth 720, centred
        // vertically.
        setSize( screen.hudWidth, screen.hudWidth*0.4722222222222222f);
        setPosition( 0f, screen.hudHeight *0.5f - getHeight()*0.5f );

        Label havingFunLabel = new Label(screen.game.textManager.getString("gamescreen.rateuspopup.havingfun"), skin, "default_white");
        Label rateUsLabel = new Label(screen.game.textManager.getString("gamescreen.rateuspopup.rateus"), skin, "default_white");
        // The second line is drawn at 65% of the label style's font size.
        rateUsLabel.setFontScale( 0.65f );

        Button okButton = new Button(skin, "ok_button");
        okButton.setSize(  screen.hudWidth *0.09722222222222222222f, screen.hudWidth*0.088888f );

        Button cancelButton = new Button(skin, "cancel_button");
        cancelButton.setSize(  screen.hudWidth *0.088888f, screen.hudWidth *0.088888f );


        okButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                RateUsWindow.this.listener.okButtonPressed();
            }
        });
        // Plays the button sound on press; returning super's result keeps the press tracked so
        // clicked() fires on release.
        cancelButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                RateUsWindow.this.listener.cancelButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                RateUsWindow.this.screen.game.soundManager.playSound( RateUsWindow.this.screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Both labels span the two button columns; the padding set on the last row applies to the
        // OK and cancel cells.
        add(havingFunLabel).colspan(2);
        row();
        add(rateUsLabel).colspan(2);
        row().pad( screen.hudWidth * 0.05f );
        add(okButton);
        add(cancelButton);
    }

    /**
     * Restarts the slide-in each time the window is shown; because width equals hudWidth, it moves
     * from x = -hudWidth to 0.1 * hudWidth and back to 0.
     */
    public void init(){
        quitInvoked = false;
        // Removes any unfinished exit sequence so its trailing remove() cannot take the reshown
        // window off the stage.
        clearActions();

        float initX = -getWidth();
        float middleX = screen.hudWidth * 0.5f - getWidth()*0.5f + screen.hudWidth*0.1f;
        float endX = screen.hudWidth * 0.5f - getWidth()*0.5f;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);
        // The x is set before the actions run, since a MoveToAction captures the actor's position
        // when it starts.
        setX(initX);

        MoveToAction moveToAction = Actions.action(MoveToAction.class);
        moveToAction.setDuration(0.25f);
        // exp5Out gives a fast start that slows into the overshoot, and exp10In then eases back
        // into place.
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
        // A second call, or a call while off-stage, is ignored until init() clears the flag again.
        if( !quitInvoked && getStage() != null ) {
            quitInvoked = true;
            // Steps left by a tenth of hudWidth from the current x, then exits past the right edge
            // at x = hudWidth.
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

            // Queued after the moves so removal waits for the window to leave the screen.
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
     * Returns the window for use inside the anonymous Runnable, where "this" would mean the
     * Runnable.
     */
    private RateUsWindow getThis(){
        return this;
    }
}
