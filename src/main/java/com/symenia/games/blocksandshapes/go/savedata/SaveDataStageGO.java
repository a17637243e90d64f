/*
 * Holds a cleared flag and a float high score for one stage, false and zero until their setters
 * are called.
 */
package com.symenia.games.blocksandshapes.go.savedata;

public class SaveDataStageGO{
	private boolean cleared;
	private float highScore;
	public boolean isCleared() {
		return cleared;
	}
	public void setCleared(boolean cleared) {
		this.cleared = cleared;
	}
	public float getHighScore() {
		return highScore;
	}
	public void setHighScore(float highScore) {
		this.highScore = highScore;
	}
}
