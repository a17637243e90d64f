package com.symenia.games.gameservices;

/**
 * A game service (leaderboards and achievements). Achievements and leaderboards are named by the
 * game's names for them; each platform maps a name to its own id.
 */
public interface GameServicesInterface {
	boolean isConnected();

	/** Signs in; the listener hears how it went, then that the achievement data is there. */
	void login(GameServicesLoginInterface p_listener);

	void loadLeaderboardScreen(String p_leaderboardName);

	void loadAchievementsScreen();

	void updateLeaderboardScore(String p_leaderboardName, int p_score);

	void unlockAchievement(String p_achievementName);

	void incrementAchievement(String p_achievementName, int p_steps);

	void incrementAchievementByPercentage(String p_achievementName, double p_percentage);

	/** The achievement's data as last obtained from the service, null when there is none. */
	AchievementGO getAchievementData(String p_achievementName);

	void resetAchievements();

	void onResume();

	void onPause();
}
