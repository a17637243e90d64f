/*
 * Stand-in for the Play Games client library's Achievements API: reads and changes the player's
 * achievements on the stand-in service (PlayGamesStandIn); the achievements screen is an
 * activity started with PlayGamesStandIn.ACTION_ACHIEVEMENTS.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.PlayGamesStandIn;

import java.util.Map;

public class Achievements {
	public interface LoadAchievementsResult {
		AchievementBuffer getAchievements();
	}

	static Map<String, Achievement> achievements(GoogleApiClient p_client) {
		return PlayGamesStandIn.achievements(p_client.getContext());
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient p_client, boolean p_forceReload) {
		final AchievementBuffer buffer = new AchievementBuffer();
		for (Achievement achievement : achievements(p_client).values()) {
			Achievement copy = new Achievement(achievement.id, achievement.type, achievement.totalSteps);
			copy.state = achievement.state;
			copy.currentSteps = achievement.currentSteps;
			buffer.achievements.add(copy);
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			@Override
			public AchievementBuffer getAchievements() {
				return buffer;
			}
		});
	}

	public void unlock(GoogleApiClient p_client, String p_id) {
		achievements(p_client).get(p_id).state = Achievement.STATE_UNLOCKED;
	}

	/** Adds steps to an incremental achievement still locked; it unlocks at its total. */
	public void increment(GoogleApiClient p_client, String p_id, int p_numSteps) {
		Achievement achievement = achievements(p_client).get(p_id);
		if (achievement.type == Achievement.TYPE_INCREMENTAL && achievement.state != Achievement.STATE_UNLOCKED) {
			achievement.currentSteps = Math.min(achievement.totalSteps, achievement.currentSteps + p_numSteps);
			if (achievement.currentSteps == achievement.totalSteps) {
				achievement.state = Achievement.STATE_UNLOCKED;
			}
		}
	}

	/**
	 * Not in the client library, which has no reset call: this stands in for the Play Games
	 * Management API's achievements reset (usable only by the game's tester accounts), which
	 * puts all of the player's achievements back to their initial state (revealed, no steps).
	 */
	public void reset(GoogleApiClient p_client) {
		for (Achievement achievement : achievements(p_client).values()) {
			achievement.state = Achievement.STATE_REVEALED;
			achievement.currentSteps = 0;
		}
	}

	public Intent getAchievementsIntent(GoogleApiClient p_client) {
		return new Intent(PlayGamesStandIn.ACTION_ACHIEVEMENTS);
	}
}
