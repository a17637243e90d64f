/*
 * Connects the game to a platform game-services interface for login, one level leaderboard and a
 * set of achievements. Calls to the service go through wrappers that drop the call when the
 * interface is null or not connected. Each login path registers a callback that pushes the saved
 * level to the leaderboard once connected, and the window paths then persist an auto-login flag
 * and open the requested screen. When achievement data arrives, two sync methods replay locally
 * saved progress into the achievements. That ordering matters: the Google Play branches compute
 * how far to advance from the step counts that the service reports.
 */
package com.symenia.games.blocksandshapes.gameservices;

import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.AppEnvironment;
import com.symenia.games.gameservices.AchievementGO;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.gameservices.GameServicesLoginInterface;

public class GameServicesManager {
	/**
	 * Leaderboard id used both to submit the saved level and to open the leaderboard screen.
	 */
	public final static String leaderboard_level = "leaderboard_level";

	/**
	 * Achievement ids are passed to the service unchanged; the numbered ones are advanced step by
	 * step or by percentage in the sync methods.
	 */
	public final static String achievement_fast_thinker = "achievement_fast_thinker";

	public final static String achievement_slow_thinker = "achievement_slow_thinker";

	/**
	 * The *_levels_complete ids are unlocked outright once a difficulty's configured stage count
	 * is reached, never incremented.
	 */
	public final static String achievement_easy_levels_complete = "achievement_easy_levels_complete";

	public final static String achievement_medium_levels_complete = "achievement_medium_levels_complete";

	public final static String achievement_hard_levels_complete = "achievement_hard_levels_complete";

	public final static String achievement_extra1_levels_complete = "achievement_extra1_levels_complete";

	public final static String achievement_extra2_levels_complete = "achievement_extra2_levels_complete";

	/**
	 * Unlocked on any sync where at least one hint has been used; the 10 and 100 hint ids are
	 * incremental.
	 */
	public final static String achievement_1_hint = "achievement_1_hint";

	public final static String achievement_10_hints = "achievement_10_hints";

	public final static String achievement_100_hints = "achievement_100_hints";
	
	public final static String achievement_10_levels_completed = "achievement_10_levels_completed";

	public final static String achievement_50_levels_completed = "achievement_50_levels_completed";

	public final static String achievement_100_levels_completed = "achievement_100_levels_completed";

	public final static String achievement_500_levels_completed = "achievement_500_levels_completed";
	
	public final static String achievement_1010_levels_completed = "achievement_1010_levels_completed";
	
	public final static String achievement_25_easy_levels = "achievement_25_easy_levels";

	public final static String achievement_125_easy_levels = "achievement_125_easy_levels";
	
	public final static String achievement_25_medium_levels = "achievement_25_medium_levels";

	public final static String achievement_125_medium_levels = "achievement_125_medium_levels";
	
	public final static String achievement_250_medium_levels = "achievement_250_medium_levels";
	
	public final static String achievement_25_hard_levels = "achievement_25_hard_levels";

	public final static String achievement_125_hard_levels = "achievement_125_hard_levels";
	
	public final static String achievement_200_hard_levels = "achievement_200_hard_levels";
	
	public final static String achievement_25_extra1_levels = "achievement_25_extra1_levels";

	public final static String achievement_125_extra1_levels = "achievement_125_extra1_levels";
	
	public final static String achievement_25_extra2_levels = "achievement_25_extra2_levels";

	public final static String achievement_125_extra2_levels = "achievement_125_extra2_levels";
	
	/**
	 * May be null, and every method that calls it directly checks for null before using it.
	 */
	GameServicesInterface gameServicesInterface;

	/**
	 * Supplies save data, stage totals from game properties, the app environment and the manager
	 * instance that the sync methods call through.
	 */
	BlocksAndShapesGame game;

	/**
	 * No login happens here; a connection is only attempted by autoLogin or one of the open*Window
	 * methods.
	 */
	public GameServicesManager(GameServicesInterface gameServicesInterface, BlocksAndShapesGame game) {
		this.gameServicesInterface = gameServicesInterface;
		this.game = game;
	}

	/**
	 * Logs in only when not already connected, and then only submits the saved level. Unlike the
	 * window paths, it neither sets the auto-login flag nor opens a screen.
	 */
	public void autoLogin() {
		if (gameServicesInterface != null) {
			if (!gameServicesInterface.isConnected()) {
				gameServicesInterface.login(new GameServicesLoginInterface() {

					@Override
					public void connected() {
						// updateLeaderboardScore checks the connection again, so this submission
						// also depends on isConnected returning true inside the callback.
						updateLeaderboardScore(leaderboard_level, game.saveDataManager.saveData.getLevel());
					}

					// Failure and suspension are ignored; nothing retries, and a later login path
					// call will try to log in again because isConnected stays false.
					@Override
					public void connectionFailed() {
						
					}

					@Override
					public void connectionSuspended() {
						
					}

					@Override
					public void achievementsDataObtained() {
						// Sync runs only here, after achievement data is available, since the
						// Google Play branches read currentSteps from getAchievementData. Levels
						// are synced before hints.
						syncLevelAchievements();
						syncHintAchievements();
					}

				});
			}
		}
	}

