package com.symenia.games.blocksandshapes.gameservices;

import static com.symenia.games.blocksandshapes.screen.PlayTest.complete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.games.achievement.Achievement;
import com.symenia.games.blocksandshapes.android.LauncherHost;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataGO;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataStageGO;
import com.symenia.games.blocksandshapes.screen.TitleScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Job 10: Play Games through GameServicesManager, the Google Play manager and the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	/**
	 * Preference key the game reads to decide whether to sign in by itself at start; host(...)
	 * sets it, and the sign-in tests read it back.
	 */
	static final String AUTO_LOGIN = "com.symenia.games.blocksandshapes.gameservicesauotologin";
	final Application application = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the game saves into; mode 0 is MODE_PRIVATE.
	 */
	final SharedPreferences prefs = application.getSharedPreferences("com.symenia.games.blocksandshapes", 0);
	/**
	 * Assigned by each test, either directly or through host(...); stop calls destroy on it, so a
	 * test that leaves it null fails in teardown.
	 */
	LauncherHost host;

	@Before
	public void signedOut() {
		PlayGamesStandIn.clear();
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	String id(String name) {
		// Turns a string resource name such as "leaderboard_level" into its text, which is the id
		// the game sends; an unknown name gives identifier 0, and getString(0) throws
		// Resources.NotFoundException.
		return application.getString(application.getResources().getIdentifier(name, "string", application.getPackageName()));
	}

	Achievement achievement(String name) {
		return PlayGamesStandIn.getAchievement(id(name));
	}

	boolean unlocked(String name) {
		return achievement(name) != null && achievement(name).getState() == Achievement.STATE_UNLOCKED;
	}

	/** The actions of the activities started since the last call. */
	List<String> started() {
		List<String> actions = new ArrayList<>();
		// getNextStartedActivity removes each intent it returns, so a call sees only the
		// activities started since the previous call.
		for(Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	/** The activity started for a result with this action, if any. */
	Intent startedForResult(String action) {
		// Intents with other actions are consumed and dropped while searching, so a later call
		// cannot find them; null once the queue runs dry.
		for(ShadowActivity.IntentForResult started; (started = shadowOf(host.activity).getNextStartedActivityForResult()) != null; ) {
			if(action.equals(started.intent.getAction())) {
				return started.intent;
			}
		}
		return null;
	}

	/** The player answers the Play Games sign-in screen. */
	void answerSignIn(boolean accept) {
		// One frame lets the game launch its sign-in request before the request is read below.
		host.frame();
		// The request code of that launch is needed to route the result back to the activity.
		ShadowActivity.IntentSenderRequest request = shadowOf(host.activity).getLastIntentSenderRequest();
		assertTrue(started().contains(PlayGamesStandIn.ACTION_SIGN_IN));
		if(accept) {
			PlayGamesStandIn.signIn();
		}
		shadowOf(host.activity).callOnActivityResult(request.requestCode, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		// A second frame lets the game handle the result, push the score and open the waiting
		// screen.
		host.frame();
	}

	/** Starts as a player who signed in on an earlier start, with this progress saved. */
	TitleScreen host(SaveDataGO progress) {
		// Signing in first lets the launcher's automatic sign-in succeed without showing a sign-in
		// screen.
		PlayGamesStandIn.signIn();
		SharedPreferences.Editor edit = prefs.edit().putBoolean(AUTO_LOGIN, true);
		if(progress != null) {
			edit.putString("com.symenia.games.blocksandshapes.savedata", new Json().toJson(progress));
		}
		// commit writes synchronously, so the values are in place before the LauncherHost below
		// reads them.
		edit.commit();
		host = new LauncherHost();
		return host.title();
	}

	@Test
	public void leaderboardAndAchievementsButtonsSignInPushTheLevelAndOpenTheScreens() {
		host = new LauncherHost();
		host.title();
		host.tap(host.button("leaderboard_button"));
		// The tap finds the player signed out, so it starts the sign-in screen; accepting it then
		// lets the leaderboard request go through.
		answerSignIn(true);
		// The score pushed is the player's level, which is 1 when there is no saved progress.
		assertEquals(Long.valueOf(1), PlayGamesStandIn.getScore(id("leaderboard_level")));
		assertTrue(prefs.getBoolean(AUTO_LOGIN, false));
		Intent leaderboard = startedForResult(PlayGamesStandIn.ACTION_LEADERBOARD);
		assertEquals(id("leaderboard_level"), leaderboard.getStringExtra(PlayGamesStandIn.EXTRA_LEADERBOARD_ID));

		host.tap(host.button("achievements_button"));
		assertNotNull(startedForResult(PlayGamesStandIn.ACTION_ACHIEVEMENTS));
	}

	/**
	 * Level is fixed at 2, so the first sync pushes a score of 2; the empty stage arrays keep the
	 * save loadable without any per-stage records.
	 */
	static SaveDataGO progress(int levelsCompleted, int easyCleared, int mediumCleared) {
		SaveDataGO data = new SaveDataGO();
		data.setLevel(2);
		data.setLevelsCompleted(levelsCompleted);
		data.setEasyStagesCompleted(easyCleared);
		data.setMediumStagesCompleted(mediumCleared);
		data.setEasyStages(new Array<SaveDataStageGO>());
		data.setMediumStages(new Array<SaveDataStageGO>());
		data.setHardStages(new Array<SaveDataStageGO>());
		return data;
	}

	@Test
	public void theNextStartSignsInByItselfAndSyncsAchievements() {
		// Saved progress: 7 levels completed, all 3 easy stages cleared, and 2 of the 3 medium
		// stages.
		host(progress(7, 3, 2));
		host.frames(0.2f);
		assertEquals(Long.valueOf(2), PlayGamesStandIn.getScore(id("leaderboard_level")));
		assertEquals(7, achievement("achievement_10_levels_completed").getCurrentSteps());
		assertEquals(3, achievement("achievement_25_easy_levels").getCurrentSteps());
		assertTrue("all easy stages cleared", unlocked("achievement_easy_levels_complete"));
		assertFalse("two of three medium stages", unlocked("achievement_medium_levels_complete"));
		// Nothing is started because auto-login signs in without the sign-in screen.
		assertTrue(started().isEmpty());
	}

	@Test
	public void theStepsSentAreLocalProgressLessTheServicesStepsOnlyWhenPositiveAndLocked() throws Exception {
		GoogleApiClient service = new GoogleApiClient.Builder(application).build();
		// The service is seeded before start: 4 steps on the 10-levels achievement, 9 on the
		// 100-levels one, and the 50-levels one unlocked with no steps.
		Games.Achievements.increment(service, id("achievement_10_levels_completed"), 4);
		Games.Achievements.increment(service, id("achievement_100_levels_completed"), 9);
		Games.Achievements.unlock(service, id("achievement_50_levels_completed"));
		host(progress(7, 0, 0));
		host.frames(0.2f);
		// Local progress is 7 and the service had 4, so 3 steps are sent, for a total of 7.
		assertEquals(7, achievement("achievement_10_levels_completed").getCurrentSteps());
		// 7 local minus 9 on the service is negative, so the count stays at 9.
		assertEquals("the service is ahead: nothing sent", 9, achievement("achievement_100_levels_completed").getCurrentSteps());
		assertEquals("unlocked: nothing sent", 0, achievement("achievement_50_levels_completed").getCurrentSteps());

		// a clear adds one level: the next sync sends one step, not the whole count again; its
		// level-up pushes the score
		complete(host, host.stage(StageType.HARD, 3), 30);
		// The clear raises the local count from 7 to 8, so exactly 1 step is sent.
		assertEquals(8, achievement("achievement_10_levels_completed").getCurrentSteps());
		// The level rises from 2 to 3, and the new level is pushed as the score.
		assertEquals(Long.valueOf(3), PlayGamesStandIn.getScore(id("leaderboard_level")));
	}

	@Test
	public void hintsAndThinkingTimesUnlockAchievements() throws Exception {
		// Signed in with no saved progress, so only this session's actions are sent.
		host(null);
		host.stage(StageType.EASY, 2);
		host.tap(host.button("clue_button"));
		host.frames(0.5f);
		host.tap(host.button("ok_button"));
		// A single hint unlocks the one-hint achievement and adds one step to each hint counter.
		assertTrue(unlocked("achievement_1_hint"));
		assertEquals(1, achievement("achievement_10_hints").getCurrentSteps());
		assertEquals(1, achievement("achievement_100_hints").getCurrentSteps());

		// A completion time of 9 unlocks the fast-thinker achievement but not the slow one; the
		// second run below, at 601, unlocks the slow one.
		complete(host, host.stage(StageType.EASY, 1), 9);
		assertTrue(unlocked("achievement_fast_thinker"));
		assertFalse(unlocked("achievement_slow_thinker"));
		complete(host, host.stage(StageType.EASY, 1), 601);
		assertTrue(unlocked("achievement_slow_thinker"));
	}

	@Test
	public void eachSignInSendsOnlyTheHintsTheServiceHasNotCounted() throws InterruptedException {
		// 4 hints recorded as used before the first start.
		prefs.edit().putInt("com.symenia.games.blocksandshapes.usedhints", 4).commit();
		host(null);
		host.frames(0.2f);
		// The service had 0, so 4 steps are sent to each hint counter.
		assertEquals(4, achievement("achievement_10_hints").getCurrentSteps());
		assertEquals(4, achievement("achievement_100_hints").getCurrentSteps());

		host.destroy();
		host(null);
		host.frames(0.2f);
		// 4 local minus 4 counted by the service leaves 0 to send.
		assertEquals("a start with no hint used since sends nothing", 4, achievement("achievement_10_hints").getCurrentSteps());
		assertEquals(4, achievement("achievement_100_hints").getCurrentSteps());
	}

	@Test
	public void nothingIsSentWhileSignedOut() throws Exception {
		host = new LauncherHost();
		host.title();
		complete(host, host.stage(StageType.HARD, 3), 5);
		// The clear still raises the local level from 2 to 3 while signed out.
		assertEquals(3, host.game().saveDataManager.saveData.getLevel());
		assertNull(PlayGamesStandIn.getScore(id("leaderboard_level")));
		assertFalse(unlocked("achievement_fast_thinker"));
	}

	@Test
	public void theResetButtonResetsAchievements() {
		// Unlocked before start, so the reset has something to undo.
		Games.Achievements.unlock(new GoogleApiClient.Builder(application).build(), id("achievement_fast_thinker"));
		host(null);
		host.tap(host.button("google_play_button"));
		// After the reset the achievement goes back to revealed, not unlocked.
		assertEquals(Achievement.STATE_REVEALED, achievement("achievement_fast_thinker").getState());
	}

	@Test
	public void aFailedSignInLeavesAutoLoginOff() {
		host = new LauncherHost();
		host.title();
		host.tap(host.button("leaderboard_button"));
		answerSignIn(false);
		assertFalse(prefs.getBoolean(AUTO_LOGIN, true));
		assertFalse(host.game().gameServicesManager.gameServicesInterface.isConnected());
		// No leaderboard screen follows a failed sign-in.
		assertNull(startedForResult(PlayGamesStandIn.ACTION_LEADERBOARD));
	}
}
