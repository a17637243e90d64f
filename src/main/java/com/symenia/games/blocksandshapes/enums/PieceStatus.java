/*
 * Declares five piece status constants with no attached behavior.
 */
package com.symenia.games.blocksandshapes.enums;

public enum PieceStatus {
	IDLE, DRAGGING, ON_BOARD, CLUE, ERROR
}
