/*
 * Checks what a completed stage does beyond play: the share buttons open an Android chooser with a
 * text naming the stage and its group, the rate prompt appears at the fifteenth completion, and
 * screen views and the completion event reach Google Analytics with the app's tracking id. Each
 * test clears the recorded analytics hits before a new host opens the title screen, so only its
 * own hits are checked.
 */
package com.symenia.games.blocksandshapes.screen;

import static com.symenia.games.blocksandshapes.screen.PlayTest.complete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.symenia.games.blocksandshapes.android.LauncherHost;
import com.symenia.games.blocksandshapes.enums.StageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 11, 12 and 14: sharing a completed stage, the rate-us prompt, tracking. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	LauncherHost host;

	@Before
	public void start() {
		// Cleared before the host starts, so the title screen's view is the first hit this test
		// records.
		GoogleAnalytics.getHits().clear();
		host = new LauncherHost();
		host.title();
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	String text(String key) {
		return host.game().textManager.getString(key);
	}

	@Test
	public void theShareButtonsOpenTheChooserWithStageGroupAndLink() throws Exception {
		// Waits after completing EASY 3 so that the share buttons can be tapped. Each button must
		// start a chooser titled from the text resources, wrapping an ACTION_SEND whose text is
		// the share string for stage 3 of the easy group.
		complete(host, host.stage(StageType.EASY, 3), 20);
		host.frames(0.6f);
		String expected = host.game().textManager.getString("gamescreen.share", 3, text("difficultyscreen.easy"),
				"https://play.google.com/store/apps/details?id=YOUR_ANDROID_APP_ID");
		for(String button : new String[] {"facebook_button", "twitter_button"}) {
			host.tap(host.button(button));
			Intent chooser = host.started();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(text("gamescreen.share.title"), chooser.getStringExtra(Intent.EXTRA_TITLE));
		}
	}

	/** Completes a stage and goes on with the next button. */
	void completeAndGoOn() throws Exception {
		complete(host, host.stage(StageType.EASY, 1), 20);
		host.frames(0.5f);
		host.tap(host.button("next_button"));
		host.frames(1f);
	}

	/**
	 * Reads the preference that records an accepted rating request; it is false when the
	 * preference has never been written.
	 */
	boolean rated() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.symenia.games.blocksandshapes", 0)
				.getBoolean("com.symenia.games.blocksandshapes.apprated", false);
	}

	/**
	 * The counter starts at 13, so the first completion is the 14th and shows no prompt, and the
	 * second is the 15th and shows it. Accepting opens the market page, records the rating and
	 * continues to stage 2. The counter is then set to 29, and the next completion must still show
	 * no prompt once rated.
	 */
	@Test
	public void theFifteenthCompletionAsksToRateAndOkOpensTheStorePage() throws Exception {
		host.game().rateUsCounter = 13;
		completeAndGoOn();
		assertNull("the 14th", host.label(text("gamescreen.rateuspopup.havingfun")));
		assertEquals(2, host.screen(GameScreen.class).stageNumber);

		completeAndGoOn();
		assertNotNull(host.label(text("gamescreen.rateuspopup.havingfun")));
		host.tap(host.button("ok_button"));
		Intent store = host.started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=YOUR_ANDROID_APP_ID", store.getDataString());
		assertTrue(rated());
		host.until("the next stage", 2, () -> host.screen(GameScreen.class).stageNumber == 2);

		host.game().rateUsCounter = 29;
		completeAndGoOn();
		assertNull("once rated, never again", host.label(text("gamescreen.rateuspopup.havingfun")));
	}

	@Test
	public void cancellingRateUsGoesOnUnrated() throws Exception {
		// Starting at 14 makes this completion the 15th, so the prompt appears. Cancelling
		// continues to the next stage without setting the rated preference.
		host.game().rateUsCounter = 14;
		completeAndGoOn();
		host.tap(host.button("cancel_button"));
		host.until("the next stage", 2, () -> host.screen(GameScreen.class).stageNumber == 2);
		assertFalse(rated());
	}

	@Test
	public void screenViewsAndLevelEventsReachAnalytics() throws Exception {
		// Goes through title, difficulty and stage list by taps rather than host.stage, so each
		// screen sends its own view.
		host.tap(host.screen(TitleScreen.class).playButton);
		host.tap(host.screen(DifficultySelectScreen.class).easyButton);
		host.tap(host.screen(StageSelectScreen.class).buttonsTable.getChildren().get(0));
		GameScreen stage = host.screen(GameScreen.class);
		host.until("play", 2, () -> stage.gameStatus == com.symenia.games.blocksandshapes.enums.GameStatus.IN_PLAY);
		complete(host, stage, 20);
		List<String> screens = new ArrayList<>();
		Map<String, String> event = null;
		// Every hit must carry the app's tracking id in &tid. Screen views (&t "screenview") are
		// collected in order by their screen name &cd, and the last hit of any other type is kept
		// as the completion event.
		for(Map<String, String> hit : GoogleAnalytics.getHits()) {
			assertEquals(RuntimeEnvironment.getApplication().getString(com.symenia.games.blocksandshapes.android.R.string.ga_trackingId), hit.get("&tid"));
			if(hit.get("&t").equals("screenview")) {
				screens.add(hit.get("&cd"));
			} else {
				event = hit;
			}
		}
		assertEquals(List.of("Title Screen", "Difficulty Select Screen", "Easy Stage Select Screen", "Easy Level Screen"), screens);
		// The event's category, action, label and value come from &ec, &ea, &el and &ev; the label
		// is expected to be empty and the value "1".
		assertEquals("Level Complete", event.get("&ec"));
		assertEquals("Easy Level Complete", event.get("&ea"));
		assertEquals("", event.get("&el"));
		assertEquals("1", event.get("&ev"));
	}
}
