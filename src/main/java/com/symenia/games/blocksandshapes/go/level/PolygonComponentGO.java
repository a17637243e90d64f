/*
 * Holds five Vector2 references, v, o, d, p1 and p2, each null until its setter is called; the
 * setters store the given vector without copying, so a Vector2 shared between components changes
 * in all of them.
 */
package com.symenia.games.blocksandshapes.go.level;

import com.badlogic.gdx.math.Vector2;

public class PolygonComponentGO {
	private Vector2 v;
	private Vector2 o;
	private Vector2 d;
	private Vector2 p1;
	private Vector2 p2;
	
	public Vector2 getV() {
		return v;
	}
	
	public void setV(Vector2 v) {
		this.v = v;
	}
	
	public Vector2 getO() {
		return o;
	}
	
	public void setO(Vector2 o) {
		this.o = o;
	}
	
	public Vector2 getD() {
		return d;
	}
	
	public void setD(Vector2 d) {
		this.d = d;
	}

	public Vector2 getP1() {
		return p1;
	}

	public void setP1(Vector2 p1) {
		this.p1 = p1;
	}
	
	public Vector2 getP2() {
		return p2;
	}
	
	public void setP2(Vector2 p2) {
		this.p2 = p2;
	}
}
