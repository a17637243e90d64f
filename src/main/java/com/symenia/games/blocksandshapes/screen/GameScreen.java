/*
 * Runs one puzzle stage. It lays out the board, the piece tray and the HUD from the screen size,
 * loads the stage's pieces from a JSON file, and draws the empty cells, the pieces and a white
 * fade overlay on each frame. It also handles hints, in-app hint purchases, stage completion and
 * the move to the next stage. The constructor calls buildStage, which creates the rectangles and
 * popup windows; show then calls init, which reads those rectangles, so buildStage must run first.
 * The shared state machine is gameStatus: FADE_IN, then IN_PLAY while the clock runs, PAUSED under
 * hint popups, STAGE_COMPLETE, and FADE_OUT before the screen switches.
 */
package com.symenia.games.blocksandshapes.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.enums.AppEnvironment;
import com.symenia.games.blocksandshapes.enums.GameStatus;
import com.symenia.games.blocksandshapes.enums.PieceStatus;
import com.symenia.games.blocksandshapes.enums.StageType;
import com.symenia.games.blocksandshapes.go.PieceGO;
import com.symenia.games.blocksandshapes.go.level.LevelGO;
import com.symenia.games.blocksandshapes.go.level.LevelStateGO;
import com.symenia.games.blocksandshapes.input.GameScreenInputProcessor;
import com.symenia.games.blocksandshapes.time.TimeHelper;
import com.symenia.games.blocksandshapes.ui.LevelCompleteWindow;
import com.symenia.games.blocksandshapes.ui.LevelUpWindow;
import com.symenia.games.blocksandshapes.ui.MaxHintsWindow;
import com.symenia.games.blocksandshapes.ui.NoMoreHintsWindow;
import com.symenia.games.blocksandshapes.ui.PleaseWaitWindow;
import com.symenia.games.blocksandshapes.ui.PurchaseErrorWindow;
import com.symenia.games.blocksandshapes.ui.PurchaseHintWindow;
import com.symenia.games.blocksandshapes.ui.RateUsWindow;
import com.symenia.games.blocksandshapes.ui.UseHintWindow;
import com.symenia.iap.IAPPurchaseListener;

import java.util.ArrayList;
import java.util.List;

public class GameScreen extends Screen {
	
	/**
	 * The rate-us offer is shown only when game.rateUsCounter, which grows on every completion, is
	 * a multiple of this value and the app is not yet marked rated. For example, counters 15 and
	 * 30 qualify and 16 does not.
	 */
	final int RATE_US_COUNTER = 15;
	/**
	 * Length of the white fade in seconds. The timers before a screen change wait for it.
	 */
	final float FADE_TIME = 0.5f;
	
	public StageType stageType;
	public int stageNumber;
	public List<PieceGO> pieces;
	public List<PieceGO> fixedPieces;
	public PieceGO selectedPiece;
	/**
	 * One tray slot per piece, in the same order as pieces; init clears and refills it.
	 */
	public List<Rectangle> stillRectangles;
	/**
	 * Square board area in screen pixels, set by buildStage.
	 */
	public Rectangle boardRectangle;
	/**
	 * Tray area below the board, where idle pieces are drawn at still scale.
	 */
	public Rectangle stillRectangle;
	/**
	 * Pixel side of one grid cell: board width divided by the level's column count.
	 */
	private float blockSize;
	/**
	 * Bottom-left corner of each board cell, indexed [column][row].
	 */
	public Vector2[][] boardPoints;
	/**
	 * Scratch list that useHint rebuilds on each call from the current IDLE pieces.
	 */
	private List<PieceGO> cluePieces;
	/**
	 * Seconds spent in play; it advances only while gameStatus is IN_PLAY and is restored from
	 * saved state.
	 */
	private float time;
	public GameStatus gameStatus;
	/**
	 * Overlay alpha times FADE_TIME: it counts down to 0 during FADE_IN and up to FADE_TIME during
	 * FADE_OUT.
	 */
	private float fadeTime;
	/**
	 * Hints used on this stage, including restored clue pieces; hintButtonAction refuses a fourth.
	 */
	private int usedHints;
	
	private MaxHintsWindow maxHintsWindow;
	private NoMoreHintsWindow noMoreHintsWindow;
	private LevelCompleteWindow levelCompleteWindow;
	private UseHintWindow useHintWindow;
	private RateUsWindow rateUsWindow;
	private PurchaseHintWindow purchaseHintWindow;
	private PleaseWaitWindow pleaseWaitWindow;
	private PurchaseErrorWindow purchaseErrorWindow;
	private LevelUpWindow levelUpWindow;
	
	private Json json;
	private Label levelLabel;
	private Label currTimeLabel;
	private Label bestLabel;
	private Label playerLevelLabel;
	
	private GameScreenInputProcessor inputProcessor;
	
	/**
	 * Separate batch for the polygon sprites of the pieces. The screen owns it and dispose
	 * releases it.
	 */
	PolygonSpriteBatch polyBatch;
	
	public GameScreen(BlocksAndShapesGame p_game, StageType p_stageType, int p_stageNumber){
		super(p_game);
		stageType = p_stageType;
		stageNumber = p_stageNumber;
		pieces = new ArrayList<PieceGO>();
		fixedPieces = new ArrayList<PieceGO>();
		cluePieces = new ArrayList<PieceGO>();
		json = new Json();
		inputProcessor = new GameScreenInputProcessor(this);
		polyBatch = new PolygonSpriteBatch();
		// Gives polygons the same projection as game.batcher, so pieces and board cells line up in
		// one coordinate space.
		polyBatch.setProjectionMatrix(game.batcher.getProjectionMatrix());
		
		// Must come before init, because init reads boardRectangle, stillRectangle and
		// stillRectangles.
		buildStage();
	}

	/**
	 * Draws in layers: empty cells, then pieces by status, then fixed pieces, then the HUD. The
	 * selected piece and its shadow come next, above the HUD, so a dragged piece stays visible
	 * over buttons. The fade overlay is drawn last.
	 */
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// The clock stops during fades, hint popups and after completion. Example: 12.5 s becomes
		// 12500 ms for formatTime.
		if(gameStatus == GameStatus.IN_PLAY){
			time += delta;
			currTimeLabel.setText(TimeHelper.formatTime((long)(time * 1000)));
		}

