/*
 * Holds a base experience value, a growth value and a list of LevelExperiencesGO entries; both
 * ints start at zero and the list is null until setLevelExperiences is called.
 */
package com.symenia.games.blocksandshapes.go.gameproperties;

import com.badlogic.gdx.utils.Array;

public class ExperienceParametersGO {
	private int baseExperience;
	private int experienceGrowt;
	private Array<LevelExperiencesGO> levelExperiences;
	
	public int getBaseExperience() {
		return baseExperience;
	}
	public void setBaseExperience(int baseExperience) {
		this.baseExperience = baseExperience;
	}
	public int getExperienceGrowt() {
		return experienceGrowt;
	}
	public void setExperienceGrowt(int experienceGrowt) {
		this.experienceGrowt = experienceGrowt;
	}
	/**
	 * Returns the stored Array itself, so edits to it change this object.
	 */
	public Array<LevelExperiencesGO> getLevelExperiences() {
		return levelExperiences;
	}
	public void setLevelExperiences(Array<LevelExperiencesGO> levelExperiences) {
		this.levelExperiences = levelExperiences;
	}
}
