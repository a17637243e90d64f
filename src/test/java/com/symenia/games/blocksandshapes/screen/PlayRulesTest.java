/*
 * Drives the game through LauncherHost under Robolectric to check where dropped pieces end up,
 * what reload keeps, how best times and experience are recorded, which stage the next button
 * opens, and how a saved level state or an older save is loaded. Every test calls start() itself
 * instead of relying on a @Before method, so one test can write preferences before the game reads
 * them; stop() destroys the host after each test. The drag, solve and completion helpers come from
 * PlayTest, so board positions are given in tiles, each one tenth of the board width.
 */
package com.symenia.games.blocksandshapes.screen;

import static com.symenia.games.blocksandshapes.screen.PlayTest.corner;
import static com.symenia.games.blocksandshapes.screen.PlayTest.drop;
import static com.symenia.games.blocksandshapes.screen.PlayTest.complete;
import static com.symenia.games.blocksandshapes.screen.PlayTest.solve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.blocksandshapes.android.LauncherHost;
import com.symenia.games.blocksandshapes.enums.GameStatus;
import com.symenia.games.blocksandshapes.enums.PieceStatus;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.go.PieceGO;
import com.symenia.games.blocksandshapes.go.level.LevelStateGO;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataGO;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataStageGO;
import com.symenia.games.blocksandshapes.savedatamanager.SaveDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules jobs 5 to 7 rest on: placement, best times, experience, the next stage, saved states. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
	/**
	 * Created fresh by start() for each test and destroyed in stop(); a test that never called
	 * start() would fail in stop().
	 */
	LauncherHost host;
	/**
	 * The game's own SaveDataManager, read after the title screen is up, so saveData reflects what
	 * the game loaded and wrote.
	 */
	SaveDataManager save;

	/**
	 * Called first in most tests, but only after the stored save is written in
	 * stagesConfiguredAfterASaveAreAddedToIt, because the game reads that save when it starts.
	 */
	void start() {
		host = new LauncherHost();
		host.title();
		save = host.game().saveDataManager;
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	@Test
	public void dropsSnapToTheGridInsideTheBoardOrGoBackToTheTray() {
		start();
		GameScreen stage = host.stage(StageType.EASY, 1);
		// Fractional tiles snap to the nearest tile: a drop at (1.6, 0.3) puts the corner at (2,
		// 0).
		drop(host, stage, 0, 1.6f, 0.3f);
		assertEquals(new Vector2(2, 0), corner(stage, 0));
		host.tap(host.button("reload_button"));
		// Column 7 would overhang the right edge, so the piece is expected to be moved in until
		// its corner is at (5, 0).
		drop(host, stage, 1, 7, 2);
		assertEquals("pulled back inside the board", new Vector2(5, 0), corner(stage, 1));

		// Piece 1 now fills the board from column 5 on, so piece 0 dropped at column 3 would
		// overlap it and must go back to the tray as IDLE.
		drop(host, stage, 0, 3, 0);
		assertEquals("overlapping a placed piece", PieceStatus.IDLE, stage.pieces.get(0).getStatus());
		// Row 12 lies above the ten-tile board, so this drop is also rejected.
		drop(host, stage, 0, 0, 12);
		assertEquals("off the board", PieceStatus.IDLE, stage.pieces.get(0).getStatus());

		// EXTRA_2 stage 1 starts with one piece already fixed on the board. Piece 1 dropped at the
		// origin overlaps it, but the same piece at its solution place is accepted.
		GameScreen fixed = host.stage(StageType.EXTRA_2, 1);
		assertEquals(1, fixed.fixedPieces.size());
		drop(host, fixed, 1, 0, 0);
		assertEquals("overlapping the fixed piece", PieceStatus.IDLE, fixed.pieces.get(1).getStatus());
		solve(host, fixed, 1);
		assertEquals(PieceStatus.ON_BOARD, fixed.pieces.get(1).getStatus());
	}

	/**
	 * Solves piece 1 and then asks for a clue, which marks piece 0 or piece 2. Reload must put the
	 * solved piece back in the tray while the clue piece and the fixed piece stay where they are.
	 */
	@Test
	public void reloadKeepsCluesAndFixedPieces() {
		start();
		GameScreen stage = host.stage(StageType.EXTRA_2, 1);
		solve(host, stage, 1);
		host.tap(host.button("clue_button"));
		host.frames(0.5f);
		host.tap(host.button("ok_button"));
		// Only piece 1 is on the board, so the clue can go to piece 0 or piece 2; the index that
		// received it is used for the checks after reload.
		int clue = stage.pieces.get(0).getStatus() == PieceStatus.CLUE ? 0 : 2;
		assertEquals(PieceStatus.CLUE, stage.pieces.get(clue).getStatus());
		float fixedX = stage.fixedPieces.get(0).getPlayPolygon().getX();
		host.frames(0.6f);

		host.tap(host.button("reload_button"));
		assertEquals(PieceStatus.IDLE, stage.pieces.get(1).getStatus());
		assertEquals(PieceStatus.CLUE, stage.pieces.get(clue).getStatus());
		assertEquals(1, stage.fixedPieces.size());
		assertEquals(fixedX, stage.fixedPieces.get(0).getPlayPolygon().getX(), 0);
	}

	/**
	 * Times 50, 80, then 20 for the same stage: 80 is slower and leaves the best time at 50, and
	 * 20 replaces it. Experience stays at the 5 from the first clear, and the completion counts
	 * stay at 1.
	 */
	@Test
	public void bestTimeOnlyImprovesAndReplaysGiveNoExperience() throws Exception {
		start();
		complete(host, host.stage(StageType.EASY, 1), 50);
		SaveDataStageGO first = save.saveData.getEasyStages().get(0);
		assertEquals(50, first.getHighScore(), 0.5f);
		complete(host, host.stage(StageType.EASY, 1), 80);
		assertEquals(50, first.getHighScore(), 0.5f);
		complete(host, host.stage(StageType.EASY, 1), 20);
		assertEquals(20, first.getHighScore(), 0.5f);
		assertEquals(5, save.saveData.getLevelExperience());
		assertEquals(5, save.saveData.getTotalExperience());
		assertEquals(1, save.saveData.getLevelsCompleted());
		assertEquals(1, save.saveData.getEasyStagesCompleted());
	}

	/**
	 * HARD stage 3 has eight pieces, worth 30 experience, which is enough to go up two levels from
	 * level 1 in one clear.
	 */
	@Test
	public void oneClearCanGiveSeveralLevelsEachWithAHint() throws Exception {
		start();
		GameScreen stage = host.stage(StageType.HARD, 3);
		assertEquals(8, stage.pieces.size());
		complete(host, stage, 30);
		// eight pieces give 30: 13 reach level 2, the next 17 reach level 3
		assertEquals(3, save.saveData.getLevel());
		assertEquals(0, save.saveData.getLevelExperience());
		assertEquals(30, save.saveData.getTotalExperience());
		// Two levels gained, so the hint count is expected to be 5 + 2 = 7.
		assertEquals(5 + 2, save.hints);
		// The hint count is also checked in the app's shared preferences, so the new value has to
		// be written, not just held in memory.
		assertEquals(7, RuntimeEnvironment.getApplication().getSharedPreferences("com.symenia.games.blocksandshapes", 0)
				.getInt("com.symenia.games.blocksandshapes.hints", 0));
	}

	/**
	 * Completes a stage without dragging. It marks every piece ON_BOARD and calls
	 * validateStageComplete directly, waits half a second, taps next, and waits up to 3 s for a
	 * different GameScreen. The new screen must open at stage 1, because each call passes a
	 * group's last stage; its type is returned.
	 */
	StageType next(StageType type, int number) {
		GameScreen stage = host.stage(type, number);
		for(PieceGO piece : stage.pieces) {
			piece.setStatus(PieceStatus.ON_BOARD);
		}
		stage.validateStageComplete();
		host.frames(0.5f);
		host.tap(host.button("next_button"));
		host.until("the next stage", 3, () -> host.screen(GameScreen.class) != stage);
		assertEquals(1, host.screen(GameScreen.class).stageNumber);
		return host.screen(GameScreen.class).stageType;
	}

	@Test
	public void nextAfterAGroupsLastStageOpensTheNextGroupAndAfterExtra2Easy() {
		start();
		assertEquals(StageType.NORMAL, next(StageType.EASY, 3));
		// The managed-mesh report is taken after the first move. The two later moves must leave it
		// unchanged, so each screen that is left behind must release its meshes.
		String meshes = Mesh.getManagedStatus();
		assertEquals(StageType.EXTRA_1, next(StageType.HARD, 3));
		assertEquals(StageType.EASY, next(StageType.EXTRA_2, 3));
		assertEquals("the stages left behind keep no meshes", meshes, Mesh.getManagedStatus());
	}

	/**
	 * Saves a HARD 3 state before the stage opens: pieces 0 to 2 as clues, piece 7 in play at
	 * (300, 700), clock at 42. Opening the stage must restore all of this. With three clues
	 * already used, asking for another must bring up the max-hints window.
	 */
	@Test
	public void aSavedStateRestoresCluesCountingTowardTheThreeHints() {
		start();
		LevelStateGO state = new LevelStateGO();
		state.getCluePieces().addAll(0, 1, 2);
		state.getInPlayPieces().add(7);
		state.getInPlayPiecePositions().add(new Vector2(300, 700));
		state.setTime(42);
		save.saveLevelState(state, StageType.HARD, 3);

		GameScreen stage = host.stage(StageType.HARD, 3);
		for(int i = 0; i < 3; i++) {
			assertEquals(PieceStatus.CLUE, stage.pieces.get(i).getStatus());
			assertEquals(stage.pieces.get(i).getCluePosition(), corner(stage, i));
		}
		assertEquals(PieceStatus.ON_BOARD, stage.pieces.get(7).getStatus());
		assertEquals(300, stage.pieces.get(7).getPlayPolygon().getX(), 0);
		// The three restored clues count as used, so this tap is expected to show the max-hints
		// window rather than a fourth clue.
		host.tap(host.button("clue_button"));
		host.frames(0.5f);
		assertNotNull("three clues used: the max-hints window", host.label(host.game().textManager.getString("gamescreen.maxhintspopup.text")));
	}

	/**
	 * An older save has only two stages in each of the easy, medium and hard groups. It is written
	 * as JSON to the savedata preference, then the game is started. The game must extend every
	 * group, including both extra groups, to three stages, keep level 4 and the cleared flag, and
	 * write the extended save back.
	 */
	@Test
	public void stagesConfiguredAfterASaveAreAddedToIt() {
		SaveDataGO old = new SaveDataGO();
		old.setLevel(4);
		old.setEasyStages(new Array<SaveDataStageGO>());
		old.setMediumStages(new Array<SaveDataStageGO>());
		old.setHardStages(new Array<SaveDataStageGO>());
		for(int i = 0; i < 2; i++) {
			old.getEasyStages().add(new SaveDataStageGO());
			old.getMediumStages().add(new SaveDataStageGO());
			old.getHardStages().add(new SaveDataStageGO());
		}
		old.getEasyStages().get(0).setCleared(true);
		RuntimeEnvironment.getApplication().getSharedPreferences("com.symenia.games.blocksandshapes", 0).edit()
				.putString("com.symenia.games.blocksandshapes.savedata", new Json().toJson(old)).commit();
		start();
		SaveDataGO data = save.saveData;
		assertEquals(4, data.getLevel());
		// Two stages were saved and three are expected, so the stage that was missing has been
		// added.
		assertEquals(3, data.getEasyStages().size);
		assertTrue(data.getEasyStages().get(0).isCleared());
		assertEquals(3, data.getHardStages().size);
		assertEquals(3, data.getExtra1Stages().size);
		assertEquals(3, data.getExtra2Stages().size);
		// Reads the stored JSON back in, which shows the extended save was written, not only held
		// in memory.
		SaveDataGO stored = new Json().fromJson(SaveDataGO.class, RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.symenia.games.blocksandshapes", 0).getString("com.symenia.games.blocksandshapes.savedata", null));
		assertEquals(3, stored.getEasyStages().size);
	}
}
