/*
 * Declares six game status constants with no attached behavior.
 */
package com.symenia.games.blocksandshapes.enums;

public enum GameStatus {
	IN_PLAY, PAUSED, PURCHASING, STAGE_COMPLETE, FADE_IN, FADE_OUT;
}
