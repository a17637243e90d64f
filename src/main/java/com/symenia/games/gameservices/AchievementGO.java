package com.symenia.games.gameservices;

/**
 * One achievement of the player as the service reports it. state 0 is unlocked, any other value
 * is not; currentSteps is the progress of an incremental achievement.
 */
public class AchievementGO {
	public int state;
	public int currentSteps;
}
