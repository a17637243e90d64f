/*
 * A purchase button for one hint product, laid out as a single row of icon, hint amount and price.
 * The amount comes from numbers in the product description, not from a dedicated field. The price
 * text is filled in only for the Google Play and iOS environments, where the price string is split
 * into a three-character currency code and the rest.
 */
package com.symenia.games.blocksandshapes.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.blocksandshapes.enums.AppEnvironment;
import com.symenia.games.blocksandshapes.screen.Screen;
import com.symenia.iap.ProductGO;

public class PurchaseHintButton extends Button{

    Skin skin;

    public PurchaseHintButton(Screen screen, ProductGO product) {
        super(screen.game.assetManager.hudSkin, "purchase_hints_button");
        skin = screen.game.assetManager.hudSkin;
        // The button's size is set first because both labels below take their height from
        // getHeight().
        this.setSize(screen.hudWidth * 0.6055555f, screen.hudWidth * 0.122222f);


        Image hourglassImage = new Image(skin.getDrawable("purchase_hints_icon"));
        hourglassImage.setSize(screen.hudWidth * 0.088888f, screen.hudWidth * 0.088888f);

        // Sum every numeric word found in the product description
        int descriptionNumber = 0;
        String descriptionSplit[] = product.description.split(" ");
        // Tokens come from splitting on single spaces. "Get 5 hints and 5 more" gives 10, while
        // "10," or "(10)" fail to parse and add nothing. An empty description gives 0.
        for(int i = 0; i < descriptionSplit.length; i++) {
            try {
                // Integer.valueOf throws for non-integer tokens and for values beyond int range,
                // and the empty catch skips them.
                descriptionNumber += Integer.valueOf(descriptionSplit[i]).intValue();
            } catch (Exception e) {}
        }
        Label amountLabel = new Label(""+descriptionNumber, skin, "default_gray");
        amountLabel.setSize(screen.hudWidth * 0.20833333f, getHeight());
        amountLabel.setAlignment(Align.left);
        amountLabel.setFontScale(0.6f);

        // In any other environment the price label stays empty.
        String priceLabelString = "";
        if(screen.game.appEnvironment == AppEnvironment.GOOGLE_PLAY || screen.game.appEnvironment == AppEnvironment.IOS) {
            // The first three characters are treated as the currency code, so "USD0.99" becomes
            // "USD 0.99". A price shorter than three characters makes substring throw.
            String currencyCode = product.price.substring(0, 3);
            String priceString = product.price.substring(3, product.price.length());
            priceLabelString = currencyCode + " " + priceString;
        }
        Label priceLabel = new Label(priceLabelString, skin, "price_label");
        priceLabel.setSize(screen.hudWidth * 0.20833333f, getHeight());
        priceLabel.setAlignment(Align.right);
        priceLabel.setFontScale(0.6f);

        // Each cell takes its actor's own size, so the row is 0.0889 + 0.2083 + 0.2083, about
        // 0.506 of hudWidth, inside the button's 0.6056.
        this.add(hourglassImage).size(hourglassImage.getWidth(), hourglassImage.getHeight());
        this.add(amountLabel).size(amountLabel.getWidth(), amountLabel.getHeight());
        this.add(priceLabel).size(priceLabel.getWidth(), priceLabel.getHeight());

    }

}
