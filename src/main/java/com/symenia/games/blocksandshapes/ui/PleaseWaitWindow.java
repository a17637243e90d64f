/*
 * A fixed, non-movable popup that shows one please-wait text line, centred in the HUD at three
 * quarters of the HUD width by half of it. It has no animation, buttons or listener, so whoever
 * adds it to a stage must also remove it.
 */
package com.symenia.games.blocksandshapes.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.symenia.games.blocksandshapes.screen.Screen;

public class PleaseWaitWindow extends Window{

    Skin skin;

    public PleaseWaitWindow(Screen screen) {
        super("", screen.game.assetManager.hudSkin, "purchase_hints_window");
        skin = screen.game.assetManager.hudSkin;
        this.setMovable(false);
        this.setSize(screen.hudWidth * 0.75f, screen.hudWidth * 0.5f);
        this.setPosition(screen.hudWidth * 0.5f - this.getWidth() * 0.5f, screen.hudHeight * 0.5f - this.getHeight() * 0.5f);


        Label waitLabel = new Label(screen.game.textManager.getString("gamescreen.pleasewaitpopup.text"), skin, "default_white");


        this.add(waitLabel);

    }

}
