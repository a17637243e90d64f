/*
 * Tests the ad managers' selection rules with providers that answer at once. Banners and
 * interstitials try providers in priority order and fall back on failure, and ties are broken by
 * weighted chance. House banners rotate through the active entries of the house file, with the
 * index kept in shared preferences. Each provider and listener appends to log, and the tests
 * compare the order of its entries.
 */
package com.symenia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.symenia.games.blocksandshapes.android.LauncherHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The mediation's and the house ads' rules under job 13. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
	LauncherHost host;
	final List<String> log = new ArrayList<>();

	@Before
	public void start() {
		host = new LauncherHost();
		// Each test starts on the title with the first-visit house interstitial already closed.
		host.title();
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	/**
	 * Logs its name, then answers synchronously: a 320x50 load, or a failure when fails is set.
	 */
	class Banner extends BannerProviderManager {
		final boolean fails;

		Banner(String name, int priority, float probability, boolean fails) {
			providerName = name;
			this.priority = priority;
			this.probability = probability;
			this.fails = fails;
		}

		@Override
		public void onCreate(Activity activity) {
		}

		@Override
		public void showBanner(BannerListener listener) {
			log.add(providerName);
			if(fails) {
				listener.bannerFailedToLoad();
			} else {
				listener.bannerLoaded(320, 50);
			}
		}

		@Override
		public void setBannerVisible(boolean visible) {
		}
	}

	BannerListener outer = new BannerListener() {
		@Override
		public void bannerLoaded(int width, int height) {
			log.add("loaded");
		}

		@Override
		public void bannerFailedToLoad() {
			log.add("failed");
		}
	};

	InterstitialRequestListener requests = new InterstitialRequestListener() {
		@Override
		public void interstitialLoaded() {
			log.add("loaded");
		}

		@Override
		public void error() {
			log.add("error");
		}
	};

	/**
	 * Replaces the providers and sorts them with the manager's own comparator, giving the order
	 * showBanner would use.
	 */
	BannerManager banners(BannerProviderManager... providers) {
		BannerManager manager = new BannerManager(host.activity, new MasterFileManager(host.activity));
		manager.adProviderManagers.clear();
		manager.adProviderManagers.addAll(providers);
		manager.adProviderManagers.sort(manager.bannerProviderManagerComparator);
		return manager;
	}

	@Test
	public void bannersGoByPriorityFallBackOnFailureAndSkipPriorityZero() {
		// Priority 0 is never tried; a at 1 fails, b at 2 loads, and c at 3 is never reached, so
		// the listener hears one load.
		banners(new Banner("c", 3, 1, false), new Banner("zero", 0, 1, false), new Banner("a", 1, 1, true), new Banner("b", 2, 1, false)).showBanner(outer);
		assertEquals(List.of("a", "b", "loaded"), log);
		log.clear();
		BannerManager allFail = banners(new Banner("b", 2, 1, true), new Banner("a", 1, 1, true));
		allFail.showBanner(outer);
		assertEquals("the listener is told once, after the last", List.of("a", "b", "failed"), log);
		// After every provider has failed, the selection is back at the first.
		assertEquals(0, allFail.selectedManagerIndex);
	}

	@Test
	public void tiedPrioritiesGoFirstByChanceWeightedByProbability() {
		int likelyFirst = 0;
		// Weights 1 and 3 should put likely first about 300 times in 400; the bounds leave room
		// for chance.
		for(int i = 0; i < 400; i++) {
			log.clear();
			banners(new Banner("unlikely", 1, 1, false), new Banner("likely", 1, 3, false)).showBanner(outer);
			likelyFirst += log.get(0).equals("likely") ? 1 : 0;
		}
		assertTrue("about three in four: " + likelyFirst, likelyFirst > 250 && likelyFirst < 350);
	}

	@Test
	public void interstitialsFallBackOnFailureAndTellTheListenerOnceAllFail() {
		InterstitialManager manager = new InterstitialManager(host.activity, new MasterFileManager(host.activity));
		manager.adProviderManagers.clear();
		for(final String name : new String[] {"a", "b"}) {
			InterstitialProviderManager provider = new InterstitialProviderManager() {
				@Override
				public void onCreate(Activity activity) {
				}

				@Override
				public void requestInterstitial(InterstitialRequestListener listener) {
					log.add(name);
					listener.error();
				}

				@Override
				public void showInterstitial(InterstitialListener listener) {
				}
			};
			provider.providerName = name;
			// The providers are added in the order their priorities give.
			provider.priority = name.equals("a") ? 1 : 2;
			manager.adProviderManagers.add(provider);
		}
		manager.requestInterstitial(requests);
		assertEquals(List.of("a", "b", "error"), log);
	}

	@Test
	public void appodealReportsAFailedLoadAsAFailure() {
		BannerManager banners = new BannerManager(host.activity, new MasterFileManager(host.activity));
		banners.onCreate();
		banners.showBanner(outer);
		((AppodealBannerProviderManager) banners.adProviderManagers.get(0)).onBannerFailedToLoad();
		banners.showBanner(outer);
		assertEquals("and the next show replays no load", List.of("failed"), log);
		InterstitialManager interstitials = new InterstitialManager(host.activity, new MasterFileManager(host.activity));
		interstitials.requestInterstitial(requests);
		((AppodealInterstitialProviderManager) interstitials.adProviderManagers.get(0)).onInterstitialFailedToLoad();
		assertEquals(List.of("failed", "error"), log);
	}

	/** The house banner a new manager shows, requested before its house file arrives: its link. */
	String houseBanner(int savedIndex, SharedPreferences prefs) {
		// The saved index is read when the manager is built, so it is stored first.
		prefs.edit().putInt("CURR_INDEX", savedIndex).commit();
		MasterFileManager files = new MasterFileManager(host.activity);
		BannerManager manager = new BannerManager(host.activity, files);
		Stage stage = host.game().hudStage;
		manager.requestHouseAd(stage);
		manager.showHouseAd(stage, outer);
		// Nothing shows before the house file is fetched; the request is kept and served once the
		// file arrives.
		assertNull(manager.houseAdImage);
		files.obtainMasterFile();
		host.until("the house banner", 5, () -> manager.houseAdImage != null && stage.getActors().contains(manager.houseAdImage, true));
		assertEquals("the inactive entry is dropped", 2, manager.houseAdParams.androidParams.size);
		host.tap(manager.houseAdImage);
		manager.hideHouseAd(stage);
		// The link opened by the tap, read from the last started activity.
		return host.started().getDataString();
	}

	@Test
	public void houseBannersRotateOverTheActiveEntriesKeepingTheIndex() {
		SharedPreferences prefs = host.activity.getSharedPreferences(host.activity.getPackageName() + ".house_banner_params", 0);
		// Saved index 1 shows the second active entry and stores 2; with two active entries, 2
		// wraps to the first entry and stores 1.
		assertEquals("https://example.com/house-banner-2", houseBanner(1, prefs));
		assertEquals(2, prefs.getInt("CURR_INDEX", -1));
		assertEquals("wraps to the first", "https://example.com/house-banner-1", houseBanner(2, prefs));
		assertEquals(1, prefs.getInt("CURR_INDEX", -1));
	}
}