		game.batcher.begin();
		for(int i = 0; i < boardPoints.length; i++){
			for(int j = 0; j < boardPoints[i].length; j++){
				// A single sprite, sized to blockSize in init, is moved and drawn once for every
				// cell.
				game.assetManager.emptyStoneSprite.setPosition(boardPoints[i][j].x, boardPoints[i][j].y);
				game.assetManager.emptyStoneSprite.draw(game.batcher);
			}
		}
		game.batcher.end();
		
		polyBatch.begin();
		for(int i = 0; i < pieces.size(); i++){
			// IDLE pieces draw their still polygon in the tray; ON_BOARD, DRAGGING and CLUE pieces
			// draw their play polygon. Other statuses, such as ERROR, are not drawn by this loop.
			if(pieces.get(i).getStatus() == PieceStatus.IDLE){
				pieces.get(i).getStillPolygon().draw(polyBatch);
			} else if(pieces.get(i).getStatus() == PieceStatus.ON_BOARD
					|| pieces.get(i).getStatus() == PieceStatus.DRAGGING){
				pieces.get(i).getPlayPolygon().draw(polyBatch);
			} else if(pieces.get(i).getStatus() == PieceStatus.CLUE){
				pieces.get(i).getPlayPolygon().draw(polyBatch);
			}
		}
		// Fixed pieces come from the level file, are never in pieces and are always drawn on the
		// board.
		for(int i = 0; i < fixedPieces.size(); i++){
			fixedPieces.get(i).getPlayPolygon().draw(polyBatch);
		}
		polyBatch.end();
		
		game.hudStage.act();
		game.hudStage.draw();
		
		// The shadow is stretched to the piece's scaled bounding rectangle and drawn before the
		// piece so it sits underneath.
		if(selectedPiece != null){
			game.batcher.begin();
			game.batcher.draw(game.assetManager.pieceShadowRegion, 
					selectedPiece.getScaledBoundingRectangle().x, 
					selectedPiece.getScaledBoundingRectangle().y, 
					selectedPiece.getScaledBoundingRectangle().width, 
					selectedPiece.getScaledBoundingRectangle().height);
			game.batcher.end();
			
			polyBatch.begin();
			selectedPiece.getPlayPolygon().draw(polyBatch);
			polyBatch.end();
		}
		
		// Blending is needed for the overlay's partial alpha and is turned off again at the end of
		// the frame.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		if(gameStatus == GameStatus.FADE_IN){
			game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		    // Alpha is fadeTime / FADE_TIME. For example, 0.25 s left of a 0.5 s fade gives alpha
		    // 0.5.
		    game.shapeRenderer.setColor(1, 1, 1, fadeTime / FADE_TIME);
		    game.shapeRenderer.rect(0, 0, screenWidth, screenHeight);
		    game.shapeRenderer.end();
			
