/*
 * Drives the whole app through LauncherHost. It checks where banners and interstitials appear on
 * the title, menu and play screens, and when a completion brings an interstitial. It also checks
 * that lifecycle calls and back presses reach an added interstitial provider in order. Fields the
 * tests can't reach directly are read and set through reflection.
 */
package com.symenia.ad;

import static com.symenia.games.blocksandshapes.screen.PlayTest.complete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.google.android.gms.games.PlayGamesStandIn;
import com.symenia.games.blocksandshapes.android.LauncherHost;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.screen.TitleScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 13 and 15: the ads through the ad library and the network stand-ins; the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	LauncherHost host;

	@Before
	public void start() {
		// Cleared before the host is built, so one test's game-services sign-in does not carry
		// into the next.
		PlayGamesStandIn.clear();
		host = new LauncherHost();
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	/**
	 * Shown means present on the HUD stage by identity, not by equality.
	 */
	boolean shown(Actor actor) {
		return actor != null && host.game().hudStage.getActors().contains(actor, true);
	}

	@Test
	public void bannerAndHouseAdsShowWhereTheyBelong() {
		host.startToTitle();
		BannerManager banners = host.banners();
		// Polls frames for up to 10 seconds until both house ads are ready.
		host.until("house ads", 10, () -> shown(banners.houseAdImage) && host.game().interstitialManager.isHouseInterstitialLoaded());
		// 720 by 1280 is the host's surface size.
		assertEquals("the house interstitial fills the screen", 720, host.interstitials().houseInterstitialImage.getWidth(), 0);
		assertEquals(1280, host.interstitials().houseInterstitialImage.getHeight(), 0);
		float hudWidth = host.screen(TitleScreen.class).hudWidth;
		// If hudWidth were 720, the row would sit at 72 - 40 + banner height, about 32 above the
		// banner's top.
		assertEquals("the bottom row makes room for the house banner", hudWidth * 0.10f - hudWidth * 0.11111f * 0.5f + banners.houseAdImage.getHeight(),
				host.button("sound_on_button").getY(), 0.01f);
		AppodealBannerProviderManager appodeal = (AppodealBannerProviderManager) banners.adProviderManagers.get(0);
		assertFalse("the banner is hidden on the title", appodeal.visible);
		// On the title, back first closes the house interstitial, without opening the quit window.
		host.back();
		assertFalse("back closes the house interstitial", host.game().interstitialManager.isHouseInterstitialLoaded());
		assertNull("and leaves the quit window alone", host.label(host.game().textManager.getString("titlescreen.quitpopup.text")));

		host.tap(host.button("play_button"));
		assertTrue("shown on the menus", appodeal.visible);
		assertFalse(shown(banners.houseAdImage));
		assertEquals("the mediated banner loaded 100 high", 100, host.game().bannerManager.bannerHeight, 0);
		for(Actor actor : host.actors()) {
			if(actor instanceof ScrollPane) {
				// Every scroll pane sits on top of the banner's height of 100.
				assertEquals("the menu makes room for it", 100, actor.getY(), 0);
			}
		}
		host.back();
		// One second of frames lets the title rebuild before the checks.
		host.frames(1);
		assertTrue("the house banner again", shown(banners.houseAdImage));
		assertFalse("the house interstitial only on the first visit", host.game().interstitialManager.isHouseInterstitialLoaded());
	}

	/**
	 * The game's own InterstitialManager, not the one in this package, keeps the elapsed time
	 * private.
	 */
	static Field intervalTime() throws ReflectiveOperationException {
		Field time = com.symenia.games.blocksandshapes.interstitialmanager.InterstitialManager.class.getDeclaredField("intervalTime");
		time.setAccessible(true);
		return time;
	}

	@Test
	public void anInterstitialFollowsACompletionOnceTheIntervalPassed() throws Exception {
		host.title();
		AppodealInterstitialProviderManager appodeal = (AppodealInterstitialProviderManager) host.interstitials().adProviderManagers.get(0);
		complete(host, host.stage(StageType.EASY, 1), 20);
		// No listener on the provider means no show was asked of it.
		assertNull("before the interval", appodeal.listener);
		// Setting 121 seconds elapsed makes the next completion find that the interval has passed;
		// the show then resets the timer to about 0.
		intervalTime().setFloat(host.game().interstitialManager, 121);
		complete(host, host.stage(StageType.EASY, 1), 20);
		assertNotNull("shown through the mediation", appodeal.listener);
		assertEquals(0, intervalTime().getFloat(host.game().interstitialManager), 0.1f);
	}

	/** A provider of the tests that logs what reaches it. */
	static class LoggingProvider extends InterstitialProviderManager {
		final List<String> log = new ArrayList<>();
		boolean consumesBack;

		@Override
		public void onCreate(Activity activity) {
		}

		@Override
		public void requestInterstitial(InterstitialRequestListener listener) {
		}

		@Override
		public void showInterstitial(InterstitialListener listener) {
		}

		@Override
		public void onStart() {
			log.add("start");
		}

		@Override
		public void onResume() {
			log.add("resume");
		}

		@Override
		public void onPause() {
			log.add("pause");
		}

		@Override
		public void onStop() {
			log.add("stop");
		}

		@Override
		public void onDestroy() {
			log.add("destroy");
		}

		@Override
		public boolean onBackPressed() {
			log.add("back");
			return consumesBack;
		}
	}

	@Test
	public void lifecycleAndBackReachTheParts() throws Exception {
		// Signing in and opening the leaderboards connects game services, which is checked through
		// achievement data.
		PlayGamesStandIn.signIn();
		host.title();
		LoggingProvider provider = new LoggingProvider();
		host.interstitials().adProviderManagers.add(provider);
		host.tap(host.button("leaderboard_button"));
		host.frame();
		assertTrue(host.game().gameServicesManager.getAchievementData("achievement_fast_thinker") != null);

		// Pausing runs the GL thread so the game's pause can finish.
		host.pause();
		assertNull("paused, game services disconnect", host.game().gameServicesManager.getAchievementData("achievement_fast_thinker"));
		host.controller.stop().start().resume();
		host.frame();
		assertNotNull("resumed, they reconnect", host.game().gameServicesManager.getAchievementData("achievement_fast_thinker"));

		provider.consumesBack = true;
		// While the provider takes the back press, the game gets none, so no quit window opens.
		host.activity.onBackPressed();
		assertNull("an ad took the back press", host.label(host.game().textManager.getString("titlescreen.quitpopup.text")));
		provider.consumesBack = false;
		host.activity.onBackPressed();
		host.frame();
		assertNotNull("then it reaches the game", host.label(host.game().textManager.getString("titlescreen.quitpopup.text")));
		// The provider joined after start-up, so no start or resume comes before the pause;
		// destroy comes only in stop.
		assertEquals(List.of("pause", "stop", "start", "resume", "back", "back"), provider.log);
	}
}
