package com.symenia.games.blocksandshapes.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.symenia.games.blocksandshapes.screen.TitleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 1, and the start command: the launcher starts, the loading animation plays while assets load, then the title. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void startsThroughLoadingToTitleShowingLevelOne() throws Exception {
		LauncherHost host = new LauncherHost();
		host.startToTitle();
		System.out.println("AndroidLauncher passed through: " + host.screens);
		assertEquals(Arrays.asList("LoadingScreen", "TitleScreen"), host.screens);
		assertNotNull(host.screen(TitleScreen.class));
		assertNotNull("the title shows the player's level", host.label("1"));
		host.destroy();
	}
}
