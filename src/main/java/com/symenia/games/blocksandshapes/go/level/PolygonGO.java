/*
 * Groups an Array of PolygonComponentGO entries with one ColorGO; both fields stay null until set
 * and are returned as stored.
 */
package com.symenia.games.blocksandshapes.go.level;

import com.badlogic.gdx.utils.Array;
import com.symenia.games.blocksandshapes.go.common.ColorGO;

public class PolygonGO {
	private Array<PolygonComponentGO> v;
	private ColorGO c;
	
	public ColorGO getC() {
		return c;
	}

	public void setC(ColorGO c) {
		this.c = c;
	}

	public Array<PolygonComponentGO> getV() {
		return v;
	}

	public void setV(Array<PolygonComponentGO> v) {
		this.v = v;
	}
}
