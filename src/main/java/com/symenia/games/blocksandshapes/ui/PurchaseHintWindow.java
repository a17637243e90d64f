/*
 * Builds a modal, non-draggable popup that lists one tappable button per entry in the game's
 * product list, plus a close button, and slides itself on and off the HUD with pooled scene2d
 * actions. Presses are not handled here: each button plays the button sound on touch-down and then
 * reports to the PurchaseHintWindowListener, with the product's id for a product button. Call
 * init() each time the window is shown to reset its state and start the slide-in. Call end() to
 * start the slide-out, which removes the window from its stage once the movement finishes; init()
 * and end() share the quitInvoked flag.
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.blocksandshapes.screen.Screen;

public class PurchaseHintWindow extends Window{
    /**
     * Callbacks for the two kinds of press; the window does not close itself on either, so any
     * closing goes through end().
     */
    public interface PurchaseHintWindowListener{
        void purchaseButtonPressed(String productId);
        void closeButtonPressed();
    }

    /**
     * Set by end() and cleared by init(), so the exit sequence is queued at most once per showing.
     */
    boolean quitInvoked;
    Skin skin;

    PurchaseHintWindowListener listener;
    Screen screen;


    public PurchaseHintWindow( final Screen screen, PurchaseHintWindowListener listener ){
        super("", screen.game.assetManager.hudSkin, "purchase_hints_window");
        skin = screen.game.assetManager.hudSkin;
        this.listener = listener;
        this.screen = screen;

        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);

        // Both sides scale with hudWidth alone, so the window keeps its shape on any HUD; with
        // hudWidth 720 it is about 582 wide by 750 tall.
        setSize( screen.hudWidth*0.80833333333333333333333333333333f, screen.hudWidth*1.04166665f);
        // Centres the window on the HUD, e.g. x = 360 - 291 = 69 for hudWidth 720; init() later
        // overrides x for the slide-in but keeps this y.
        setPosition( screen.hudWidth *0.5f - getWidth()*0.5f , screen.hudHeight *0.5f - getHeight()*0.5f );


        Label purchaseHintsLabel = new Label(screen.game.textManager.getString("gamescreen.purchasehintspopup.title"), skin, "default_white");

        add( purchaseHintsLabel).padBottom(screen.hudWidth * 0.025f );
        row();

        Table buttonsTable = new Table();

        // Sized for about five button rows of 0.142222 * hudWidth each, e.g. roughly 436 by 512 at
        // hudWidth 720; products beyond that are reached by scrolling.
        buttonsTable.setSize(screen.hudWidth * 0.6055555f, screen.hudWidth * 0.142222f * 5f );

        // One button per product, in list order; an empty list leaves the scroll pane with an
        // empty table.
        for( int i = 0 ; i < screen.game.iapManager.productsList.size ; i++ ) {
            final PurchaseHintButton hintButton = new PurchaseHintButton( screen, screen.game.iapManager.productsList.get(i) );

            // Copied into a final local so the anonymous listener can capture this iteration's
            // position.
            final int index = i;
            hintButton.addListener( new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The product is looked up by position when the click happens, so the id sent
                    // is whatever sits at that index at that moment.
                    PurchaseHintWindow.this.listener.purchaseButtonPressed( screen.game.iapManager.productsList.get(index).productId );
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The sound plays on press rather than release; returning super's result keeps
                    // ClickListener tracking the press so clicked() still fires on release.
                    screen.game.soundManager.playSound(screen.game.assetManager.buttonSound);
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            // Each cell is locked to the button's own size, with a small gap above and below.
            buttonsTable.add( hintButton ).size( hintButton.getWidth(), hintButton.getHeight() ).padTop(screen.hudWidth * 0.01f).padBottom(screen.hudWidth * 0.01f);
            buttonsTable.row();
        }

        ScrollPane scrollPane = new ScrollPane( buttonsTable );
        scrollPane.setSize( buttonsTable.getWidth(), buttonsTable.getHeight() );
        add( scrollPane );
        row();

        Button closeButton = new Button(skin, "cancel_button");
        closeButton.setSize(  screen.hudWidth *0.088888f, screen.hudWidth *0.0888888f );
        closeButton.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PurchaseHintWindow.this.listener.closeButtonPressed();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                screen.game.soundManager.playSound(screen.game.assetManager.buttonSound);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        add( closeButton ).padTop(screen.hudWidth * 0.025f );
    }

    /**
     * Restarts the entry animation: the window jumps off the left edge, overshoots the centre by a
     * tenth of hudWidth, then settles back. Call it after the window is on the stage and each time
     * it is shown again.
     */
    public void init(){
        quitInvoked = false;
        // Drops any exit sequence still running from end(), including its queued remove(), so a
        // window reshown mid-exit stays on stage.
        clearActions();

        float initX = -getWidth();
        // For hudWidth 720 and width 582: initX = -582, middleX = 69 + 72 = 141, endX = 69.
        float middleX = screen.hudWidth * 0.5f - getWidth()*0.5f + screen.hudWidth*0.1f;
        float endX = screen.hudWidth * 0.5f - getWidth()*0.5f;

        SequenceAction sequenceAction = Actions.action(SequenceAction.class);
        // Set before the moves run because MoveToAction takes its start position from the actor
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
        // Does nothing when the exit is already under way or the window is not on a stage.
        if( !quitInvoked && getStage() != null) {
            quitInvoked = true;
            // Nudges a tenth of hudWidth to the left from wherever the window is now, then slides
            // right until its left edge reaches hudWidth, fully off screen.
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

            // Runs only after both moves finish, so the window is removed once it is out of view.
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
     * Gives the anonymous Runnable a reference to the enclosing window, since "this" inside it
     * would be the Runnable.
     */
    private PurchaseHintWindow getThis(){
        return this;
    }
}
