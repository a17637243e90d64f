/*
 * Turns a level polygon description into a PieceGO with three textured polygon regions that share
 * the same shape: a play sprite scaled to a ten-column board, a still sprite fitted and centred
 * inside its slot rectangle, and a clue region. Level coordinates are in texture-tile units and
 * are multiplied by the region size, and each curved component is sampled as a cubic Bézier.
 * cacheStillScale persists across calls, so initScale must run before a set of pieces is
 * generated, and every later newPiece shrinks its still sprite to the smallest scale seen so far.
 * The method also computes grid-aligned bounds and offsets for placing pieces.
 */
package com.symenia.games.blocksandshapes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.symenia.games.blocksandshapes.go.PieceGO;
import com.symenia.games.blocksandshapes.go.level.PolygonComponentGO;
import com.symenia.games.blocksandshapes.go.level.PolygonGO;

public class PiecesGenerator {
	private TextureRegion polygonTexture;
	private TextureRegion polygonStillTexture;
	private TextureRegion fixedTexture;
	private TextureRegion clueTexture;
	
	private EarClippingTriangulator triangulator;
	private EarClippingTriangulator stillTriangulator;
	/**
	 * Smallest still-sprite scale since the last initScale. If initScale has not run, the float
	 * default of 0 would scale every still sprite to 0.
	 */
	private float cacheStillScale;
	private float textureWidth;
	private float textureHeight;
	private float stillTextureWidth;
	private float stillTextureHeight;
	
	/**
	 * The third parameter is the clue texture and the fourth is the fixed texture, which is not
	 * the order of the fields above.
	 */
	public PiecesGenerator(TextureRegion polygonTexture, TextureRegion polygonStillTexture, TextureRegion clueTexture, TextureRegion fixedTexture) {
		triangulator = new EarClippingTriangulator();
		stillTriangulator = new EarClippingTriangulator();
		this.polygonTexture = polygonTexture;
		this.polygonStillTexture = polygonStillTexture;
		this.fixedTexture = fixedTexture;
		this.clueTexture = clueTexture;
		
		// Repeat wrapping lets UVs beyond one region tile the texture across the polygon. It
		// applies to the whole Texture, so other regions of the same texture are affected as well.
		polygonTexture.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		polygonStillTexture.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		fixedTexture.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		clueTexture.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		textureWidth = polygonTexture.getRegionWidth();
		textureHeight = polygonTexture.getRegionHeight();
		stillTextureWidth = polygonStillTexture.getRegionWidth();
		stillTextureHeight = polygonStillTexture.getRegionHeight();
	}
	
	public void initScale() {
		cacheStillScale = Float.MAX_VALUE;
	}
	
