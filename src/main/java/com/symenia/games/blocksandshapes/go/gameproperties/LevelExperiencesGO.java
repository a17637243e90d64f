/*
 * Pairs a piece count with an experience value, each an int that starts at zero and is set without
 * checks.
 */
package com.symenia.games.blocksandshapes.go.gameproperties;

public class LevelExperiencesGO {
	private int levelPieces;
	private int levelExperience;
	
	public int getLevelPieces() {
		return levelPieces;
	}
	public void setLevelPieces(int levelPieces) {
		this.levelPieces = levelPieces;
	}
	public int getLevelExperience() {
		return levelExperience;
	}
	public void setLevelExperience(int levelExperience) {
		this.levelExperience = levelExperience;
	}
}
