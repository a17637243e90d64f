/*
 * Handles player input on the puzzle screen. Touch events, key up and key typed go first to the
 * HUD stage, and key down goes to the screen. While the game is IN_PLAY, touch down with pointer 0
 * picks a piece, touch dragged moves it, and touch up either places it on the board or returns it
 * to IDLE. These steps share state through screen.selectedPiece. During a drag the polygon follows
 * the touch, the board test sets isOverBoard, and the scaled bounding rectangle is snapped to the
 * board grid. On a drop over the board, the polygon moves to that snapped spot and is checked for
 * overlap. Cached vectors, indices, arrays and rectangles are reused on every event.
 */
package com.symenia.games.blocksandshapes.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.symenia.games.blocksandshapes.enums.GameStatus;
import com.symenia.games.blocksandshapes.enums.PieceStatus;
import com.symenia.games.blocksandshapes.go.PieceGO;
import com.symenia.games.blocksandshapes.screen.GameScreen;

public class GameScreenInputProcessor implements InputProcessor{
	private GameScreen screen;
	
	/**
	 * Reused to turn each screen touch into world coordinates through the camera.
	 */
	private Vector3 touchPoint;
	
	//variables for touchesPolygon
	private Vector2 cacheVector1;
	private Vector2 cacheVector2;
	private Vector2 cacheVector3;
	private Vector2 cacheVector4;
	private short cacheIndex1;
	private short cacheIndex2;
	private short cacheIndex3;
	
	//variables for intersectPieces
	private short cacheIndex4;
	private short cacheIndex5;
	private short cacheIndex6;
	private float[] cacheTriangleVertices1;
	private float[] cacheTriangleVertices2;
	private boolean cacheBoolean;
	/**
	 * Filled by overlapConvexPolygons, and its depth decides whether an overlap blocks placement.
	 */
	private Intersector.MinimumTranslationVector mtv;

	//variables for isPolygonInBoard and setPolygonBoundingRectanglePosition
	private Rectangle cacheRectangle;
	private float cachePosX;
	private float cachePosY;
	
