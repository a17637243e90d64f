/*
 * Stand-in for the Play Games client library's Leaderboards API: scores go to the stand-in
 * service (PlayGamesStandIn); the leaderboard screen is an activity started with
 * PlayGamesStandIn.ACTION_LEADERBOARD.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.PlayGamesStandIn;

public class Leaderboards {
	public void submitScore(GoogleApiClient p_client, String p_leaderboardId, long p_score) {
		PlayGamesStandIn.submitScore(p_leaderboardId, p_score);
	}

	public Intent getLeaderboardIntent(GoogleApiClient p_client, String p_leaderboardId) {
		return new Intent(PlayGamesStandIn.ACTION_LEADERBOARD).putExtra(PlayGamesStandIn.EXTRA_LEADERBOARD_ID, p_leaderboardId);
	}
}
