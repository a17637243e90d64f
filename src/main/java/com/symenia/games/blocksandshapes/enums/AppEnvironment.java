/*
 * Names the two app environments; only GOOGLE_PLAY selects .ogg sounds.
 */
package com.symenia.games.blocksandshapes.enums;

public enum AppEnvironment {
	GOOGLE_PLAY, IOS;
}
