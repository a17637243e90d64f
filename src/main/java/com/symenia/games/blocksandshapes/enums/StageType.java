/*
 * Declares five stage type constants with no attached behavior.
 */
package com.symenia.games.blocksandshapes.enums;

public enum StageType {
	EASY, NORMAL, HARD, EXTRA_1, EXTRA_2
}
