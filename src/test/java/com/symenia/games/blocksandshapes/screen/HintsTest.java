/*
 * Plays stages through LauncherHost under Robolectric to check using hints, the per-stage limit
 * and buying hints, using the drop, solve and corner helpers from PlayTest. start opens the title
 * and keeps the game's SaveDataManager, whose player starts with 5 hints. useHint runs the whole
 * open, confirm and close sequence, with frames for the window animations. clues counts clue
 * pieces and asserts that each one sits where the solution puts it. buyFirstProduct walks from an
 * empty hint count to the please-wait window, which host.checkout then answers.
 */
package com.symenia.games.blocksandshapes.screen;

import static com.symenia.games.blocksandshapes.screen.PlayTest.corner;
import static com.symenia.games.blocksandshapes.screen.PlayTest.drop;
import static com.symenia.games.blocksandshapes.screen.PlayTest.solve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.symenia.games.blocksandshapes.android.LauncherHost;
import com.symenia.games.blocksandshapes.enums.GameStatus;
import com.symenia.games.blocksandshapes.enums.PieceStatus;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.go.PieceGO;
import com.symenia.games.blocksandshapes.savedatamanager.SaveDataManager;
import com.symenia.games.blocksandshapes.ui.PurchaseHintButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 8 and 9: hints, and buying them from the store; the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class HintsTest {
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

	String text(String key) {
		return host.game().textManager.getString(key);
	}

	int prefsHints() {
		// -1 as the default tells "never saved" apart from a saved 0.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.symenia.games.blocksandshapes", 0)
				.getInt("com.symenia.games.blocksandshapes.hints", -1);
	}

	void useHint() {
		host.tap(host.button("clue_button"));
		// 0.5 lets the window finish opening so its ok button exists; 0.6 after the tap lets it
		// close before the next hint.
		host.frames(0.5f);
		host.tap(host.button("ok_button"));
		host.frames(0.6f);
	}

	int clues(GameScreen stage) {
		int clues = 0;
		for(PieceGO piece : stage.pieces) {
			if(piece.getStatus() == PieceStatus.CLUE) {
				clues++;
				// corner, from PlayTest, gives the piece's current board position, which must
				// equal the clue position the piece was given.
				assertEquals("a clue lies at its place in the solution", piece.getCluePosition(), corner(stage, stage.pieces.indexOf(piece)));
			}
		}
		return clues;
	}

	@Test
	public void usingAHintPlacesARandomTrayPieceAsAClue() {
		GameScreen stage = host.stage(StageType.EASY, 2);
		host.tap(host.button("clue_button"));
		host.frames(0.5f);
		assertNotNull(host.label(text("gamescreen.usehintpopup.text")));
		// The use-hint window shows the 5 hints the player starts with.
		assertNotNull("the hints left", host.label("5"));
		host.tap(host.button("ok_button"));
		assertEquals(1, clues(stage));
		// One hint lowers both the in-memory and the saved count from 5 to 4 and raises usedHints
		// to 1.
		assertEquals(4, save.hints);
		assertEquals(4, prefsHints());
		assertEquals(1, save.usedHints);
		host.frames(0.6f);
		assertEquals(GameStatus.IN_PLAY, stage.gameStatus);
	}

	/** With no hints left: the no-more-hints window, then the purchase window; taps its first product. */
	void buyFirstProduct() {
		// Set after the stage opens, so the clue button takes the no-more-hints branch.
		save.hints = 0;
		host.tap(host.button("clue_button"));
		host.frames(0.5f);
		assertNotNull(host.label(text("gamescreen.nomorehintspopup.nomorehints")));
		host.tap(host.button("ok_button"));
		// 1.1 covers the first window closing and the purchase window opening.
		host.frames(1.1f);
		assertNotNull(host.label(text("gamescreen.purchasehintspopup.title")));
		// The first PurchaseHintButton in actor order; buyingHintsCreditsThemWhenPaid shows that
		// it is the 5-hint pack.
		for(Actor actor : host.actors()) {
			if(actor instanceof PurchaseHintButton) {
				host.tap(actor);
				break;
			}
		}
		host.frames(0.1f);
		assertNotNull(host.label(text("gamescreen.pleasewaitpopup.text")));
	}

	@Test
	public void buyingHintsCreditsThemWhenPaid() {
		// Set before buying so the checkout is recorded as paid.
		host.billing.paid = true;
		host.stage(StageType.EASY, 2);
		buyFirstProduct();
		host.checkout();
		assertNull(host.label(text("gamescreen.pleasewaitpopup.text")));
		// 0 plus the 5 hints of the first pack.
		assertEquals(5, save.hints);
		assertEquals(5, prefsHints());
		host.frames(0.5f);
		assertNotNull("then the use-hint window", host.label(text("gamescreen.usehintpopup.text")));
	}

	@Test
	public void buyingHintsUnpaidEndsInThePurchaseErrorWindow() {
		host.stage(StageType.EASY, 2);
		buyFirstProduct();
		host.checkout();
		assertNotNull(host.label(text("gamescreen.purchaseerrorpopup.text")));
		assertEquals(0, save.hints);
		assertNull(host.label(text("gamescreen.usehintpopup.text")));
	}

	@Test
	public void threeHintsPerStageThenTheMaxHintsWindow() {
		GameScreen stage = host.stage(StageType.HARD, 3);
		// Three hints on one stage lower the count from 5 to 2; the fourth tap below opens the
		// max-hints window and uses nothing.
		for(int i = 0; i < 3; i++) {
			useHint();
		}
		assertEquals(3, clues(stage));
		host.tap(host.button("clue_button"));
		host.frames(0.5f);
		assertNotNull(host.label(text("gamescreen.maxhintspopup.text")));
		assertEquals(2, save.hints);
		assertEquals(3, save.usedHints);
	}

	@Test
	public void thePurchaseWindowListsTheStoresProductsWithAmountAndPrice() {
		host.stage(StageType.EASY, 2);
		save.hints = 0;
		host.tap(host.button("clue_button"));
		host.frames(0.5f);
		host.tap(host.button("ok_button"));
		host.frames(1.1f);
		// Prices appear in the window with a space after the currency, unlike the product's stored
		// price "USD0.99".
		String[][] products = {{"5", "USD 0.99"}, {"25", "USD 3.99"}, {"50", "USD 6.99"}, {"100", "USD 11.99"}, {"250", "USD 24.99"}};
		for(String[] product : products) {
			assertNotNull(product[0], host.label(product[0]));
			assertNotNull(product[1], host.label(product[1]));
		}
	}

	@Test
	public void aClueSendsBackPiecesItOverlapsAndCanCompleteTheStage() {
		GameScreen stage = host.stage(StageType.EASY, 1);
		// Piece 0 goes on the board first, so the clue has something to overlap.
		drop(host, stage, 0, 2, 0);
		assertEquals(PieceStatus.ON_BOARD, stage.pieces.get(0).getStatus());
		useHint();
		// The hint places piece 1 and sends back piece 0, which was in the clue's way.
		assertEquals(PieceStatus.CLUE, stage.pieces.get(1).getStatus());
		assertEquals("the piece under the clue goes back", PieceStatus.IDLE, stage.pieces.get(0).getStatus());

		GameScreen second = host.stage(StageType.EASY, 1);
		// After solve, the clue placed by the hint completes the stage.
		solve(host, second, 0);
		useHint();
		assertEquals(GameStatus.STAGE_COMPLETE, second.gameStatus);
		assertNotNull(host.label(text("gamescreen.levelcompletepopup.title")));
	}
}
