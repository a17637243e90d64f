/*
 * Drives the title, difficulty select, stage select and game screens with taps and back presses
 * through LauncherHost, checking what they show, save and record. start only builds the host, so
 * each test opens the title itself. shown reports whether an actor is on the HUD stage, which is
 * how the quit window's opening and closing are seen. host.screens logs each screen in the order
 * it was shown, which the second test compares at its end.
 */
package com.symenia.games.blocksandshapes.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.symenia.games.blocksandshapes.android.LauncherHost;
import com.symenia.games.blocksandshapes.enums.StageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2 to 4: the title, the difficulty select and the stage select, driven by taps and keys. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	LauncherHost host;

	@Before
	public void start() {
		host = new LauncherHost();
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	boolean shown(Actor actor) {
		// Compares by identity, so only that very actor counts.
		return host.game().hudStage.getActors().contains(actor, true);
	}

	@Test
	public void titleTogglesSoundOpensPlayAndQuits() {
		TitleScreen title = host.title();
		host.tap(title.soundButton);
		// The first tap disables sound, saves the setting in preferences and swaps the button's
		// style to sound off; the second tap undoes all three.
		assertTrue(host.game().saveDataManager.soundDisabled);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.symenia.games.blocksandshapes", 0)
				.getBoolean("com.symenia.games.blocksandshapes.sounddisabled", false));
		assertSame(host.game().assetManager.hudSkin.get("sound_off_button", Button.ButtonStyle.class), title.soundButton.getStyle());
		host.tap(title.soundButton);
		assertFalse(host.game().saveDataManager.soundDisabled);
		assertSame(host.game().assetManager.hudSkin.get("sound_on_button", Button.ButtonStyle.class), title.soundButton.getStyle());

		host.tap(title.playButton);
		assertNotNull(host.screen(DifficultySelectScreen.class));
		host.back();
		// The title is looked up again as the screen now shown after going back.
		title = host.screen(TitleScreen.class);

		// back opens the quit window and closes it, and opens it again
		host.back();
		// 0.5 lets the quit window finish opening and 0.6 lets it finish closing; a second back
		// press closes an open window.
		host.frames(0.5f);
		assertTrue(shown(title.quitWindow));
		host.back();
		host.frames(0.6f);
		assertFalse(shown(title.quitWindow));
		host.back();
		host.frames(0.5f);
		assertTrue(shown(title.quitWindow));
		host.tap(host.button("cancel_button"));
		host.frames(0.6f);
		assertFalse(shown(title.quitWindow));
		// Cancel closes the window and keeps the activity running; ok below finishes it.
		assertFalse(host.activity.isFinishing());

		host.back();
		host.frames(0.5f);
		host.tap(host.button("ok_button"));
		host.frames(0.8f);
		assertTrue(host.activity.isFinishing());
	}

	/**
	 * Walks nested groups depth first and collects the text of every label in child order.
	 */
	static List<String> texts(Group group) {
		List<String> texts = new ArrayList<>();
		for(Actor actor : group.getChildren()) {
			if(actor instanceof Label) {
				texts.add(((Label) actor).getText().toString());
			} else if(actor instanceof Group) {
				texts.addAll(texts((Group) actor));
			}
		}
		return texts;
	}

	@Test
	public void difficultyCountsClearedStagesAndStageSelectMarksAndOpensThem() {
		TitleScreen title = host.title();
		// Clears easy stage 2 (index 1) before opening the difficulty screen, so the easy count
		// reads 1/3.
		host.game().saveDataManager.saveData.getEasyStages().get(1).setCleared(true);
		host.tap(title.playButton);
		DifficultySelectScreen difficulty = host.screen(DifficultySelectScreen.class);
		assertTrue(texts(difficulty.easyButton).contains("1/3"));
		assertTrue(texts(difficulty.mediumButton).contains("0/3"));
		assertTrue(texts(difficulty.extra2Button).contains("0/3"));

		host.tap(difficulty.easyButton);
		StageSelectScreen stages = host.screen(StageSelectScreen.class);
		assertEquals(StageType.EASY, stages.stageType);
		List<String> numbers = new ArrayList<>();
		for(Actor button : stages.buttonsTable.getChildren()) {
			numbers.add(((TextButton) button).getText().toString());
			boolean complete = ((TextButton) button).getStyle() == host.game().assetManager.hudSkin.get("level_select_complete_button", TextButton.TextButtonStyle.class);
			// numbers already holds this button's text, so a size of 2 picks the second button,
			// the only one marked complete.
			assertEquals(numbers.size() == 2, complete);
		}
		assertEquals(Arrays.asList("1", "2", "3"), numbers);

		// Index 2 opens stage 3.
		host.tap(stages.buttonsTable.getChildren().get(2));
		GameScreen stage = host.screen(GameScreen.class);
		assertEquals(StageType.EASY, stage.stageType);
		assertEquals(3, stage.stageNumber);
		host.back();
		host.tap(host.screen(StageSelectScreen.class).backButton);
		assertNotNull(host.screen(DifficultySelectScreen.class));
		host.back();
		assertNotNull(host.screen(TitleScreen.class));
		// LoadingScreen comes first because the host starts there before the title.
		assertEquals(Arrays.asList("LoadingScreen", "TitleScreen", "DifficultySelectScreen", "StageSelectScreen", "GameScreen",
				"StageSelectScreen", "DifficultySelectScreen", "TitleScreen"), host.screens);
	}
}
