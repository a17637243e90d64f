/*
 * Stand-in for the Play Games client library's Achievement: one achievement of the player as the
 * stand-in service (PlayGamesStandIn) holds it.
 */
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	final String id;
	final int type;
	final int totalSteps;
	int state = STATE_REVEALED;
	int currentSteps;

	public Achievement(String p_id, int p_type, int p_totalSteps) {
		id = p_id;
		type = p_type;
		totalSteps = p_totalSteps;
	}

	public String getAchievementId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}
}
