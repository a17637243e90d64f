/*
 * Stores progress values: a level number, total and level experience, one Array of SaveDataStageGO
 * per stage group, a completed count per group, and levelsCompleted. Every field has a plain
 * getter and setter and nothing here links them, so a completed count is not derived from its
 * Array and the caller must update the two together. The Arrays start null and the ints start at
 * zero.
 */
package com.symenia.games.blocksandshapes.go.savedata;

import com.badlogic.gdx.utils.Array;

public class SaveDataGO {
	private int level;
	private int totalExperience;
	private int levelExperience;
	/**
	 * Getters return the stored Arrays, so changing an entry, such as marking a SaveDataStageGO
	 * cleared, changes this save data directly.
	 */
	private Array<SaveDataStageGO> easyStages;
	private Array<SaveDataStageGO> mediumStages;
	private Array<SaveDataStageGO> hardStages;
	private Array<SaveDataStageGO> extra1Stages;
	private Array<SaveDataStageGO> extra2Stages;
	
	/**
	 * These counts are kept apart from the Arrays above; for example, marking an easy stage
	 * cleared leaves easyStagesCompleted unchanged until setEasyStagesCompleted is called.
	 */
	private int easyStagesCompleted;
	private int mediumStagesCompleted;
	private int hardStagesCompleted;
	private int extra1StagesCompleted;
	private int extra2StagesCompleted;
	
	/**
	 * levelsCompleted is an int separate from level and from the per-group counts, and no setter
	 * here changes another field.
	 */
	private int levelsCompleted;
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getTotalExperience() {
		return totalExperience;
	}
	public void setTotalExperience(int totalExperience) {
		this.totalExperience = totalExperience;
	}
	public int getLevelExperience() {
		return levelExperience;
	}
	public void setLevelExperience(int levelExperience) {
		this.levelExperience = levelExperience;
	}
	public Array<SaveDataStageGO> getEasyStages() {
		return easyStages;
	}
	public void setEasyStages(Array<SaveDataStageGO> easyStages) {
		this.easyStages = easyStages;
	}
	public Array<SaveDataStageGO> getMediumStages() {
		return mediumStages;
	}
	public void setMediumStages(Array<SaveDataStageGO> mediumStages) {
		this.mediumStages = mediumStages;
	}
	public Array<SaveDataStageGO> getHardStages() {
		return hardStages;
	}
	public void setHardStages(Array<SaveDataStageGO> hardStages) {
		this.hardStages = hardStages;
	}
	public Array<SaveDataStageGO> getExtra1Stages() {
		return extra1Stages;
	}
	public void setExtra1Stages(Array<SaveDataStageGO> extra1Stages) {
		this.extra1Stages = extra1Stages;
	}
	public Array<SaveDataStageGO> getExtra2Stages() {
		return extra2Stages;
	}
	public void setExtra2Stages(Array<SaveDataStageGO> extra2Stages) {
		this.extra2Stages = extra2Stages;
	}
	public int getEasyStagesCompleted() {
		return easyStagesCompleted;
	}
	public void setEasyStagesCompleted(int easyStagesCompleted) {
		this.easyStagesCompleted = easyStagesCompleted;
	}
	public int getMediumStagesCompleted() {
		return mediumStagesCompleted;
	}
	public void setMediumStagesCompleted(int mediumStagesCompleted) {
		this.mediumStagesCompleted = mediumStagesCompleted;
	}
	public int getHardStagesCompleted() {
		return hardStagesCompleted;
	}
	public void setHardStagesCompleted(int hardStagesCompleted) {
		this.hardStagesCompleted = hardStagesCompleted;
	}
	public int getExtra1StagesCompleted() {
		return extra1StagesCompleted;
	}
	public void setExtra1StagesCompleted(int extra1StagesCompleted) {
		this.extra1StagesCompleted = extra1StagesCompleted;
	}
	public int getExtra2StagesCompleted() {
		return extra2StagesCompleted;
	}
	public void setExtra2StagesCompleted(int extra2StagesCompleted) {
		this.extra2StagesCompleted = extra2StagesCompleted;
	}
	public int getLevelsCompleted() {
		return levelsCompleted;
	}
	public void setLevelsCompleted(int levelsCompleted) {
		this.levelsCompleted = levelsCompleted;
	}
}
