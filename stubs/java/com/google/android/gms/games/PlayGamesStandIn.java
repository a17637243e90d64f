/*
 * Stand-in for the Play Games service itself (what lives on Google's servers): whether the
 * device's player has signed in to this game, the best score per leaderboard and the player's
 * achievements. The state is static because the real one outlives the activity. The catalogue of
 * achievements is the game's as configured on the Play Console, read from the app's string
 * resources: each string achievement_<...> is an achievement whose id is its value; a number
 * standing alone in its name (the 25 of achievement_25_easy_levels, not the 2 of extra2), when
 * above 1, makes it incremental with that many steps; all start revealed.
 *
 * The sign-in, leaderboard and achievements screens are activities the test host plays: they are
 * started with ACTION_SIGN_IN (through the sign-in PendingIntent), ACTION_LEADERBOARD (with
 * EXTRA_LEADERBOARD_ID) and ACTION_ACHIEVEMENTS. A player accepting the sign-in is signIn().
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.achievement.Achievement;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlayGamesStandIn {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
	public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	static boolean signedIn;
	static final Map<String, Long> scores = new HashMap<String, Long>();
	static Map<String, Achievement> achievements;

	/** What the sign-in screen does when the player accepts. */
	public static void signIn() {
		signedIn = true;
	}

	public static boolean isSignedIn() {
		return signedIn;
	}

	/** Keeps the best (highest) score of the leaderboard. */
	public static void submitScore(String p_leaderboardId, long p_score) {
		Long best = scores.get(p_leaderboardId);
		if (best == null || p_score > best) {
			scores.put(p_leaderboardId, p_score);
		}
	}

	/** The best score submitted to the leaderboard, null when none was. */
	public static Long getScore(String p_leaderboardId) {
		return scores.get(p_leaderboardId);
	}

	/** The player's achievement by id; null until the game first used its achievements. */
	public static Achievement getAchievement(String p_id) {
		return achievements == null ? null : achievements.get(p_id);
	}

	/** Forgets everything: signed out, no scores, achievements back to the catalogue's start. */
	public static void clear() {
		signedIn = false;
		scores.clear();
		achievements = null;
	}

	/** The player's achievements by id, the catalogue built from p_context's app on first use. */
	public static Map<String, Achievement> achievements(Context p_context) {
		if (achievements == null) {
			achievements = new HashMap<String, Achievement>();
			try {
				for (Field field : Class.forName(p_context.getPackageName() + ".R$string").getFields()) {
					if (field.getName().startsWith("achievement_")) {
						Matcher number = Pattern.compile("_(\\d+)(_|$)").matcher(field.getName());
						int steps = number.find() ? Integer.parseInt(number.group(1)) : 0;
						String id = p_context.getString(field.getInt(null));
						achievements.put(id, new Achievement(id, steps > 1 ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD, steps));
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return achievements;
	}
}
