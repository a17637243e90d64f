/*
 * Shows a full-width modal popup asking whether to use a hint, with a hint icon next to a count
 * label and OK and cancel buttons, sliding on and off the HUD with pooled scene2d actions. Both
 * buttons play the button sound on touch-down and report clicks to the UseHintWindowListener; the
 * window does not close itself. init(int) writes the count into the label, resets the quitInvoked
 * flag and starts the slide-in. end() runs the slide-out and then removes the window from its
 * stage, so init() must be called again when the window is reshown.
 */
package com.symenia.games.blocksandshapes.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.blocksandshapes.screen.Screen;

public class UseHintWindow extends Window{
    /**
     * Receives the two button clicks; the caller decides whether to spend a hint and when to call
     * end().
     */
    public interface UseHintWindowListener{
        void okButtonPressed();
        void cancelButtonPressed();
    }

    /**
     * Set by end() and cleared by init(), so only the first end() call per showing queues an exit.
     */
    boolean quitInvoked;
    Screen screen;

    UseHintWindowListener listener;

    Skin skin;

    /**
     * Kept as a field because init() rewrites its text each time the window is shown; it stays
     * empty until then.
     */
    Label hintsAmountLabel;

    public UseHintWindow( final Screen screen, UseHintWindowListener listener ){
        super("", screen.game.assetManager.hudSkin, "use_hint_window");
        this.screen = screen;
        skin = screen.game.assetManager.hudSkin;
        this.listener = listener;

        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);

        // Full HUD width and 0.4722 of it in height, e.g. 720 by 340 at hudWidth 720, centred
        // vertically.
        setSize( screen.hudWidth, screen.hudWidth*0.4722222222222222f);
        setPosition( 0f, screen.hudHeight *0.5f - getHeight()*0.5f );

        Label useHintLabel = new Label(screen.game.textManager.getString("gamescreen.usehintpopup.text"), skin, "default_white");
        useHintLabel.setAlignment( Align.center );

        // Icon drawable looked up from the HUD skin and sized to a square of 0.088888 * hudWidth,
        // about 64 at hudWidth 720.
        Image hintImage = new Image( skin.getDrawable("use_hint_icon") );
        hintImage.setSize(  screen.hudWidth *0.088888f, screen.hudWidth*0.088888f );
        hintsAmountLabel =  new Label("", skin, "default_white");

        Button okButton = new Button(skin, "ok_button");
        okButton.setSize(  screen.hudWidth *0.09722222222222222f, screen.hudWidth*0.088888f );

        Button cancelButton = new Button(skin, "cancel_button");
        cancelButton.setSize(  screen.hudWidth *0.088888f, screen.hudWidth *0.088888f );


        okButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                UseHintWindow.this.listener.okButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                UseHintWindow.this.screen.game.soundManager.playSound( UseHintWindow.this.screen.game.assetManager.buttonSound);
                // Returning super's result keeps ClickListener tracking the press so clicked()
                // fires on release.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        cancelButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                UseHintWindow.this.listener.cancelButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                UseHintWindow.this.screen.game.soundManager.playSound( UseHintWindow.this.screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // The question spans both columns. The icon is right-aligned in the left cell and the
        // count left-aligned in the right cell, so the pair meets near the centre, and the buttons
        // share the last row.
        add(useHintLabel).colspan(2);
        row();
        add( hintImage ).right().pad( screen.hudWidth * 0.015f );
        add( hintsAmountLabel ).left().pad( screen.hudWidth * 0.015f );
        row();
        add(okButton);
        add(cancelButton);
    }

    /**
     * hints is shown as given, e.g. 3 becomes "3"; the slide-in then runs from x = -hudWidth to
     * 0.1 * hudWidth and back to 0.
     */
    public void init( int hints){
        quitInvoked = false;
        hintsAmountLabel.setText( "" + hints );
        // Cancels a still-running exit, including its queued remove(), so reshowing the window
        // mid-exit keeps it on stage.
        clearActions();

        float initX = -getWidth();
        float middleX = screen.hudWidth * 0.5f - getWidth()*0.5f + screen.hudWidth*0.1f;
        float endX = screen.hudWidth * 0.5f - getWidth()*0.5f;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);
        // Moved off-screen before the actions start, because a MoveToAction reads its start
        // position when it begins.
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
        // Does nothing when an exit is already queued or the window is not on a stage.
        if( !quitInvoked && getStage() != null ) {
            quitInvoked = true;
            // Slides left by a tenth of hudWidth from where it is now, then right to x = hudWidth,
            // fully out of view.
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

            // The last step of the sequence, so the window leaves the stage only after the
            // slide-out completes.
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
     * Lets the anonymous Runnable call remove() on the window rather than on itself.
     */
    private UseHintWindow getThis(){
        return this;
    }
}