	/**
	 * When already connected the screen opens at once. Otherwise it opens only from the connected
	 * callback, so a failed login shows nothing.
	 */
	public void openLeaderboardWindow() {
		if (gameServicesInterface != null) {
			if (!gameServicesInterface.isConnected()) {
				gameServicesInterface.login(new GameServicesLoginInterface() {

					@Override
					public void connected() {
						updateLeaderboardScore(leaderboard_level, game.saveDataManager.saveData.getLevel());
						// The flag is set in memory and then written through
						// saveGameServicesAutoLogin before the screen opens; only the two window
						// paths set it.
						game.saveDataManager.gameServicesAutoLogin = true;
						game.saveDataManager.saveGameServicesAutoLogin();
						gameServicesInterface.loadLeaderboardScreen(leaderboard_level);
					}

					@Override
					public void connectionFailed() {
						
					}

					@Override
					public void connectionSuspended() {
						
					}

					@Override
					public void achievementsDataObtained() {
						syncLevelAchievements();
						syncHintAchievements();
					}

				});
			} else {
				// Already connected: no score submission or flag persistence happens on this path.
				gameServicesInterface.loadLeaderboardScreen(leaderboard_level);
			}
		}
	}

	/**
	 * Same flow as openLeaderboardWindow, ending at the achievements screen instead.
	 */
	public void openAchievementsWindow() {
		if (gameServicesInterface != null) {
			if (!gameServicesInterface.isConnected()) {
				gameServicesInterface.login(new GameServicesLoginInterface() {

					@Override
					public void connected() {
						updateLeaderboardScore(leaderboard_level, game.saveDataManager.saveData.getLevel());
						game.saveDataManager.gameServicesAutoLogin = true;
						game.saveDataManager.saveGameServicesAutoLogin();
						gameServicesInterface.loadAchievementsScreen();
					}

					@Override
					public void connectionFailed() {
						
					}

					@Override
					public void connectionSuspended() {
						
					}

					@Override
					public void achievementsDataObtained() {
						syncLevelAchievements();
						syncHintAchievements();
					}

				});
			} else {
				gameServicesInterface.loadAchievementsScreen();
			}
		}
	}

	/**
	 * This and the wrappers below drop the request silently when the interface is null or
	 * disconnected. Nothing is queued for later.
	 */
	public void updateLeaderboardScore(String leaderboardId, int score) {
		if (gameServicesInterface != null) {
			if (gameServicesInterface.isConnected()) {
				gameServicesInterface.updateLeaderboardScore(leaderboardId, score);
			}
		}
	}

	public void unlockAchievement(String achievementId) {
		if (gameServicesInterface != null) {
			if (gameServicesInterface.isConnected()) {
				gameServicesInterface.unlockAchievement(achievementId);
			}
		}
	}

	public void incrementAchievement(String achievementId, int steps) {
		if (gameServicesInterface != null) {
			if (gameServicesInterface.isConnected()) {
				gameServicesInterface.incrementAchievement(achievementId, steps);
			}
		}
	}

	/**
	 * The percentage is forwarded unchanged; the sync methods compute it as count divided by
	 * target times 100.
	 */
	public void incrementAchievementByPercentage(String achievementId, double percentage) {
		if (gameServicesInterface != null) {
			if (gameServicesInterface.isConnected()) {
				gameServicesInterface.incrementAchievementByPercentage(achievementId, percentage);
			}
		}
	}

	/**
	 * Returns null when disconnected or without an interface, so callers must null-check before
	 * reading state or currentSteps.
	 */
	public AchievementGO getAchievementData(String achievementId) {
		if (gameServicesInterface != null) {
			if (gameServicesInterface.isConnected()) {
				return gameServicesInterface.getAchievementData(achievementId);
			}
		}
		return null;
	}

	public void resetAchievements() {
		if (gameServicesInterface != null) {
			if (gameServicesInterface.isConnected()) {
				gameServicesInterface.resetAchievements();
			}
		}
	}

