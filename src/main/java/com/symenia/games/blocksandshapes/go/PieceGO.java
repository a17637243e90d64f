/*
 * Holds the drawing and play state of one piece as mutable fields that callers read and replace
 * through getters and setters, and lets a libGDX Pool recycle it. The constructor allocates two
 * Rectangles and a Vector2. The sprites, the region, the still rectangle and the index array stay
 * null until they are set. When the pool frees a piece it calls reset, which restores only status
 * and the clue flag, so every other field carries over into the next use.
 */
package com.symenia.games.blocksandshapes.go;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.symenia.games.blocksandshapes.enums.PieceStatus;

public class PieceGO implements Pool.Poolable {
	private PolygonSprite playPolygon;
	private PolygonSprite stillPolygon;
	private PolygonRegion cluePolyReg;
	private PieceStatus status;
	private boolean isClue;
	private boolean isOverBoard;
	private Rectangle boundingRectangle;
	private Rectangle scaledBoundingRectangle;
	private Rectangle stillRectangle;
	private Vector2 cluePosition;
	private short[] triangleIndices;
	
	private float offsetX, offsetY;
	
	/**
	 * Starts IDLE and not a clue, the same values reset restores, so a new piece and a recycled
	 * one begin alike in those two fields.
	 */
	public PieceGO() {
		boundingRectangle = new Rectangle();
		scaledBoundingRectangle = new Rectangle();
		cluePosition = new Vector2();
		
		status = PieceStatus.IDLE;
		isClue = false;
	}

	public PolygonSprite getPlayPolygon() {
		return playPolygon;
	}

	public void setPlayPolygon(PolygonSprite playPolygon) {
		this.playPolygon = playPolygon;
	}

	public PolygonSprite getStillPolygon() {
		return stillPolygon;
	}

	public void setStillPolygon(PolygonSprite stillPolygon) {
		this.stillPolygon = stillPolygon;
	}

	public PolygonRegion getCluePolyReg() {
		return cluePolyReg;
	}

	public void setCluePolyReg(PolygonRegion cluePolyReg) {
		this.cluePolyReg = cluePolyReg;
	}

	public PieceStatus getStatus() {
		return status;
	}

	public void setStatus(PieceStatus status) {
		this.status = status;
	}

	public boolean isClue() {
		return isClue;
	}

	public void setIsClue(boolean isClue) {
		this.isClue = isClue;
	}
	
	public boolean isOverBoard() {
		return isOverBoard;
	}

	public void setIsOverBoard(boolean isOverBoard) {
		this.isOverBoard = isOverBoard;
	}

	/**
	 * Returns the stored Rectangle itself, so a caller that changes it changes this piece; the
	 * other Rectangle and Vector2 getters work the same way.
	 */
	public Rectangle getBoundingRectangle() {
		return boundingRectangle;
	}

	public void setBoundingRectangle(Rectangle boundingRectangle) {
		this.boundingRectangle = boundingRectangle;
	}

	public Rectangle getScaledBoundingRectangle() {
		return scaledBoundingRectangle;
	}

	public void setScaledBoundingRectangle(Rectangle scaledBoundingRectangle) {
		this.scaledBoundingRectangle = scaledBoundingRectangle;
	}

	public Rectangle getStillRectangle() {
		return stillRectangle;
	}

	public void setStillRectangle(Rectangle stillRectangle) {
		this.stillRectangle = stillRectangle;
	}

	public Vector2 getCluePosition() {
		return cluePosition;
	}

	public void setCluePosition(Vector2 cluePosition) {
		this.cluePosition = cluePosition;
	}

	public short[] getTriangleIndices() {
		return triangleIndices;
	}

	public void setTriangleIndices(short[] triangleIndices) {
		this.triangleIndices = triangleIndices;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * isOverBoard, the offsets, the rectangles and the graphics keep their old values, so a caller
	 * taking a piece from the pool must set them before use.
	 */
	@Override
	public void reset() {
		status = PieceStatus.IDLE;
		isClue = false;
	}
}