	public GameScreenInputProcessor(GameScreen screen){
		this.screen = screen;
		
		touchPoint = new Vector3();

		cacheVector1 = new Vector2();
		cacheVector2 = new Vector2();
		cacheVector3 = new Vector2();
		cacheVector4 = new Vector2();
		cacheRectangle = new Rectangle();
		cacheTriangleVertices1 = new float[6];
		cacheTriangleVertices2 = new float[6];
		mtv = new Intersector.MinimumTranslationVector();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		screen.keyDown(keycode);
		// Every handler returns false, so the event is reported as not handled.
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		screen.game.hudStage.keyUp(keycode);
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		screen.game.hudStage.keyTyped(character);
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		screen.game.hudStage.touchDown(x, y, pointer, button);
		if(screen.gameStatus == GameStatus.IN_PLAY){
			// Only pointer 0 can pick a piece, and only when no piece is already selected.
			if(pointer == 0 && screen.selectedPiece == null){
				touchPoint.set(x, y, 0);
				screen.camera.unproject(touchPoint);
				
				screen.selectedPiece = null;
				// The loop does not stop on a hit, so when several pieces match, the last matching
				// one in screen.pieces is selected. An ON_BOARD piece is hit through its
				// triangles, and an IDLE piece through its still rectangle.
				for(int i=0; i<screen.pieces.size(); i++){
					boolean touchesPlayPolygon = touchesPolygon(touchPoint, screen.pieces.get(i).getPlayPolygon(), screen.pieces.get(i).getTriangleIndices());
					boolean touchesStillRectangle = screen.pieces.get(i).getStillRectangle().contains(touchPoint.x, touchPoint.y);
					if((touchesPlayPolygon && screen.pieces.get(i).getStatus() == PieceStatus.ON_BOARD) || 
							(touchesStillRectangle && screen.pieces.get(i).getStatus() == PieceStatus.IDLE)){
						screen.selectedPiece = screen.pieces.get(i);
					}
				}
				if(screen.selectedPiece != null){
					screen.game.soundManager.playSound(screen.game.assetManager.pieceDragSound);
					screen.selectedPiece.setStatus(PieceStatus.DRAGGING);
					// The piece is moved under the touch and snapped at once, so it is positioned
					// before any drag event arrives.
					setPolygonPosition(touchPoint, screen.selectedPiece.getPlayPolygon());
					screen.selectedPiece.setIsOverBoard(isPolygonInBoard(screen.selectedPiece.getPlayPolygon()));
					setPolygonBoundingRectanglePosition(screen.selectedPiece);
				}
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		screen.game.hudStage.touchUp(x, y, pointer, button);
		if(screen.gameStatus == GameStatus.IN_PLAY){
			// touchUp does not check the pointer, so lifting any pointer drops the selected piece.
			if(screen.selectedPiece != null){
				screen.game.soundManager.playSound(screen.game.assetManager.pieceDropSound);
				if(screen.selectedPiece.isOverBoard()){
					screen.selectedPiece.setStatus(PieceStatus.ON_BOARD);
					// The polygon takes the grid position worked out during the drag, less its
					// origin, which reverses the origin offset used when the sprite was placed.
					screen.selectedPiece.getPlayPolygon().setPosition(screen.selectedPiece.getScaledBoundingRectangle().x - screen.selectedPiece.getPlayPolygon().getOriginX(),
							screen.selectedPiece.getScaledBoundingRectangle().y - screen.selectedPiece.getPlayPolygon().getOriginY());
					boolean touchesPiece = false;
					for(int i=0; i<screen.pieces.size(); i++){
						// The dropped piece itself and IDLE pieces are skipped. Every other piece
						// and every fixed piece is tested.
						if(screen.pieces.get(i) != screen.selectedPiece && screen.pieces.get(i).getStatus() != PieceStatus.IDLE){
							if(intersectPieces(screen.selectedPiece, screen.pieces.get(i))){
								touchesPiece = true;
								break;
							}
						}
					}
					for(int i=0; i<screen.fixedPieces.size(); i++){
						if(intersectPieces(screen.selectedPiece, screen.fixedPieces.get(i))){
							touchesPiece = true;
							break;
						}
					}
					// Any overlap sends the piece back to IDLE instead of leaving it on the board.
					if(touchesPiece){
						screen.selectedPiece.setStatus(PieceStatus.IDLE);
					}
				} else {
					screen.selectedPiece.setStatus(PieceStatus.IDLE);
				}
				// The stage is checked after every drop, whether the piece was placed or sent
				// back.
				screen.validateStageComplete();
			}
			// The selection is cleared even when nothing was selected, so the next touch down can
			// pick a piece.
			screen.selectedPiece = null;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		screen.game.hudStage.touchDragged(x, y, pointer);
		if(screen.gameStatus == GameStatus.IN_PLAY){
			if(pointer == 0 && screen.selectedPiece != null){
				touchPoint.set(x, y, 0);
				screen.camera.unproject(touchPoint);
				setPolygonPosition(touchPoint, screen.selectedPiece.getPlayPolygon());
				screen.selectedPiece.setIsOverBoard(isPolygonInBoard(screen.selectedPiece.getPlayPolygon()));
				setPolygonBoundingRectanglePosition(screen.selectedPiece);
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	
	/**
	 * Tests the point against each triangle in triangleIndices, read three indices at a time. For
	 * vertex k, the code reads x and y from the sprite's vertex array at k*5 and k*5+1, so index 2
	 * reads entries 10 and 11. It returns true at the first triangle that contains the point and
	 * false if none does.
	 */
	private boolean touchesPolygon(Vector3 touchPoint, PolygonSprite polygon, short[] triangleIndices){
		for(int i=0; i<triangleIndices.length; i+=3){
			cacheIndex1 = triangleIndices[i];
			cacheIndex2 = triangleIndices[i+1];
			cacheIndex3 = triangleIndices[i+2];
			cacheVector1.set(touchPoint.x, touchPoint.y);
			cacheVector2.set(polygon.getVertices()[cacheIndex1*5], polygon.getVertices()[cacheIndex1*5+1]);
			cacheVector3.set(polygon.getVertices()[cacheIndex2*5], polygon.getVertices()[cacheIndex2*5+1]);
			cacheVector4.set(polygon.getVertices()[cacheIndex3*5], polygon.getVertices()[cacheIndex3*5+1]);
			if(Intersector.isPointInTriangle(cacheVector1, cacheVector2, cacheVector3, cacheVector4)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares every triangle of piece1 with every triangle of piece2 as two 3-vertex convex
	 * polygons, using the same k*5 vertex layout as touchesPolygon. The number of tests is the
	 * product of the two triangle counts, and the first triangle that shares its index fields with
	 * touchesPolygon is reused here. An overlap counts only when its minimum translation depth is
	 * at least 4, so triangles that touch or overlap by less than that do not block placement.
	 */
	public boolean intersectPieces(PieceGO piece1, PieceGO piece2){
		for(int i=0; i<piece1.getTriangleIndices().length; i+=3){
			for(int j=0; j<piece2.getTriangleIndices().length; j+=3){
				cacheIndex1 = piece1.getTriangleIndices()[i];
				cacheIndex2 = piece1.getTriangleIndices()[i+1];
				cacheIndex3 = piece1.getTriangleIndices()[i+2];
				cacheIndex4 = piece2.getTriangleIndices()[j];
				cacheIndex5 = piece2.getTriangleIndices()[j+1];
				cacheIndex6 = piece2.getTriangleIndices()[j+2];
				
				cacheTriangleVertices1[0] = piece1.getPlayPolygon().getVertices()[cacheIndex1*5];
				cacheTriangleVertices1[1] = piece1.getPlayPolygon().getVertices()[cacheIndex1*5+1];
				cacheTriangleVertices1[2] = piece1.getPlayPolygon().getVertices()[cacheIndex2*5];
				cacheTriangleVertices1[3] = piece1.getPlayPolygon().getVertices()[cacheIndex2*5+1];
				cacheTriangleVertices1[4] = piece1.getPlayPolygon().getVertices()[cacheIndex3*5];
				cacheTriangleVertices1[5] = piece1.getPlayPolygon().getVertices()[cacheIndex3*5+1];

				cacheTriangleVertices2[0] = piece2.getPlayPolygon().getVertices()[cacheIndex4*5];
				cacheTriangleVertices2[1] = piece2.getPlayPolygon().getVertices()[cacheIndex4*5+1];
				cacheTriangleVertices2[2] = piece2.getPlayPolygon().getVertices()[cacheIndex5*5];
				cacheTriangleVertices2[3] = piece2.getPlayPolygon().getVertices()[cacheIndex5*5+1];
				cacheTriangleVertices2[4] = piece2.getPlayPolygon().getVertices()[cacheIndex6*5];
				cacheTriangleVertices2[5] = piece2.getPlayPolygon().getVertices()[cacheIndex6*5+1];
				
				cacheBoolean = Intersector.overlapConvexPolygons(cacheTriangleVertices1, cacheTriangleVertices2, mtv);
				if(cacheBoolean){
					if(mtv.depth >= 4){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Centres the bounding box horizontally on the touch and puts the origin's y on the touch,
	 * then keeps that origin from going below the still rectangle's y. For example, touch x 300,
	 * box width 100 and origin x 10 give position x = 300 - 50 - 10 = 240.
	 */
	private void setPolygonPosition(Vector3 touchPoint, PolygonSprite polygon){
		polygon.setPosition(touchPoint.x - polygon.getBoundingRectangle().getWidth()*0.5f - polygon.getOriginX(), touchPoint.y - polygon.getOriginY());
		if(polygon.getY() + polygon.getOriginY() < screen.stillRectangle.y){
			polygon.setY(screen.stillRectangle.y - polygon.getOriginY());
		}
	}
	
	//the polygon is in the board if any quarter of its bounding rectangle lies inside the board
	private boolean isPolygonInBoard(PolygonSprite polygon){
		boolean inBoard = true;
		
		// Half-width, half-height quarters are tried in the order (x, y), (x, y+h/2), (x+w/2, y),
		// (x+w/2, y+h/2), stopping at the first one that boardRectangle fully contains. For
		// example, a 100 by 80 box gives 50 by 40 quarters.
		cacheRectangle.set(polygon.getBoundingRectangle().x, polygon.getBoundingRectangle().y, polygon.getBoundingRectangle().width*0.5f, polygon.getBoundingRectangle().height*0.5f);
		if(!screen.boardRectangle.contains(cacheRectangle)){
			cacheRectangle.set(polygon.getBoundingRectangle().x, polygon.getBoundingRectangle().y + polygon.getBoundingRectangle().height*0.5f, polygon.getBoundingRectangle().width*0.5f, polygon.getBoundingRectangle().height*0.5f);
			if(!screen.boardRectangle.contains(cacheRectangle)){
				cacheRectangle.set(polygon.getBoundingRectangle().x + polygon.getBoundingRectangle().width*0.5f, polygon.getBoundingRectangle().y, polygon.getBoundingRectangle().width*0.5f, polygon.getBoundingRectangle().height*0.5f);
				if(!screen.boardRectangle.contains(cacheRectangle)){
					cacheRectangle.set(polygon.getBoundingRectangle().x + polygon.getBoundingRectangle().width*0.5f, polygon.getBoundingRectangle().y + polygon.getBoundingRectangle().height*0.5f, polygon.getBoundingRectangle().width*0.5f, polygon.getBoundingRectangle().height*0.5f);
					if(!screen.boardRectangle.contains(cacheRectangle)){
						inBoard = false;
					}
				}
			}
		}
		
		
		return inBoard;
	}
	
	/**
	 * Off the board, the scaled rectangle is parked at (screenWidth, screenHeight). Over the
	 * board, the box corner minus the piece offset is snapped to the nearest x among
	 * boardPoints[i][0] and the nearest y among boardPoints[0][i]. A value below the first point
	 * takes the first point. The result is then pulled back inside the board and the offset is
	 * added again.
	 */
	private void setPolygonBoundingRectanglePosition(PieceGO piece){
		if(!piece.isOverBoard()){
			piece.getScaledBoundingRectangle().setPosition(screen.screenWidth, screen.screenHeight);
		} else {
			//calculate X
			if(piece.getPlayPolygon().getBoundingRectangle().getX() - piece.getOffsetX() < screen.boardPoints[0][0].x){
				cachePosX = screen.boardPoints[0][0].x;
			} else {
				// Past the last grid point no interval matches, and the last grid point stays.
				cachePosX = screen.boardPoints[screen.boardPoints.length-1][0].x;
				for(int i=0; i<screen.boardPoints.length-1; i++){
					if(piece.getPlayPolygon().getBoundingRectangle().getX()- piece.getOffsetX() >= screen.boardPoints[i][0].x
							&& piece.getPlayPolygon().getBoundingRectangle().getX() - piece.getOffsetX() <= screen.boardPoints[i+1][0].x){
						// The strict less-than sends a tie to the higher point. With points 0 and
						// 40, a value of 20 snaps to 40 and a value of 19 snaps to 0.
						if(Math.abs(piece.getPlayPolygon().getBoundingRectangle().getX() - piece.getOffsetX() - screen.boardPoints[i][0].x) 
							< Math.abs(piece.getPlayPolygon().getBoundingRectangle().getX() - piece.getOffsetX() - screen.boardPoints[i+1][0].x)){
							cachePosX = screen.boardPoints[i][0].x;
						} else {
							cachePosX = screen.boardPoints[i+1][0].x;
						}
					}
				}
			}
			
			//calculate Y
			if(piece.getPlayPolygon().getBoundingRectangle().getY() - piece.getOffsetY() < screen.boardPoints[0][0].y){
				cachePosY = screen.boardPoints[0][0].y;
			} else {
				// Y uses the same last-point fallback as x, taken from the last entry of the first
				// column.
				cachePosY = screen.boardPoints[0][screen.boardPoints[0].length-1].y;
				for(int i=0; i<screen.boardPoints[0].length-1; i++){
					if(piece.getPlayPolygon().getBoundingRectangle().getY()- piece.getOffsetY() >= screen.boardPoints[0][i].y
						&& piece.getPlayPolygon().getBoundingRectangle().getY()- piece.getOffsetY() <= screen.boardPoints[0][i+1].y){
						if(Math.abs(piece.getPlayPolygon().getBoundingRectangle().getY()- piece.getOffsetY() - screen.boardPoints[0][i].y) 
							< Math.abs(piece.getPlayPolygon().getBoundingRectangle().getY()- piece.getOffsetY() - screen.boardPoints[0][i+1].y)){
							cachePosY = screen.boardPoints[0][i].y;
						} else {
							cachePosY = screen.boardPoints[0][i+1].y;
						}
					}
				}
			}
			piece.getScaledBoundingRectangle().setPosition(cachePosX, cachePosY);
			// The rectangle steps left by one cell width, board width divided by the number of
			// columns, until its right end plus the offset, less 1, is inside the board's right
			// edge. For example, with board x 0, width 400 and 8 columns the step is 50, so a
			// rectangle at x 350, width 100, offset 0 gives 449 and moves to 300, which gives 399
			// and stops.
			while(piece.getScaledBoundingRectangle().x + piece.getScaledBoundingRectangle().width + piece.getOffsetX() - 1 > screen.boardRectangle.x + screen.boardRectangle.width){
				piece.getScaledBoundingRectangle().setX(piece.getScaledBoundingRectangle().x - screen.boardRectangle.width/screen.boardPoints.length);
			}
			// The same correction is made for the top edge, stepping down by the board height
			// divided by boardPoints[0].length.
			while(piece.getScaledBoundingRectangle().y + piece.getScaledBoundingRectangle().height + piece.getOffsetY() - 1> screen.boardRectangle.y + screen.boardRectangle.height){
				piece.getScaledBoundingRectangle().setY(piece.getScaledBoundingRectangle().y - screen.boardRectangle.height/screen.boardPoints[0].length);
			}
	
			// The offset is added last, so the stored rectangle is the snapped grid point plus the
			// piece offset.
			piece.getScaledBoundingRectangle().setX(piece.getScaledBoundingRectangle().getX() + piece.getOffsetX());
			piece.getScaledBoundingRectangle().setY(piece.getScaledBoundingRectangle().getY() + piece.getOffsetY());
		}
	}
	
}
