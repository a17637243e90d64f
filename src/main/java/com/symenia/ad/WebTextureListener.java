package com.symenia.ad;

import com.badlogic.gdx.graphics.Texture;

public interface WebTextureListener {
	/**
	 * Called on the render thread.
	 */
	public void webTextureLoaded(Texture texture, int width, int height);
}
