/*
 * Stores a float time and four Arrays, three of Integers and one of Vector2 positions, which
 * callers fill and read directly.
 */
package com.symenia.games.blocksandshapes.go.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LevelStateGO {
	private float time;
	private Array<Integer> stillPieces;
	private Array<Integer> inPlayPieces;
	private Array<Integer> cluePieces;
	private Array<Vector2> inPlayPiecePositions;
	
	/**
	 * Creating all four Arrays empty means a fresh state holds no pieces, and the getters return
	 * non-null unless a setter is given null.
	 */
	public LevelStateGO() {
		stillPieces = new Array<Integer>();
		inPlayPieces = new Array<Integer>();
		cluePieces = new Array<Integer>();
		inPlayPiecePositions = new Array<Vector2>();
	}
	
	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public Array<Integer> getStillPieces() {
		return stillPieces;
	}

	/**
	 * Replaces the reference rather than copying, so later changes to the passed Array show here;
	 * the other setters work the same way.
	 */
	public void setStillPieces(Array<Integer> stillPieces) {
		this.stillPieces = stillPieces;
	}

	public Array<Integer> getInPlayPieces() {
		return inPlayPieces;
	}

	public void setInPlayPieces(Array<Integer> inPlayPieces) {
		this.inPlayPieces = inPlayPieces;
	}

	public Array<Vector2> getInPlayPiecePositions() {
		return inPlayPiecePositions;
	}

	public void setInPlayPiecePositions(Array<Vector2> inPlayPiecePositions) {
		this.inPlayPiecePositions = inPlayPiecePositions;
	}

	public Array<Integer> getCluePieces() {
		return cluePieces;
	}

	public void setCluePieces(Array<Integer> cluePieces) {
		this.cluePieces = cluePieces;
	}
}