			// When the countdown reaches 0 it is clamped, and play starts, which also starts the
			// clock.
			fadeTime -= delta;
			if(fadeTime <= 0){
				fadeTime = 0;
				gameStatus = GameStatus.IN_PLAY;
			}
		} else if(gameStatus == GameStatus.FADE_OUT){
			game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		    game.shapeRenderer.setColor(1, 1, 1, fadeTime / FADE_TIME);
		    game.shapeRenderer.rect(0, 0, screenWidth, screenHeight);
		    game.shapeRenderer.end();
			
			// FADE_OUT clamps at full white and holds there. A Timer set for FADE_TIME changes the
			// screen, so the overlay is opaque by then.
			fadeTime += delta;
			if(fadeTime >= FADE_TIME){
				fadeTime = FADE_TIME;
			}
		}
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Resets the screen to a fresh stage, builds the grid and tray from the level file, places
	 * fixed pieces, then applies any saved partial state.
	 */
	@Override
	public void init() {
		super.init();
		
		selectedPiece = null;
		pieces.clear();
		fixedPieces.clear();
		cluePieces.clear();
		// Each start fades in from fully white over FADE_TIME.
		gameStatus = GameStatus.FADE_IN;
		fadeTime = FADE_TIME;
		game.piecesGenerator.initScale();
		time = 0;
		
		String fileString = "stages/";
		// Builds the level path, for example stages/easy/3.json. NORMAL reads the medium folder,
		// and an unlisted type leaves no folder.
		switch (stageType) {
		case EASY:
			fileString += "easy/";
			break;
		case NORMAL:
			fileString += "medium/";
			break;
		case HARD:
			fileString += "hard/";
			break;
		case EXTRA_1:
			fileString += "extra1/";
			break;
		case EXTRA_2:
			fileString += "extra2/";
			break;
		default:
			break;
		}
		
		fileString += stageNumber+".json";
		// The level gives W columns, H rows, the P piece list and an optional F list of fixed
		// pieces.
		LevelGO levelGO = json.fromJson(LevelGO.class, Gdx.files.internal(fileString));
		
		// The first index is the column (W) and the second is the row (H), matching the [i][j]
		// loops in render.
		boardPoints = new Vector2[levelGO.getW()][levelGO.getH()];
		
		Vector2 initialPoint = new Vector2(boardRectangle.x, boardRectangle.y);
		
		for(int i = 0; i < boardPoints.length; i++){
			for(int j = 0; j < boardPoints[i].length; j++){
				// Example: a 400-pixel board with W = 5 puts columns at x, x+80, x+160, x+240 and
				// x+320.
				boardPoints[i][j] = new Vector2(
						initialPoint.x + (i * boardRectangle.width / levelGO.getW()), 
						initialPoint.y + (j * boardRectangle.height / levelGO.getH()));
			}
		}
		
		// Only the width is used, so cells are square only when W equals H on the square board
		// buildStage makes.
		blockSize = boardRectangle.width / levelGO.getW();
		
		stillRectangles.clear();
		int piecesCount = levelGO.getP().size;
        float posX = stillRectangle.x;
        float posY = stillRectangle.y + stillRectangle.height;
		int colCount;
		// Up to 8 pieces sit in one row; 9 to 16 use 8 columns; more use 10. Example: 12 pieces
		// give 8 columns and ceil(12/8) = 2 rows, each half the tray height.
		if(piecesCount <= 8) colCount = piecesCount;
		else if(piecesCount <= 16) colCount = 8;
		else colCount = 10;
        int rowCount = (int)Math.ceil((float)piecesCount / colCount);
        float width = stillRectangle.width / colCount;
        float height = stillRectangle.height / rowCount;
        // Rectangles grow upward from their y, so the first row starts one slot height below the
        // tray's top edge.
        posY -= height;
		for(int i = 0; i < levelGO.getP().size; i++){
			Rectangle pieceRectangle = new Rectangle(posX, posY, width, height);
			PieceGO pieceGO = game.piecesGenerator.newPiece(levelGO.getP().get(i), boardRectangle, pieceRectangle, false);
			pieces.add(pieceGO);
			stillRectangles.add(pieceRectangle);
        	posX += width;
        	// After every colCount pieces, the layout wraps to the next row down and back to the
        	// left edge.
        	if(((i+1) % colCount == 0)){
        		posY -= height;
        		posX = stillRectangle.x;
        	}
		}
		
		for(int i = 0; i < pieces.size(); i++){
			// Applied after all pieces are created, so every tray piece gets the same still scale.
			pieces.get(i).getStillPolygon().setScale(game.piecesGenerator.getStillScale());
		}
		
		
		if(levelGO.getF() != null){
			for(int i = 0; i < levelGO.getF().size; i++){
				// Fixed pieces get the next unused tray rectangle only to satisfy newPiece. It is
				// not added to stillRectangles, and the piece is moved onto the board at once.
				Rectangle pieceRectangle = new Rectangle(posX, posY, width, height);
				PieceGO pieceGO = game.piecesGenerator.newPiece(levelGO.getF().get(i), boardRectangle, pieceRectangle, true);
				// Board origin plus cell index times blockSize, minus the polygon origin. Example:
				// board x 40, cell 2, blockSize 80, originX 30 gives 40 + 160 - 30 = 170.
				float fixedPosX = boardRectangle.x + (pieceGO.getCluePosition().x) * blockSize - pieceGO.getPlayPolygon().getOriginX();
				float fixedPosY = boardRectangle.y + (pieceGO.getCluePosition().y) * blockSize - pieceGO.getPlayPolygon().getOriginY();
				pieceGO.getPlayPolygon().setPosition(fixedPosX, fixedPosY);
				fixedPieces.add(pieceGO);
			}
		}
		
		// The cell size is known only now, so the shared empty-cell sprite is sized here.
		game.assetManager.emptyStoneSprite.setSize(blockSize, blockSize);
		
		// Saved state stores indexes into pieces, so it depends on the level file keeping the same
		// P order.
		LevelStateGO levelState = game.saveDataManager.getLevelState(stageType, stageNumber);
		if(levelState != null){
			time = levelState.getTime();
			for(int i = 0; i < levelState.getCluePieces().size; i++){
				int index = levelState.getCluePieces().get(i);
				float piecePosX = boardRectangle.x + (pieces.get(index).getCluePosition().x) * blockSize - pieces.get(index).getPlayPolygon().getOriginX();
				float piecePosY = boardRectangle.y + (pieces.get(index).getCluePosition().y) * blockSize - pieces.get(index).getPlayPolygon().getOriginY();
				pieces.get(index).getPlayPolygon().setPosition(piecePosX, piecePosY);
				// Restored clues get the same region, colour and status that useHint gives, and
				// they count toward the per-stage hint cap.
				pieces.get(index).getPlayPolygon().setRegion(pieces.get(index).getCluePolyReg());
				pieces.get(index).setStatus(PieceStatus.CLUE);
				pieces.get(index).getPlayPolygon().setColor(Color.WHITE);
				usedHints++;
			}
			// inPlayPieces and inPlayPiecePositions are parallel lists: position i belongs to
			// piece index i of the first list.
			for(int i = 0; i < levelState.getInPlayPieces().size; i++){
				int index = levelState.getInPlayPieces().get(i);
				pieces.get(index).getPlayPolygon().setPosition(levelState.getInPlayPiecePositions().get(i).x, 
						levelState.getInPlayPiecePositions().get(i).y);
				pieces.get(index).setStatus(PieceStatus.ON_BOARD);
			}
			// Set here because render refreshes the label only during IN_PLAY, and the stage is
			// still fading in.
			currTimeLabel.setText(TimeHelper.formatTime((long)(time * 1000)));
		}
	}

	/**
	 * Rebuilds the whole HUD: board and tray geometry, the title, time and best labels, three
	 * buttons, and every popup window with its listener.
	 */
	@Override
	public void buildStage() {
		game.hudStage.clear();
		
		boardRectangle = new Rectangle(0,0,0,0);
		// Screens with height/width up to 1.5 get a board half the screen height; taller screens
		// get 90% of the width. Examples: 768x1024 (1.33) gives 512; 1080x1920 (1.78) gives 972.
		if((screenHeight / screenWidth) <= 1.5f)
			boardRectangle.setSize(screenHeight * .5f, screenHeight * .5f);
		else
			boardRectangle.setSize(screenWidth * .9f, screenWidth * .9f);
		// Centred horizontally; vertically at 40% of the free space plus 5% of the width.
		boardRectangle.setPosition(
				(screenWidth - boardRectangle.getWidth()) * .5f, 
				(screenHeight - boardRectangle.getHeight()) * .4f + (screenWidth * .05f));
		stillRectangle = new Rectangle(0,0,0,0);
		// Tray height is the space under the board minus margins of 5% and about 13.9% of the
		// width. The tray sits 2.5% of the width below the board.
		stillRectangle.setSize(screenWidth * .95f, (boardRectangle.y - (screenWidth * .05f) - (screenWidth * .13888f)));
		stillRectangle.setPosition(screenWidth * .025f, (boardRectangle.getY() - stillRectangle.getHeight() - (screenWidth * .025f)));
		stillRectangles = new ArrayList<Rectangle>();
		
		String levelString = "";
		String bestTimeString = "--:--";
		// Stage numbers start at 1, so stageNumber-1 indexes the saved stage list. The best time
		// is shown only for cleared stages, otherwise "--:--".
		switch (stageType) {
		case EASY:
			levelString += game.textManager.getString("difficultyscreen.easy");
			if(game.saveDataManager.saveData.getEasyStages().get(stageNumber-1).isCleared()){
				bestTimeString =  TimeHelper.formatTime((long)(game.saveDataManager.saveData.getEasyStages().get(stageNumber-1).getHighScore() * 1000));
			}
			break;
		case NORMAL:
			levelString += game.textManager.getString("difficultyscreen.medium");
			if(game.saveDataManager.saveData.getMediumStages().get(stageNumber-1).isCleared()){
				bestTimeString = TimeHelper.formatTime((long)(game.saveDataManager.saveData.getMediumStages().get(stageNumber-1).getHighScore() * 1000));
			}
			break;
		case HARD:
			levelString += game.textManager.getString("difficultyscreen.hard");
			if(game.saveDataManager.saveData.getHardStages().get(stageNumber-1).isCleared()){
				bestTimeString = TimeHelper.formatTime((long)(game.saveDataManager.saveData.getHardStages().get(stageNumber-1).getHighScore() * 1000));
			}
			break;
		case EXTRA_1:
			levelString += game.textManager.getString("gamescreen.title.extra1");
			if(game.saveDataManager.saveData.getExtra1Stages().get(stageNumber-1).isCleared()){
				bestTimeString = TimeHelper.formatTime((long)(game.saveDataManager.saveData.getExtra1Stages().get(stageNumber-1).getHighScore() * 1000));
			}
			break;
		case EXTRA_2:
			levelString += game.textManager.getString("gamescreen.title.extra2");
			if(game.saveDataManager.saveData.getExtra2Stages().get(stageNumber-1).isCleared()){
				bestTimeString = TimeHelper.formatTime((long)(game.saveDataManager.saveData.getExtra2Stages().get(stageNumber-1).getHighScore() * 1000));
			}
			break;
		default:
			break;
		}
		// Builds the title, for example the localised difficulty name followed by " 7".
		levelString += " "+stageNumber;
		bestTimeString = game.textManager.getString("gamescreen.best", bestTimeString);
		levelLabel = new Label(levelString, game.assetManager.hudSkin, "default_gray");
		// Screen pixels are scaled by hudWidth / screenWidth into HUD units. Example: hudWidth 540
		// on a 1080-pixel screen halves every value.
		levelLabel.setSize(boardRectangle.getWidth() * hudWidth / screenWidth, hudWidth * 0.122222f);
		levelLabel.setPosition(boardRectangle.x * hudWidth / screenWidth, (boardRectangle.y + boardRectangle.height) * hudWidth / screenWidth + (hudWidth * 0.020833332f));
		levelLabel.setFontScale(0.7f);
		
		playerLevelLabel = new Label(""+game.saveDataManager.saveData.getLevel(), game.assetManager.hudSkin, "default_white");
		currTimeLabel = new Label("00:00", game.assetManager.hudSkin, "default_white");
		playerLevelLabel.setAlignment(Align.center);
		currTimeLabel.setAlignment(Align.center);
		Table levelTable = new Table();
		levelTable.setBackground(game.assetManager.hudSkin.getDrawable("game_label_level_time"));
		// The table's right edge lines up with the board's right edge, and it shares the level
		// label's y.
		levelTable.setBounds((boardRectangle.getX() + boardRectangle.getWidth()) * hudWidth / screenWidth - hudWidth * 0.3638889f, levelLabel.getY(), hudWidth * 0.3638889f, hudWidth * 0.122222f);
		// The first cell takes about 35.9% of the table width for the player level; the time label
		// gets the rest.
		levelTable.add(playerLevelLabel).size(levelTable.getWidth() * 0.35878f, levelTable.getHeight());
		levelTable.add(currTimeLabel).size(levelTable.getWidth() - levelTable.getWidth() * 0.35878f, levelTable.getHeight());
		
		bestLabel = new Label(bestTimeString, game.assetManager.hudSkin, "default_gray");
		// The best-time label sits directly above the table at 60% of its height, right aligned.
		bestLabel.setBounds(levelTable.getX(), levelTable.getY() + levelTable.getHeight(), levelTable.getWidth(), levelTable.getHeight() * 0.6f);
		bestLabel.setAlignment(Align.right);
		bestLabel.setFontScale(0.75f);
		
		Button backButton = new Button(game.assetManager.hudSkin, "back_button");
		Button refreshButton = new Button(game.assetManager.hudSkin, "reload_button");
		Button hintButton = new Button(game.assetManager.hudSkin, "clue_button");

		// Refresh is centred; hint and back sit 81/540 of the HUD width to its right and left,
		// above the best label.
		refreshButton.setBounds(hudWidth * .5f - hudWidth * 0.044444f,  bestLabel.getY() + bestLabel.getHeight(), hudWidth * 0.088888f, hudWidth * 0.088888f);
		hintButton.setBounds(refreshButton.getX() + hudWidth * 81f/540f, refreshButton.getY(), hudWidth * 0.088888f, hudWidth * 0.088888f);
		backButton.setBounds(refreshButton.getX() - hudWidth * 81f/540f, refreshButton.getY(), hudWidth * 0.088888f, hudWidth * 0.088888f);
		
		refreshButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Refresh plays its sound on click; back plays its sound on touch down instead.
				GameScreen.this.game.soundManager.playSound(GameScreen.this.game.assetManager.resetButtonSound);
				refreshButtonAction();
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		hintButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hintButtonAction();
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		backButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backButtonAction();
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				game.soundManager.playSound(GameScreen.this.game.assetManager.buttonSound);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		game.hudStage.addActor(levelLabel);
		game.hudStage.addActor(levelTable);
		game.hudStage.addActor(bestLabel);
		game.hudStage.addActor(refreshButton);
		game.hudStage.addActor(hintButton);
		game.hudStage.addActor(backButton);

		// Both share buttons run the same action. levelUp shows the level-up window and updates
		// the player level label.
		levelCompleteWindow = new LevelCompleteWindow(this, new LevelCompleteWindow.LevelCompleteWindowListener() {
			
			@Override
			public void twitterButtonPressed() {
				shareButtonAction();
			}
			
			@Override
			public void nextStageButtonPressed() {
				nextStageButtonAction();
			}
			
			@Override
			public void levelUp(int level) {
				GameScreen.this.game.hudStage.addActor(levelUpWindow);
				levelUpWindow.init();
				playerLevelLabel.setText(""+level);
			}
			
			@Override
			public void facebookButtonPressed() {
				shareButtonAction();
			}
		});
		
		useHintWindow = new UseHintWindow(this, new UseHintWindow.UseHintWindowListener() {
			
			@Override
			public void okButtonPressed() {
				// Play resumes before the clue is placed, so a clue that completes the stage leaves
				// it complete.
				gameStatus = GameStatus.IN_PLAY;
				useHint();
				useHintWindow.end();
			}

			@Override
			public void cancelButtonPressed() {
				useHintWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			}
		});
		
		maxHintsWindow = new MaxHintsWindow(this, new MaxHintsWindow.MaxHintsWindowListener() {
			
			@Override
			public void okButtonPressed() {
				maxHintsWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			}
		});
		
		// OK leads to the purchase window; cancel resumes play.
		noMoreHintsWindow = new NoMoreHintsWindow(this, new NoMoreHintsWindow.NoMoreHintsWindowListener() {
			
			@Override
			public void okButtonPressed() {
				noMoreHintsWindow.end();
				// The purchase window opens after 0.5 s. gameStatus stays PAUSED until a later
				// window resumes play.
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						GameScreen.this.game.hudStage.addActor(purchaseHintWindow);
						purchaseHintWindow.init();
					}
				}, 0.5f);
			}
			
			@Override
			public void cancelButtonPressed() {
				noMoreHintsWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			}
		});
		
		purchaseHintWindow = new PurchaseHintWindow(this, new PurchaseHintWindow.PurchaseHintWindowListener() {
			
			@Override
			public void purchaseButtonPressed(String sku) {
				purchaseHintWindow.end();
				// The please-wait window is added once purchaseConsumable returns, and either
				// listener result removes it.
				game.iapManager.purchaseConsumable(sku, new IAPPurchaseListener() {
					
					@Override
					public void purchaseOk(String sku) {
						// Each known sku adds its hint count. Any other sku adds nothing but still
						// saves and opens the use-hint window.
						pleaseWaitWindow.remove();
						if(sku.equals("com.symenia.games.blockandshapes.iap.5hints")){
							GameScreen.this.game.saveDataManager.hints += 5;
						} else if(sku.equals("com.symenia.games.blockandshapes.iap.25hints")){
							GameScreen.this.game.saveDataManager.hints += 25;
						} else if(sku.equals("com.symenia.games.blockandshapes.iap.50hints")){
							GameScreen.this.game.saveDataManager.hints += 50;
						} else if(sku.equals("com.symenia.games.blockandshapes.iap.100hints")){
							GameScreen.this.game.saveDataManager.hints += 100;
						} else if(sku.equals("com.symenia.games.blockandshapes.iap.250hints")){
							GameScreen.this.game.saveDataManager.hints += 250;
						} else if(sku.equals("com.symenia.games.blockandshapes.iap.500hints")){
							GameScreen.this.game.saveDataManager.hints += 500;
						}
						GameScreen.this.game.saveDataManager.saveHints();
						// Offers the new hints at once. The status is still PAUSED, and the
						// use-hint buttons return it to IN_PLAY.
						useHintWindow.init(game.saveDataManager.hints);
						game.hudStage.addActor(useHintWindow);
					}
					
					@Override
					public void purchaseError() {
						// On failure the error window opens, and its close button resumes play.
						pleaseWaitWindow.remove();
						GameScreen.this.game.soundManager.playSound(GameScreen.this.game.assetManager.popupSound);
						GameScreen.this.game.hudStage.addActor(purchaseErrorWindow);
						purchaseErrorWindow.init();
					}
				});
				game.hudStage.addActor(pleaseWaitWindow);
			}
			
			@Override
			public void closeButtonPressed() {
				purchaseHintWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			}
		});
		pleaseWaitWindow = new PleaseWaitWindow(this);
		
		purchaseErrorWindow = new PurchaseErrorWindow(this, new PurchaseErrorWindow.PurchaseErrorWindowListener() {
			
			@Override
			public void closeButtonPressed() {
				purchaseErrorWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			}
		});
		
        rateUsWindow = new RateUsWindow(this, new RateUsWindow.RateUsWindowListener() {
			
			@Override
			public void okButtonPressed() {
				// Marked rated first, so nextStageButtonAction never offers the window again.
				game.saveDataManager.appRated = true;
				game.saveDataManager.saveAppRated();
				// Other environments open no link but still move on.
				switch (game.appEnvironment) {
				case GOOGLE_PLAY:
					Gdx.net.openURI("market://details?id=YOUR_ANDROID_APP_ID");
					break;
				case IOS:
					Gdx.net.openURI("https://itunes.apple.com/us/app/blocks-shapes-color-tangram/idYOUR_IOS_APP_ID");
					break;
				default:
					break;
				}
				rateUsWindow.end();
				// Both answers fade out and move on after FADE_TIME, so the
				// overlay is opaque when the screen changes.
				gameStatus = GameStatus.FADE_OUT;
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						nextStage();
					}
				}, FADE_TIME);
			}
			
			@Override
			public void cancelButtonPressed() {
				rateUsWindow.end();
				gameStatus = GameStatus.FADE_OUT;
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						nextStage();
					}
				}, FADE_TIME);
			}
		});
        
        // Added to the HUD by the levelUp callback of the completion window.
        levelUpWindow = new LevelUpWindow(this);
	}
	
	/**
	 * Ends the stage once no piece is DRAGGING, ERROR or IDLE, so every piece is ON_BOARD or CLUE.
	 * It then records the time, grants experience and hints, saves, and shows the completion
	 * window, ad, achievements and analytics.
	 */
	public void validateStageComplete(){
		boolean valid = true;
		
		for(int i = 0; i < pieces.size(); i++){
			if(pieces.get(i).getStatus() == PieceStatus.DRAGGING 
					|| pieces.get(i).getStatus() == PieceStatus.ERROR
					|| pieces.get(i).getStatus() == PieceStatus.IDLE)
				valid = false;
		}
		
		// gameStatus is not checked here, so callers decide when a check may happen.
		if(valid){
			game.soundManager.playSound(game.assetManager.levelCompleteSound);
			gameStatus = GameStatus.STAGE_COMPLETE;

			// The saved partial state is dropped, so reopening the stage starts fresh.
			game.saveDataManager.deleteLevelState(stageType, stageNumber);
			// Read before setCleared marks the stage, so a first clear can be told apart from a
			// replay.
			boolean levelPreviouslyPassed = false;
			switch (stageType) {
			case EASY:
				if(game.saveDataManager.saveData.getEasyStages().get(stageNumber-1).isCleared()){
					levelPreviouslyPassed = true;
				}
				game.saveDataManager.saveData.getEasyStages().get(stageNumber-1).setCleared(true);
				// The high score is the lowest time, and 0 means none yet. Example: stored 45.2 s,
				// cleared in 38 s, so 38 is stored.
				if(time < game.saveDataManager.saveData.getEasyStages().get(stageNumber-1).getHighScore() 
						|| game.saveDataManager.saveData.getEasyStages().get(stageNumber-1).getHighScore() == 0){
					game.saveDataManager.saveData.getEasyStages().get(stageNumber-1).setHighScore(time);
				}
				break;
			case NORMAL:
				if(game.saveDataManager.saveData.getMediumStages().get(stageNumber-1).isCleared()){
					levelPreviouslyPassed = true;
				}
				game.saveDataManager.saveData.getMediumStages().get(stageNumber-1).setCleared(true);
				if(time < game.saveDataManager.saveData.getMediumStages().get(stageNumber-1).getHighScore() 
						|| game.saveDataManager.saveData.getMediumStages().get(stageNumber-1).getHighScore() == 0){
					game.saveDataManager.saveData.getMediumStages().get(stageNumber-1).setHighScore(time);
				}
				break;
			case HARD:
				if(game.saveDataManager.saveData.getHardStages().get(stageNumber-1).isCleared()){
					levelPreviouslyPassed = true;
				}
				game.saveDataManager.saveData.getHardStages().get(stageNumber-1).setCleared(true);
				if(time < game.saveDataManager.saveData.getHardStages().get(stageNumber-1).getHighScore() 
						|| game.saveDataManager.saveData.getHardStages().get(stageNumber-1).getHighScore() == 0){
					game.saveDataManager.saveData.getHardStages().get(stageNumber-1).setHighScore(time);
				}
				break;
			case EXTRA_1:
				if(game.saveDataManager.saveData.getExtra1Stages().get(stageNumber-1).isCleared()){
					levelPreviouslyPassed = true;
				}
				game.saveDataManager.saveData.getExtra1Stages().get(stageNumber-1).setCleared(true);
				if(time < game.saveDataManager.saveData.getExtra1Stages().get(stageNumber-1).getHighScore() 
						|| game.saveDataManager.saveData.getExtra1Stages().get(stageNumber-1).getHighScore() == 0){
					game.saveDataManager.saveData.getExtra1Stages().get(stageNumber-1).setHighScore(time);
				}
				break;
			case EXTRA_2:
				if(game.saveDataManager.saveData.getExtra2Stages().get(stageNumber-1).isCleared()){
					levelPreviouslyPassed = true;
				}
				game.saveDataManager.saveData.getExtra2Stages().get(stageNumber-1).setCleared(true);
				if(time < game.saveDataManager.saveData.getExtra2Stages().get(stageNumber-1).getHighScore() 
						|| game.saveDataManager.saveData.getExtra2Stages().get(stageNumber-1).getHighScore() == 0){
					game.saveDataManager.saveData.getExtra2Stages().get(stageNumber-1).setHighScore(time);
				}
				break;
			default:
				break;
			}
			
			// Experience needed for the current level is base + growth × (level − 1). Example:
			// base 10, growth 5, level 3 gives 20. The popup copy keeps this starting value while
			// the loop below raises the other.
			int currLevelMaxExperience = game.experienceParameters.getBaseExperience() 
					+ (game.experienceParameters.getExperienceGrowt() * (game.saveDataManager.saveData.getLevel() - 1));
			int popupCurrLevelMaxExperience = game.experienceParameters.getBaseExperience() 
					+ (game.experienceParameters.getExperienceGrowt() * (game.saveDataManager.saveData.getLevel() - 1));
			// Captured before any update, so the window receives the pre-completion level and
			// experience.
			int currLevelExperience = game.saveDataManager.saveData.getLevelExperience();
			int experienceObtained = 0;
			int currLevel = game.saveDataManager.saveData.getLevel();
			// Counters and experience change only on a first clear; replays pass 0 experience to
			// the window.
			if(!levelPreviouslyPassed){
				game.saveDataManager.saveData.setLevelsCompleted(game.saveDataManager.saveData.getLevelsCompleted() + 1);
				switch (stageType) {
				case EASY:
					game.saveDataManager.saveData.setEasyStagesCompleted(game.saveDataManager.saveData.getEasyStagesCompleted() + 1);
					break;
				case NORMAL:
					game.saveDataManager.saveData.setMediumStagesCompleted(game.saveDataManager.saveData.getMediumStagesCompleted() + 1);
					break;
				case HARD:
					game.saveDataManager.saveData.setHardStagesCompleted(game.saveDataManager.saveData.getHardStagesCompleted() + 1);
					break;
				case EXTRA_1:
					game.saveDataManager.saveData.setExtra1StagesCompleted(game.saveDataManager.saveData.getExtra1StagesCompleted() + 1);
					break;
				case EXTRA_2:
					game.saveDataManager.saveData.setExtra2StagesCompleted(game.saveDataManager.saveData.getExtra2StagesCompleted() + 1);
					break;
				default:
					break;
				}

				// Defaults to the piece count. The first levelExperiences entry with the same
				// piece count replaces it.
				experienceObtained = pieces.size();
				for(int i = 0; i < game.experienceParameters.getLevelExperiences().size; i++){
					if(pieces.size() == game.experienceParameters.getLevelExperiences().get(i).getLevelPieces()){
						experienceObtained = game.experienceParameters.getLevelExperiences().get(i).getLevelExperience();
						break;
					}
				}
				
				game.saveDataManager.saveData.setTotalExperience(game.saveDataManager.saveData.getTotalExperience() + experienceObtained);
				game.saveDataManager.saveData.setLevelExperience(game.saveDataManager.saveData.getLevelExperience() + experienceObtained);
				// May level up several times. Example: threshold 20, current 15, gain 12 gives 27,
				// so level up with 7 left over. The next threshold is 25, and the loop stops.
				while(game.saveDataManager.saveData.getLevelExperience() >= currLevelMaxExperience){
	            	game.saveDataManager.saveData.setLevel(game.saveDataManager.saveData.getLevel() + 1);
	            	game.saveDataManager.saveData.setLevelExperience(game.saveDataManager.saveData.getLevelExperience() - currLevelMaxExperience);

	    			currLevelMaxExperience += game.experienceParameters.getExperienceGrowt();
	    			
	            	game.gameServicesManager.updateLeaderboardScore("leaderboard_level", game.saveDataManager.saveData.getLevel());
	            	
	    			// One hint is granted for each level gained; saveHints below stores it.
	    			game.saveDataManager.hints++;
				}
			}
			game.saveDataManager.save();
			game.saveDataManager.saveHints();

			game.hudStage.addActor(levelCompleteWindow);
			levelCompleteWindow.init(TimeHelper.formatTime((long)(time * 1000)), 
					currLevel, 
					popupCurrLevelMaxExperience, 
					currLevelExperience, 
					experienceObtained);
			
			// The interstitial and the rate-us counter run on every completion, replays included.
			game.interstitialManager.showInterstitial();
			
			game.rateUsCounter++;
			
			// Under 10 s and over 600 s each unlock an achievement; times in between unlock
			// neither.
			if(time < 10){
				game.gameServicesManager.unlockAchievement("achievement_fast_thinker");
			} else if(time > 600){
				game.gameServicesManager.unlockAchievement("achievement_slow_thinker");
			}
			switch (stageType) {
				case EASY:
					game.trackerManager.sendEvent("Level Complete", "Easy Level Complete", "", new Long(stageNumber));
					break;
				case NORMAL:
					game.trackerManager.sendEvent("Level Complete", "Medium Level Complete", "", new Long(stageNumber));
					break;
				case HARD:
					game.trackerManager.sendEvent("Level Complete", "Hard Level Complete", "", new Long(stageNumber));
					break;
				case EXTRA_1:
					game.trackerManager.sendEvent("Level Complete", "Extra 1 Level Complete", "", new Long(stageNumber));
					break;
				case EXTRA_2:
					game.trackerManager.sendEvent("Level Complete", "Extra 2 Level Complete", "", new Long(stageNumber));
					break;
				default:
					break;
			}

			// The achievement sync runs after save, so it sees the updated progress.
			game.gameServicesManager.syncLevelAchievements();
		}
	}
	
	/**
	 * Saves a snapshot only during IN_PLAY; during fades, popups or after completion it just
	 * leaves. Either way it returns to stage select.
	 */
	private void backButtonAction(){
		if(gameStatus == GameStatus.IN_PLAY){
			LevelStateGO levelState = new LevelStateGO();
			levelState.setTime(time);
			// Each piece index goes into exactly one list. Dragged and error pieces are saved as
			// tray pieces. Clue pieces save only their index, because init recomputes their
			// position.
			for(int i = 0; i < pieces.size(); i++){
				switch (pieces.get(i).getStatus()) {
				case CLUE:
					levelState.getCluePieces().add(i);
					break;
				case DRAGGING:
					levelState.getStillPieces().add(i);
					break;
				case ERROR:
					levelState.getStillPieces().add(i);
					break;
				case IDLE:
					levelState.getStillPieces().add(i);
					break;
				case ON_BOARD:
					levelState.getInPlayPieces().add(i);
					// Stores the play polygon's x and y, which init passes straight back to
					// setPosition.
					levelState.getInPlayPiecePositions().add(new Vector2(pieces.get(i).getPlayPolygon().getX(), pieces.get(i).getPlayPolygon().getY()));
					break;
				default:
					break;
				}
			}
			game.saveDataManager.saveLevelState(levelState, stageType, stageNumber);
		}
		
		game.setScreen(new StageSelectScreen(game, stageType));
	}
	
	/**
	 * Returns every piece to the tray except CLUE pieces, which stay; the clock keeps running.
	 */
	private void refreshButtonAction(){
		selectedPiece = null;
		for(int i = 0; i < pieces.size(); i++){
			if(pieces.get(i).getStatus() == PieceStatus.DRAGGING
					|| pieces.get(i).getStatus() == PieceStatus.ERROR
					|| pieces.get(i).getStatus() == PieceStatus.ON_BOARD){
				pieces.get(i).setStatus(PieceStatus.IDLE);
			}
		}
	}
	
	/**
	 * Extra stages leave the difficulty text empty. Only the two store environments share
	 * anything.
	 */
	private void shareButtonAction(){
		String difficulty = "";
		switch (stageType) {
		case EASY:
			difficulty = game.textManager.getString("difficultyscreen.easy");
			break;
		case NORMAL:
			difficulty = game.textManager.getString("difficultyscreen.medium");
			break;
		case HARD:
			difficulty = game.textManager.getString("difficultyscreen.hard");
			break;
		default:
			break;
		}
		if(game.appEnvironment == AppEnvironment.GOOGLE_PLAY){
			String marketUrl = "https://play.google.com/store/apps/details?id=YOUR_ANDROID_APP_ID";
			String shareText = game.textManager.getString("gamescreen.share", stageNumber, difficulty, marketUrl);
			String title = game.textManager.getString("gamescreen.share.title");
			game.shareManager.shareUrl(shareText, title);
		} else if(game.appEnvironment == AppEnvironment.IOS){
			String marketUrl = "https://itunes.apple.com/us/app/blocks-shapes-color-tangram/idYOUR_IOS_APP_ID";
			String shareText = game.textManager.getString("gamescreen.share", stageNumber, difficulty, marketUrl);
			String title = game.textManager.getString("gamescreen.share.title");
			game.shareManager.shareUrl(shareText, title);
		}
	}
	
	/**
	 * Pauses the clock first. With hints left, a stage at fewer than 3 uses gets the use-hint
	 * window and one at the cap gets the limit window; with no hints, the purchase path opens.
	 */
	private void hintButtonAction(){
		gameStatus = GameStatus.PAUSED;
		if(game.saveDataManager.hints > 0){
			if(usedHints < 3){
				// Show use hint window
				useHintWindow.init(game.saveDataManager.hints);
				game.soundManager.playSound(game.assetManager.popupSound);
				game.hudStage.addActor(useHintWindow);
			} else {
				// Show max hint reached window
				game.soundManager.playSound(game.assetManager.popupSound);
				game.hudStage.addActor(maxHintsWindow);
				maxHintsWindow.init();
			}
		} else {
			// Show no more hints window
			game.soundManager.playSound(game.assetManager.popupSound);
			game.hudStage.addActor(noMoreHintsWindow);
			noMoreHintsWindow.init();
		}
	}
	
	/**
	 * Snaps one random tray piece to its solution spot as a clue. Other placed pieces that overlap
	 * it return to the tray. One hint is spent, then completion is checked.
	 */
	private void useHint(){
		cluePieces.clear();
		for(int i = 0; i < pieces.size(); i++){
			if(pieces.get(i).getStatus() == PieceStatus.IDLE){
				cluePieces.add(pieces.get(i));
			}
		}
		// With no idle piece left, nothing is spent and nothing moves.
		if(cluePieces.size() > 0){
			game.soundManager.playSound(game.assetManager.useClueSound);
			// The lifetime counter in save data is separate from this stage's usedHints field.
			game.saveDataManager.usedHints++;
			game.saveDataManager.saveUsedHints();
			// MathUtils.random(int) is inclusive, so size-1 covers every index from 0 to size-1.
			PieceGO cluePiece = cluePieces.get(MathUtils.random(cluePieces.size()-1));
			
			float posX = boardRectangle.x + cluePiece.getCluePosition().x * blockSize - cluePiece.getPlayPolygon().getOriginX();
			float posY = boardRectangle.y + cluePiece.getCluePosition().y * blockSize - cluePiece.getPlayPolygon().getOriginY();
			cluePiece.getPlayPolygon().setPosition(posX, posY);
			cluePiece.getPlayPolygon().setRegion(cluePiece.getCluePolyReg());
			cluePiece.getPlayPolygon().setColor(Color.WHITE);
			cluePiece.setStatus(PieceStatus.CLUE);
			
			// Placed pieces that intersect the clue return to the tray; other tray pieces are
			// skipped.
			for(int i = 0; i < pieces.size(); i++){
				if(pieces.get(i) != cluePiece &&
						pieces.get(i).getStatus() != PieceStatus.IDLE){
					if(inputProcessor.intersectPieces(cluePiece, pieces.get(i))){
						pieces.get(i).setStatus(PieceStatus.IDLE);
					}
				}
			}
			
			game.saveDataManager.hints--;
			game.saveDataManager.saveHints();
			usedHints++;
			
			game.gameServicesManager.syncHintAchievements();
			
			// A clue may complete the stage. The OK listener has already set IN_PLAY, so the
			// completed state set here is kept.
			validateStageComplete();
		}
	}
	
	/**
	 * Closes the completion window, then either offers rating after 0.5 s or fades out and loads
	 * the next stage after FADE_TIME.
	 */
	private void nextStageButtonAction(){
		levelCompleteWindow.end();
		
		// Example: with the counter at 30 and the app not rated, the rate window opens, and its
		// buttons handle the fade and move on.
		if(game.rateUsCounter % RATE_US_COUNTER == 0 && !game.saveDataManager.appRated){
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					GameScreen.this.game.soundManager.playSound(GameScreen.this.game.assetManager.popupSound);
					GameScreen.this.game.hudStage.addActor(rateUsWindow);
					rateUsWindow.init();
				}
			}, 0.5f);
		} else {
			gameStatus = GameStatus.FADE_OUT;
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					nextStage();
				}
			}, FADE_TIME);
		}
	}
	
	/**
	 * Opens the following stage. Past the last stage of a difficulty it opens stage 1 of the next:
	 * EASY, NORMAL, HARD, EXTRA_1, EXTRA_2, then back to EASY.
	 */
	private void nextStage(){
		StageType nextStageType = stageType;
		// Example: finishing easy stage 30 when getEasyStages() is 30 gives 31 > 30, so the next
		// screen is NORMAL stage 1.
		int nextLevel = stageNumber + 1;
		switch (nextStageType) {
		case EASY:
			if(game.gameProperties.getEasyStages() < nextLevel){
				nextStageType = StageType.NORMAL;
				nextLevel = 1;
			}
			break;
		case NORMAL:
			if(game.gameProperties.getMediumStages() < nextLevel){
				nextStageType = StageType.HARD;
				nextLevel = 1;
			}
			break;
		case HARD:
			if(game.gameProperties.getHardStages() < nextLevel){
				nextStageType = StageType.EXTRA_1;
				nextLevel = 1;
			}
			break;
		case EXTRA_1:
			if(game.gameProperties.getExtra1Stages() < nextLevel){
				nextStageType = StageType.EXTRA_2;
				nextLevel = 1;
			}
			break;
		case EXTRA_2:
			if(game.gameProperties.getExtra2Stages() < nextLevel){
				nextStageType = StageType.EASY;
				nextLevel = 1;
			}
			break;
		default:
			break;
		}
		game.setScreen(new GameScreen(game, nextStageType, nextLevel));
	}
	
	/**
	 * Takes input, reports a screen view for the stage type, then starts the stage through init.
	 */
	@Override
	public void show() {
		Gdx.input.setInputProcessor(inputProcessor);
		switch (stageType) {
		case EASY:
			game.trackerManager.sendScreenView("Easy Level Screen");
			break;
		case NORMAL:
			game.trackerManager.sendScreenView("Medium Level Screen");
			break;
		case HARD:
			game.trackerManager.sendScreenView("Hard Level Screen");
			break;
		case EXTRA_1:
			game.trackerManager.sendScreenView("Extra 1 Level Screen");
			break;
		case EXTRA_2:
			game.trackerManager.sendScreenView("Extra 2 Level Screen");
			break;
		default:
			break;
		}
		// Called on every show, so state is reset and reloaded each time the screen appears.
		init();
	}
	
	/**
	 * Gives the HUD the key first. A back key then closes the first matching window in a fixed
	 * priority order; with none open, it leaves through backButtonAction. It always returns false.
	 */
	@Override
	public boolean keyDown(int keycode) {
		game.hudStage.keyDown(keycode);
		if(keycode == Keys.ESCAPE 
				|| keycode == Keys.BACK 
				|| keycode == Keys.BACKSPACE){
			game.soundManager.playSound(game.assetManager.backButtonSound);
			if(game.hudStage.getActors().contains(rateUsWindow, true)){
				rateUsWindow.end();
			} else if(game.hudStage.getActors().contains(levelCompleteWindow, true)){
				game.soundManager.stopSound(game.assetManager.experienceBarSound);
				game.setScreen(new StageSelectScreen(game, stageType));
			} else if(game.hudStage.getActors().contains(maxHintsWindow, true)){
				maxHintsWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			} else if(game.hudStage.getActors().contains(useHintWindow, true)){
				useHintWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			} else if(game.hudStage.getActors().contains(noMoreHintsWindow, true)){
				noMoreHintsWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			} else if(game.hudStage.getActors().contains(purchaseHintWindow, true)){
				purchaseHintWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			} else if(game.hudStage.getActors().contains(purchaseErrorWindow, true)){
				purchaseErrorWindow.end();
				gameStatus = GameStatus.IN_PLAY;
			} else if(!game.hudStage.getActors().contains(pleaseWaitWindow, true)){
				game.soundManager.stopSound(game.assetManager.experienceBarSound);
				backButtonAction();
			}
		}
		return false;
	}
	
	/**
	 * Input is registered again, because the app may have changed the processor while paused.
	 */
	@Override
	public void resume() {
		super.resume();
		Gdx.input.setInputProcessor(inputProcessor);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The polygon batch is created in the constructor and released here.
		polyBatch.dispose();
	}

}