	public PieceGO newPiece(PolygonGO polygon, Rectangle boardRectangle, Rectangle piecePositionRectangle, boolean fixed) {
		PieceGO piece = new PieceGO();
		FloatArray vertices = new FloatArray();
		FloatArray stillVertices = new FloatArray();
		PolygonRegion polyReg;
		PolygonRegion stillPolyReg;
		PolygonRegion cluePolyReg; 
		Vector2 cluePosition;
		ShortArray triangleIndices;
		ShortArray stillTriangleIndices;
		PolygonComponentGO component;
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = Float.MIN_VALUE, maxY = Float.MIN_VALUE, initMinX, initMinY, initMaxX, initMaxY;
		float playScale;
		float stillScaleX, stillScaleY;
		//creating the vertices
		for(int j = 0; j < polygon.getV().size; ++j) {
		    component = polygon.getV().get(j);
		    // A component is either a single vertex (V), or a cubic curve from O through controls
		    // P1 and P2 to D.
		    if(component.getV() != null) {
		    	vertices.add(component.getV().x* textureWidth);
				vertices.add(component.getV().y* textureHeight);
				stillVertices.add(component.getV().x* stillTextureWidth);
				stillVertices.add(component.getV().y* stillTextureHeight);
			} else {
				Bezier<Vector2> bezier = new Bezier<Vector2>(component.getO(), component.getP1(), component.getP2(), component.getD());
				Vector2 out;
				// Takes 26 samples, t = 0, 0.04, ... 1, and truncates each to two decimals before
				// scaling; for example 0.4567 becomes 0.45.
				for(int k = 0; k <= 25; k++) {
					out = new Vector2();
					bezier.valueAt(out, k/25f);
					vertices.add((int)(out.x *100f)/100f* textureWidth);
					vertices.add((int)(out.y *100f)/100f* textureHeight);
					stillVertices.add((int)(out.x *100f)/100f* stillTextureWidth);
					stillVertices.add((int)(out.y *100f)/100f* stillTextureHeight);
				}
			}
		} 

 		// computeTriangles returns a ShortArray the triangulator reuses on its next call, so two
 		// instances keep both index arrays valid until the end of the method.
 		triangleIndices = triangulator.computeTriangles(vertices.toArray());
 		stillTriangleIndices = stillTriangulator.computeTriangles(stillVertices.toArray());
		if(!fixed) {
			// Fixed pieces use the blocked texture and, further down, are not tinted.
			polyReg = new PolygonRegion(polygonTexture, vertices.toArray(), triangleIndices.toArray());
		} else {
			polyReg = new PolygonRegion(fixedTexture, vertices.toArray(), triangleIndices.toArray());
		}
		stillPolyReg = new PolygonRegion(polygonStillTexture, stillVertices.toArray(), stillTriangleIndices.toArray());
		// The clue reuses the play vertices and indices with the hint texture.
		cluePolyReg = new PolygonRegion(clueTexture, vertices.toArray(), triangleIndices.toArray());
		piece.setCluePolyReg(cluePolyReg);
		
		PolygonSprite playPolygonSprite = new PolygonSprite(polyReg);
		PolygonSprite stillPolygonSprite = new PolygonSprite(stillPolyReg);
		// The play sprite scales about its lower-left corner, so that corner stays at the board
		// origin; the still sprite scales about its centre.
		playPolygonSprite.setOrigin(playPolygonSprite.getBoundingRectangle().getX(), playPolygonSprite.getBoundingRectangle().getY());
		stillPolygonSprite.setOrigin(stillPolygonSprite.getBoundingRectangle().getX() + (stillPolygonSprite.getBoundingRectangle().getWidth()*0.5f), stillPolygonSprite.getBoundingRectangle().getY() + (stillPolygonSprite.getBoundingRectangle().getHeight()*0.5f));
		if(!fixed) {
			playPolygonSprite.setColor(polygon.getC().getR(), polygon.getC().getG(), polygon.getC().getB(), 1);
		}
		stillPolygonSprite.setColor(polygon.getC().getR(), polygon.getC().getG(), polygon.getC().getB(), 1);
		// One texture tile becomes a tenth of the board width; for example a 600 px board with a
		// 64 px tile gives 600/10/64 = 0.9375.
		playScale =boardRectangle.getWidth()/10f/textureWidth; 
		playPolygonSprite.setScale(playScale);
		// Fits the sprite's box inside the slot using the tighter axis plus a 10% margin; a
		// 200x100 box in a 100x80 slot gives min(0.5, 0.8) × 0.9 = 0.45.
		stillScaleX =piecePositionRectangle.getWidth()/stillPolygonSprite.getBoundingRectangle().getWidth();
		stillScaleY =piecePositionRectangle.getHeight()/stillPolygonSprite.getBoundingRectangle().getHeight();
		if(stillScaleX < stillScaleY) {
			stillPolygonSprite.setScale(stillScaleX*0.9f);
		} else {
			stillPolygonSprite.setScale(stillScaleY*0.9f);
		}
		
		// If the cached scale is 0.4 and this piece computes 0.45, the piece is clamped to 0.4; if
		// it computes 0.3, the cache drops to 0.3 and earlier pieces keep 0.4.
		if(cacheStillScale < stillPolygonSprite.getScaleX()) {
			stillPolygonSprite.setScale(cacheStillScale);
		} else {
			cacheStillScale = stillPolygonSprite.getScaleX();
		}
		
		//clue position
		cluePosition = new Vector2(Float.MAX_VALUE, Float.MAX_VALUE);
		for(int i = 0; i < playPolygonSprite.getVertices().length; i=i+5) {
			if(playPolygonSprite.getVertices()[i] < cluePosition.x) {
				cluePosition.x = playPolygonSprite.getVertices()[i];
			}
			if(playPolygonSprite.getVertices()[i+1] < cluePosition.y) {
				cluePosition.y = playPolygonSprite.getVertices()[i+1];
			}
		}

		playPolygonSprite.setPosition(boardRectangle.getX(), boardRectangle.getY());
		// Places the origin, the centre of the box, on the centre of the slot.
		stillPolygonSprite.setPosition(piecePositionRectangle.getX() + (piecePositionRectangle.getWidth()*0.5f) - stillPolygonSprite.getOriginX(), piecePositionRectangle.getY() + (piecePositionRectangle.getHeight()*0.5f) - stillPolygonSprite.getOriginY());
		piece.setPlayPolygon(playPolygonSprite);
		piece.setStillPolygon(stillPolygonSprite);

		// Region vertices are unscaled x,y pairs. Near-zero negatives above -0.001 are snapped to
		// 0 in the region's own array before the min and max are taken.
		for(int i = 0; i < polyReg.getVertices().length; i=i+2) {
			if(polyReg.getVertices()[i] < 0 && Math.abs(polyReg.getVertices()[i]) < 0.001f) {
				polyReg.getVertices()[i] = 0;
			}
			if(polyReg.getVertices()[i+1] < 0 && Math.abs(polyReg.getVertices()[i+1]) < 0.001f) {
				polyReg.getVertices()[i+1] = 0;
			}
			if(polyReg.getVertices()[i] < minX) {
				minX = polyReg.getVertices()[i]; 
			}
			if(polyReg.getVertices()[i] > maxX) {
				maxX = polyReg.getVertices()[i];
			}
			if(polyReg.getVertices()[i+1] < minY) {
				minY = polyReg.getVertices()[i+1];
			}
			if(polyReg.getVertices()[i+1] > maxY) {
				maxY = polyReg.getVertices()[i+1];
			}
		}
		if(minX < 0) minX = 0;
		if(minY < 0) minY = 0;
		initMinX = minX;
		initMinY = minY;
		initMaxX = maxX;
		initMaxY = maxY;
		//Bounding rectangle min values pixel perfect initialization.
		minX = (float) Math.floor(minX /textureWidth)* textureWidth;
		minY = (float) Math.floor(minY /textureHeight)* textureHeight ;
		maxX = (float) Math.ceil(maxX);
		maxY = (float) Math.ceil(maxY);

		piece.setTriangleIndices(triangleIndices.toArray());
		piece.setStillRectangle(piecePositionRectangle);
		// Unscaled size from grid corner to extent; for example x from 64 to 150 gives a width of
		// 86.
		piece.getBoundingRectangle().setSize((maxX-minX), (maxY-minY));
		
		// Distance from the grid corner to the real minimum, in board scale; for example (70 − 64)
		// × 0.9375 = 5.625.
		piece.setOffsetX((initMinX-minX)*playPolygonSprite.getScaleX());
		piece.setOffsetY((initMinY-minY)*playPolygonSprite.getScaleY());
		// The polygon's actual extent at play scale, truncated to whole pixels.
		piece.getScaledBoundingRectangle().setSize((int)((initMaxX-initMinX)*playPolygonSprite.getScaleX()), (int)((initMaxY-initMinY)*playPolygonSprite.getScaleY()));
		// Unclamped min in tile units; for example 70/64 ≈ 1.09.
		piece.setCluePosition(new Vector2(initMinX/textureWidth, initMinY/textureHeight));
		return piece;
	}
	
	public void resetPiece(PieceGO piece) {
	}
	
	public float getStillScale() {
		return cacheStillScale;
	}
}
