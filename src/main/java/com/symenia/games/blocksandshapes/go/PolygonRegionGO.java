/*
 * A PolygonRegion that keeps its own vertex, triangle and texture-coordinate arrays and returns
 * them from the overridden getters, so they can be replaced after construction.
 */
package com.symenia.games.blocksandshapes.go;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PolygonRegionGO extends PolygonRegion {
	private float[] textureCoords;
	private float[] vertices;
	private short[] triangles;
	
	public PolygonRegionGO(TextureRegion region, float[] vertices, short[] triangles) {
		super(region, vertices, triangles);
		init(vertices, triangles);
	}

	@Override
	public float[] getTextureCoords() {
		return textureCoords;
	}

	public void setTextureCoords(float[] textureCoords) {
		this.textureCoords = textureCoords;
	}

	@Override
	public float[] getVertices() {
		return vertices;
	}

	/**
	 * Stores the array only; textureCoords still match the old vertices until init runs again.
	 */
	public void setVertices(float[] vertices) {
		this.vertices = vertices;
	}

	@Override
	public short[] getTriangles() {
		return triangles;
	}

	public void setTriangles(short[] triangles) {
		this.triangles = triangles;
	}

	/**
	 * Vertices are x,y pairs in region pixels; x maps linearly into the U range and y is flipped
	 * into the V range. Example: width 100, height 100, U 0 to 0.5, V 0 to 1, vertex (50, 0) gives
	 * (0.25, 1). The array must have even length, since an odd length throws
	 * ArrayIndexOutOfBoundsException on the unmatched last value.
	 */
	public void init (float[] vertices, short[] triangles) {
		float[] textureCoords = new float[vertices.length];
		this.textureCoords = textureCoords;
		this.vertices = vertices;
		this.triangles = triangles;

		TextureRegion region = getRegion();
		float u = region.getU();
		float v = region.getV();
		float uvWidth = region.getU2() - u;
		float uvHeight = region.getV2() - v;
		int width = region.getRegionWidth();
		int height = region.getRegionHeight();

		int n = vertices.length;
		for (int i = 0; i < n; i++) {
			textureCoords[i] = (vertices[i] / width) * uvWidth + u;
			i++;
			textureCoords[i] = (1 - vertices[i] / height) * uvHeight + v;
		}
	}

}
