/*
 * Stand-in for the Play Games client library's entry point: the API and scope a GoogleApiClient
 * asks for, and the Leaderboards and Achievements APIs over the stand-in service
 * (PlayGamesStandIn).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();
}
