/*
 * Plays stages through LauncherHost under Robolectric: dragging pieces onto the board, completing
 * a stage with its best time, experience and next stage, and leaving mid-stage and resuming. It
 * also supplies the static helpers used by the other screen tests. drop turns a tile position into
 * a drag. solve drops a piece at its clue position. corner turns a piece's bounds back into tiles.
 * complete solves a whole stage with its clock set just before the last drop. time and setTime
 * read and write the private clock of GameScreen through reflection.
 */
package com.symenia.games.blocksandshapes.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.symenia.games.blocksandshapes.android.LauncherHost;
import com.symenia.games.blocksandshapes.enums.GameStatus;
import com.symenia.games.blocksandshapes.enums.PieceStatus;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.go.PieceGO;
import com.symenia.games.blocksandshapes.go.level.LevelStateGO;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataGO;
import com.symenia.games.blocksandshapes.savedatamanager.SaveDataManager;
import com.symenia.games.blocksandshapes.time.TimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Jobs 5 to 7: playing a stage, completing it, leaving and resuming it. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Rebuilt before every test by start(), which opens the title screen, so each test begins from
	 * a new game.
	 */
	LauncherHost host;
	SaveDataManager save;

	@Before
	public void start() {
		host = new LauncherHost();
		host.title();
		save = host.game().saveDataManager;
	}

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	/** Drags a piece from its tray slot so that its lower left corner lands on board tile (x, y). */
	static void drop(LauncherHost host, GameScreen stage, int piece, float tileX, float tileY) {
		Rectangle slot = stage.stillRectangles.get(piece);
		float tile = stage.boardRectangle.width / 10;
		float width = stage.pieces.get(piece).getPlayPolygon().getBoundingRectangle().width;
		host.drag(stage.camera, slot.x + slot.width / 2, slot.y + slot.height / 2,
				stage.boardRectangle.x + tileX * tile + width / 2, stage.boardRectangle.y + tileY * tile);
	}

	/** Drops a piece at its place in the solution. */
	static void solve(LauncherHost host, GameScreen stage, int piece) {
		Vector2 place = stage.pieces.get(piece).getCluePosition();
		drop(host, stage, piece, place.x, place.y);
	}

	/**
	 * The inverse of drop's arithmetic: a piece whose bounds start 160 right of the board with
	 * tiles of 80 gives x = 2.
	 */
	static Vector2 corner(GameScreen stage, int piece) {
		Rectangle bounds = stage.pieces.get(piece).getPlayPolygon().getBoundingRectangle();
		float tile = stage.boardRectangle.width / 10;
		return new Vector2((bounds.x - stage.boardRectangle.x) / tile, (bounds.y - stage.boardRectangle.y) / tile);
	}

	/**
	 * GameScreen's clock is a private field, so it is read through reflection. This depends on the
	 * field keeping the name "time" and the type float.
	 */
	static float time(GameScreen stage) throws ReflectiveOperationException {
		Field time = GameScreen.class.getDeclaredField("time");
		time.setAccessible(true);
		return time.getFloat(stage);
	}

	static void setTime(GameScreen stage, float seconds) throws ReflectiveOperationException {
		Field time = GameScreen.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setFloat(stage, seconds);
	}

	/** Solves the stage, its clock set to this many seconds before the last drop. */
	public static void complete(LauncherHost host, GameScreen stage, float seconds) throws ReflectiveOperationException {
		for(int i = 0; i < stage.pieces.size() - 1; i++) {
			solve(host, stage, i);
		}
		setTime(stage, seconds);
		solve(host, stage, stage.pieces.size() - 1);
		assertEquals(GameStatus.STAGE_COMPLETE, stage.gameStatus);
	}

	static void assertCorner(float x, float y, Vector2 corner) {
		assertEquals(x, corner.x, 0.01f);
		assertEquals(y, corner.y, 0.01f);
	}

	/**
	 * Sets the screen directly instead of calling host.stage, so the fade-in can be seen: 0.2 s
	 * in, the stage is still fading and the clock has not started. A drop at (0.3, 0.2) snaps to
	 * (0, 0), and reload returns the piece to the tray.
	 */
	@Test
	public void playsAStageDraggingPiecesOntoTheGrid() throws Exception {
		host.game().setScreen(new GameScreen(host.game(), StageType.EASY, 1));
		GameScreen stage = host.screen(GameScreen.class);
		host.frames(0.2f);
		assertEquals(GameStatus.FADE_IN, stage.gameStatus);
		assertEquals(0, time(stage), 0);
		host.until("play", 2, () -> stage.gameStatus == GameStatus.IN_PLAY);
		assertEquals(2, stage.pieces.size());
		for(PieceGO piece : stage.pieces) {
			assertEquals(PieceStatus.IDLE, piece.getStatus());
		}
		host.frames(0.3f);
		assertTrue("the clock runs in play", time(stage) > 0.2f);

		drop(host, stage, 0, 0.3f, 0.2f);
		assertEquals(PieceStatus.ON_BOARD, stage.pieces.get(0).getStatus());
		assertCorner(0, 0, corner(stage, 0));

		host.tap(host.button("reload_button"));
		assertEquals(PieceStatus.IDLE, stage.pieces.get(0).getStatus());

		solve(host, stage, 0);
		solve(host, stage, 1);
		assertEquals(GameStatus.STAGE_COMPLETE, stage.gameStatus);
		// Once the stage is complete, further frames must not change the clock.
		float finished = time(stage);
		host.frames(0.2f);
		assertEquals("the clock stops when the stage is complete", finished, time(stage), 0);
	}

	/**
	 * After a two-piece EASY 1 clear, the stage is marked cleared with the clock as its best time,
	 * and the 5 experience leaves the player at level 1.
	 */
	@Test
	public void completingSavesBestTimeGivesExperienceAndNextOpensTheNextStage() throws Exception {
		GameScreen stage = host.stage(StageType.EASY, 1);
		solve(host, stage, 0);
		solve(host, stage, 1);
		float time = time(stage);
		SaveDataGO data = save.saveData;
		assertTrue(data.getEasyStages().get(0).isCleared());
		assertEquals(time, data.getEasyStages().get(0).getHighScore(), 0);
		assertEquals(1, data.getLevelsCompleted());
		assertEquals(1, data.getEasyStagesCompleted());
		assertEquals("two pieces give 5 in the experience table", 5, data.getLevelExperience());
		assertEquals(1, data.getLevel());

		// Keeps the last ProgressBar among the host's actors. The test expects it to be the
		// experience bar, filling to 5 out of the 13 needed for level 2.
		ProgressBar bar = null;
		for(Actor actor : host.actors()) {
			if(actor instanceof ProgressBar) {
				bar = (ProgressBar) actor;
			}
		}
		ProgressBar experience = bar;
		host.until("the bar filled", 5, () -> experience.getValue() == 5);
		assertEquals(13, experience.getMaxValue(), 0);

		host.tap(host.button("next_button"));
		host.until("the next stage", 3, () -> host.screen(GameScreen.class) != stage);
		assertEquals(StageType.EASY, host.screen(GameScreen.class).stageType);
		assertEquals(2, host.screen(GameScreen.class).stageNumber);

		// Reopening stage 1 must show its best time, formatted from the clock in milliseconds.
		host.stage(StageType.EASY, 1);
		assertNotNull("the best time shows", host.label(host.game().textManager.getString("gamescreen.best", TimeHelper.formatTime((long) (time * 1000)))));
	}

	/**
	 * Placing piece 0, waiting, then pressing back must save a state holding that piece and the
	 * clock. Reopening stage 2 from the stage list restores both. Solving pieces 1 and 2 then
	 * completes the stage and deletes the state.
	 */
	@Test
	public void leavingMidStageSavesItAndReopeningRestoresIt() throws Exception {
		GameScreen stage = host.stage(StageType.EASY, 2);
		solve(host, stage, 0);
		host.frames(0.3f);
		Vector2 placed = corner(stage, 0);
		host.back();
		float time = time(stage);
		LevelStateGO state = save.getLevelState(StageType.EASY, 2);
		assertEquals(1, state.getInPlayPieces().size);
		assertEquals(0, (int) state.getInPlayPieces().get(0));
		assertEquals(time, state.getTime(), 0);

		StageSelectScreen stages = host.screen(StageSelectScreen.class);
		// Child 1 of the stage list's button table is tapped to reopen stage 2, the stage that was
		// left.
		host.tap(stages.buttonsTable.getChildren().get(1));
		GameScreen reopened = host.screen(GameScreen.class);
		assertEquals(PieceStatus.ON_BOARD, reopened.pieces.get(0).getStatus());
		assertEquals(placed, corner(reopened, 0));
		assertEquals(time, time(reopened), 0);

		host.until("play", 2, () -> reopened.gameStatus == GameStatus.IN_PLAY);
		solve(host, reopened, 1);
		solve(host, reopened, 2);
		assertEquals(GameStatus.STAGE_COMPLETE, reopened.gameStatus);
		assertNull("completing deletes the saved state", save.getLevelState(StageType.EASY, 2));
	}
}