	/**
	 * Replays saved progress into the achievements, first for total levels and then for each
	 * difficulty group. Each group resets levelsCompleted to that group's counter and ends with a
	 * completion unlock.
	 */
	public void syncLevelAchievements() {
		int levelsCompleted;
		AchievementGO achievement;
		// Read once and reused for all five total-level thresholds below.
		levelsCompleted = game.saveDataManager.saveData.getLevelsCompleted();

		// Google Play gets the missing steps, iOS gets the progress as a percentage
		achievement = game.gameServicesManager.getAchievementData(achievement_10_levels_completed);
		// Google Play path: it sends only the gap between the local count and the server's steps.
		// For example, 37 local and 30 server gives an increment of 7. It is skipped when data is
		// null, state is 0 or the local count is not ahead. Because the environment test sits
		// inside this condition, iOS always falls to the else-if whether or not data was returned,
		// and any other environment does nothing.
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_10_levels_completed, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			// The 10.0 forces floating division; 7 levels gives 70.0, whereas integer 7/10 would
			// give 0. Values over 100 are passed as computed, so 37 levels gives 370.0.
			game.gameServicesManager.incrementAchievementByPercentage(achievement_10_levels_completed, (levelsCompleted/10.0)*100);
		}

		// The same pattern repeats for each threshold, with the divisor matching the achievement's
		// target count.
		achievement = game.gameServicesManager.getAchievementData(achievement_50_levels_completed);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_50_levels_completed, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_50_levels_completed, (levelsCompleted/50.0)*100);
		}

		achievement = game.gameServicesManager.getAchievementData(achievement_100_levels_completed);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_100_levels_completed, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_100_levels_completed, (levelsCompleted/100.0)*100);
		}

		achievement = game.gameServicesManager.getAchievementData(achievement_500_levels_completed);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_500_levels_completed, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			// For example, 120 levels gives 24.0 here, while the 100-level call above gives 120.0.
			game.gameServicesManager.incrementAchievementByPercentage(achievement_500_levels_completed, (levelsCompleted/500.0)*100);
		}
		
		achievement = game.gameServicesManager.getAchievementData(achievement_1010_levels_completed);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_1010_levels_completed, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			// For example, 505 levels gives 50.0 toward this achievement.
			game.gameServicesManager.incrementAchievementByPercentage(achievement_1010_levels_completed, (levelsCompleted/1010.0)*100);
		}
		
		// Switches the counter to easy stages; the next two blocks use targets 25 and 125.
		levelsCompleted = game.saveDataManager.saveData.getEasyStagesCompleted();
		
		achievement = game.gameServicesManager.getAchievementData(achievement_25_easy_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_25_easy_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_25_easy_levels, (levelsCompleted/25.0)*100);
		}
		
		achievement = game.gameServicesManager.getAchievementData(achievement_125_easy_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_125_easy_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			// For example, 50 easy stages gives 40.0 here and 200.0 for the 25-stage achievement
			// above.
			game.gameServicesManager.incrementAchievementByPercentage(achievement_125_easy_levels, (levelsCompleted/125.0)*100);
		}
		
		// The count is read again from save data, which equals levelsCompleted here. The unlock is
		// requested on every sync once reached, and a configured total of 0 unlocks it
		// immediately.
		if (game.gameProperties.getEasyStages() <= game.saveDataManager.saveData.getEasyStagesCompleted()) {
			game.gameServicesManager.unlockAchievement(achievement_easy_levels_complete);
		}
		
		// Medium stages use three thresholds, 25, 125 and 250, before the completion check.
		levelsCompleted = game.saveDataManager.saveData.getMediumStagesCompleted();
		
		achievement = game.gameServicesManager.getAchievementData(achievement_25_medium_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_25_medium_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_25_medium_levels, (levelsCompleted/25.0)*100);
		}
		
		achievement = game.gameServicesManager.getAchievementData(achievement_125_medium_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_125_medium_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_125_medium_levels, (levelsCompleted/125.0)*100);
		}
		
		// For example, 100 medium stages gives 40.0 toward this achievement on iOS.
		achievement = game.gameServicesManager.getAchievementData(achievement_250_medium_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_250_medium_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_250_medium_levels, (levelsCompleted/250.0)*100);
		}
		
		// The unlock goes through the wrapper, so it is dropped if the connection has been lost
		// since sync started.
		if (game.gameProperties.getMediumStages() <= game.saveDataManager.saveData.getMediumStagesCompleted()) {
			game.gameServicesManager.unlockAchievement(achievement_medium_levels_complete);
		}
		
		// Hard stages use thresholds 25, 125 and 200.
		levelsCompleted = game.saveDataManager.saveData.getHardStagesCompleted();
		
		achievement = game.gameServicesManager.getAchievementData(achievement_25_hard_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_25_hard_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_25_hard_levels, (levelsCompleted/25.0)*100);
		}
		
		achievement = game.gameServicesManager.getAchievementData(achievement_125_hard_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_125_hard_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_125_hard_levels, (levelsCompleted/125.0)*100);
		}
		
		achievement = game.gameServicesManager.getAchievementData(achievement_200_hard_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_200_hard_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			// For example, 50 hard stages gives 25.0 here.
			game.gameServicesManager.incrementAchievementByPercentage(achievement_200_hard_levels, (levelsCompleted/200.0)*100);
		}
		
		// Same completion rule as for easy: configured total less than or equal to completed.
		if (game.gameProperties.getHardStages() <= game.saveDataManager.saveData.getHardStagesCompleted()) {
			game.gameServicesManager.unlockAchievement(achievement_hard_levels_complete);
		}
		
		// The extra1 and extra2 groups each have only the 25 and 125 thresholds.
		levelsCompleted = game.saveDataManager.saveData.getExtra1StagesCompleted();
		
		achievement = game.gameServicesManager.getAchievementData(achievement_25_extra1_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_25_extra1_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_25_extra1_levels, (levelsCompleted/25.0)*100);
		}
		
		achievement = game.gameServicesManager.getAchievementData(achievement_125_extra1_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_125_extra1_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_125_extra1_levels, (levelsCompleted/125.0)*100);
		}
		
		// Unlocks when the extra1 stage total from game properties is at most the saved count.
		if (game.gameProperties.getExtra1Stages() <= game.saveDataManager.saveData.getExtra1StagesCompleted()) {
			game.gameServicesManager.unlockAchievement(achievement_extra1_levels_complete);
		}
		
		// Last group; extra2 counts follow the same delta or percentage rules.
		levelsCompleted = game.saveDataManager.saveData.getExtra2StagesCompleted();
		
		achievement = game.gameServicesManager.getAchievementData(achievement_25_extra2_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_25_extra2_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_25_extra2_levels, (levelsCompleted/25.0)*100);
		}
		
		achievement = game.gameServicesManager.getAchievementData(achievement_125_extra2_levels);
		if (achievement != null && achievement.state != 0 && levelsCompleted > achievement.currentSteps && game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
			game.gameServicesManager.incrementAchievement(achievement_125_extra2_levels, levelsCompleted - achievement.currentSteps);
		}else if(game.appEnvironment == AppEnvironment.IOS) {
			game.gameServicesManager.incrementAchievementByPercentage(achievement_125_extra2_levels, (levelsCompleted/125.0)*100);
		}
		
		// After this check the method returns without touching hint achievements; autoLogin and
		// the window paths call syncHintAchievements separately.
		if (game.gameProperties.getExtra2Stages() <= game.saveDataManager.saveData.getExtra2StagesCompleted()) {
			game.gameServicesManager.unlockAchievement(achievement_extra2_levels_complete);
		}
		
	}

	/**
	 * Does nothing when usedHints is 0 or less. Unlike the level sync, it tests the environment
	 * first, so achievement data is fetched only on Google Play.
	 */
	public void syncHintAchievements() {
		if (game.saveDataManager.usedHints > 0) {
			// Requested on every call with at least one hint, not only the first time.
			game.gameServicesManager.unlockAchievement(achievement_1_hint);
			AchievementGO achievement;
			if (game.appEnvironment == AppEnvironment.GOOGLE_PLAY) {
				achievement = game.gameServicesManager.getAchievementData(achievement_10_hints);
				// Same delta rule as for levels. For example, 12 used and 10 recorded gives an
				// increment of 2, and no increment is sent when the service already shows as many
				// steps.
				if (achievement != null && achievement.state != 0 && game.saveDataManager.usedHints > achievement.currentSteps) {
					game.gameServicesManager.incrementAchievement(achievement_10_hints, game.saveDataManager.usedHints - achievement.currentSteps);
				}
				achievement = game.gameServicesManager.getAchievementData(achievement_100_hints);
				if (achievement != null && achievement.state != 0 && game.saveDataManager.usedHints > achievement.currentSteps) {
					game.gameServicesManager.incrementAchievement(achievement_100_hints, game.saveDataManager.usedHints - achievement.currentSteps);
				}
			} else if (game.appEnvironment == AppEnvironment.IOS) {
				// For example, 4 hints gives 40.0 here and 4.0 for the 100-hint achievement.
				game.gameServicesManager.incrementAchievementByPercentage(achievement_10_hints,
						(game.saveDataManager.usedHints / 10.0) * 100);
				game.gameServicesManager.incrementAchievementByPercentage(achievement_100_hints,
						(game.saveDataManager.usedHints / 100.0) * 100);
			}
		}
	}
}
