/*
 * Gates sound playback on the game's saved sound-disabled flag, read on every call, so toggling it
 * affects the next play or loop without rebuilding anything.
 */
package com.symenia.games.blocksandshapes.soundmanager;

import com.badlogic.gdx.audio.Sound;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;

public class SoundManager {
    BlocksAndShapesGame game;
    public SoundManager(BlocksAndShapesGame game){
        this.game = game;
    }

    public void playSound(Sound sound){
        if(!game.saveDataManager.soundDisabled)
            sound.play();
    }

    public void playSoundLoop(Sound sound){
        if(!game.saveDataManager.soundDisabled)
            sound.loop();
    }

    public void stopSound(Sound sound){
        // Not gated by the sound setting, so a loop started before sound was disabled can still be
        // stopped.
        sound.stop();
    }
}
