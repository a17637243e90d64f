/*
 * Builds InterstitialManager directly over a test ad interface that logs each "request" and "show"
 * into calls, then advances the manager's clock with update. The host started in start supplies
 * the game the manager needs, and stop destroys it. A manager makes its first request when it is
 * built, so calls already holds one entry before any show.
 */
package com.symenia.games.blocksandshapes.interstitialmanager;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.symenia.ad.InterstitialInterface;
import com.symenia.ad.InterstitialIntervalListener;
import com.symenia.ad.InterstitialListener;
import com.symenia.ad.InterstitialRequestListener;
import com.symenia.games.blocksandshapes.android.LauncherHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** When the game shows interstitials, and how it retries a failed load. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
	LauncherHost host;
	/**
	 * Shared by every manager made in a test; the first test clears it before building its second
	 * manager.
	 */
	final List<String> calls = new ArrayList<>();

	@Before
	public void start() {
		host = new LauncherHost();
		host.title();
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	/** An ad library of the tests: answers with this interval (none when 0), fails loads while failing > 0. */
	InterstitialManager manager(final int interval, final int failing) {
		return new InterstitialManager(new InterstitialInterface() {
			// Counts down by one per request, even after it reaches zero.
			int failures = failing;

			@Override
			public void init() {
			}

			@Override
			public void getInterstitialInterval(InterstitialIntervalListener listener) {
				// With interval 0 the listener is never called, so the manager falls back to its
				// default interval.
				if(interval > 0) {
					listener.interstitialIntervalObtained(interval);
				}
			}

			@Override
			public void requestInterstitial(InterstitialRequestListener listener) {
				calls.add("request");
				// Post-decrement: with failing 1 the first request fails and every later one
				// loads.
				if(failures-- > 0) {
					listener.error();
				} else {
					listener.interstitialLoaded();
				}
			}

			@Override
			public void showInterstitial(InterstitialListener listener) {
				calls.add("show");
			}

			@Override
			public void requestHouseInterstitial(Stage stage) {
			}

			@Override
			public void showHouseInterstitial(Stage stage) {
			}

			@Override
			public void cancelShowHouseInterstitial() {
			}

			@Override
			public boolean isHouseInterstitialLoaded(Stage stage) {
				return false;
			}

			@Override
			public void closeHouseInterstitial() {
			}
		}, host.game());
	}

	@Test
	public void noInterstitialBeforeTheIntervalCountedFromEachAttempt() {
		InterstitialManager manager = manager(60, 0);
		// 59.9 is below the 60 interval, so show does nothing and the only call is the request
		// made at construction.
		manager.update(59.9f);
		manager.showInterstitial();
		assertEquals(List.of("request"), calls);
		// The clock reaches 60.1, so the first show goes through; the second is blocked because
		// the interval restarts at that attempt.
		manager.update(0.2f);
		manager.showInterstitial();
		manager.showInterstitial();
		assertEquals(List.of("request", "show"), calls);

		calls.clear();
		InterstitialManager byDefault = manager(0, 0);
		// 120 is below the 300 default, so nothing is shown.
		byDefault.update(120);
		byDefault.showInterstitial();
		assertEquals("without a configured interval, five minutes", List.of("request"), calls);
		// 120 plus 180 reaches 300, so the show goes through.
		byDefault.update(180);
		byDefault.showInterstitial();
		assertEquals(List.of("request", "show"), calls);
	}

	@Test
	public void aFailedLoadIsRetried() {
		manager(60, 1);
		assertEquals(List.of("request"), calls);
		// Running the host for 5.5 brings a second request, the retry of the failed load.
		host.frames(5.5f);
		assertEquals(List.of("request", "request"), calls);
	}
}
