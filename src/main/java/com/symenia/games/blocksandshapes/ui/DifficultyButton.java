/*
 * Builds a difficulty-choice button sized from the HUD width: a centered difficulty title sits
 * above a row that pairs a level-count label with a jigsaw image. Only the level text can change
 * after construction, through updateLevels.
 */
package com.symenia.games.blocksandshapes.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class DifficultyButton extends Button{
    Label difficultyLabel;
    Label levelsLabel;
    Image jigsawImage;
    public DifficultyButton(Skin skin, String styleName, String difficultyText, String levelsText, TextureRegion jigsawRegion, float hudWidth){
        super(skin, styleName);
        // Width is about 72% and height about 37% of the HUD width; a 720-wide HUD gives roughly
        // 520 by 265.
        setSize(hudWidth * 0.722222f, hudWidth * 0.368f);
        difficultyLabel = new Label(difficultyText, skin, "default_white");
        difficultyLabel.setAlignment(Align.center);
        levelsLabel = new Label(levelsText, skin, "default_white");
        difficultyLabel.setFontScale(0.85f);
        levelsLabel.setFontScale(0.85f);
        jigsawImage = new Image(jigsawRegion);
        // The image keeps the region's own pixel size instead of scaling with the HUD.
        jigsawImage.setSize(jigsawRegion.getRegionWidth(), jigsawRegion.getRegionHeight());
        add(difficultyLabel);
        row();
        Table bottomTable = new Table();
        // Padding on the facing sides leaves a gap of 2% of the HUD width between the label and
        // the image.
        bottomTable.add(levelsLabel).padRight(hudWidth * 0.01f);
        bottomTable.add(jigsawImage).padLeft(hudWidth * 0.01f);
        add(bottomTable);
    }

    public void updateLevels(String levels){
        levelsLabel.setText(levels);
    }
}
