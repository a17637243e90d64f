package com.symenia.games.blocksandshapes.go.common;

/**
 * A piece colour, each channel from 0 to 1.
 */
public class ColorGO {
	private float r;
	private float g;
	private float b;

	public float getR() {
		return r;
	}

	public float getG() {
		return g;
	}

	public float getB() {
		return b;
	}
}
