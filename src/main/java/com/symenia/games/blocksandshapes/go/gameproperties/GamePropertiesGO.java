/*
 * Holds five independent stage counts, one each for the easy, medium, hard, extra1 and extra2
 * groups, with a getter and setter per count and no checks, so each is zero until set and may hold
 * any int, including negatives.
 */
package com.symenia.games.blocksandshapes.go.gameproperties;

public class GamePropertiesGO {
	private int easyStages;
	private int mediumStages;
	private int hardStages;
	private int extra1Stages;
	private int extra2Stages;

	public int getEasyStages() {
		return easyStages;
	}

	public void setEasyStages(int easyStages) {
		this.easyStages = easyStages;
	}

	public int getMediumStages() {
		return mediumStages;
	}

	public void setMediumStages(int mediumStages) {
		this.mediumStages = mediumStages;
	}

	public int getHardStages() {
		return hardStages;
	}

	public void setHardStages(int hardStages) {
		this.hardStages = hardStages;
	}

	public int getExtra1Stages() {
		return extra1Stages;
	}

	public void setExtra1Stages(int extra1Stages) {
		this.extra1Stages = extra1Stages;
	}

	public int getExtra2Stages() {
		return extra2Stages;
	}

	public void setExtra2Stages(int extra2Stages) {
		this.extra2Stages = extra2Stages;
	}
}
