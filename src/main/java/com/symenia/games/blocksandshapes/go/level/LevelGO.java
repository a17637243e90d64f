package com.symenia.games.blocksandshapes.go.level;

import com.badlogic.gdx.utils.Array;

/**
 * A stage as read from stages/<type>/<n>.json: board size in tiles, the pieces to place and the
 * fixed pieces, which may be absent.
 */
public class LevelGO {
	private int w;
	private int h;
	private Array<PolygonGO> p;
	private Array<PolygonGO> f;

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public Array<PolygonGO> getP() {
		return p;
	}

	public Array<PolygonGO> getF() {
		return f;
	}
}
