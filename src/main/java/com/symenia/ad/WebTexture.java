package com.symenia.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.net.HttpStatus;

/**
 * Downloads an image and turns it into a Texture. The listener is only called when the download
 * succeeds; a failed one is logged and dropped.
 */
public class WebTexture {

	public WebTexture(final String url, final WebTextureListener listener) {
		Gdx.net.sendHttpRequest(new HttpRequestBuilder().newRequest().method(HttpMethods.GET).url(url).build(), new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse httpResponse) {
				if(httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
					System.out.println("WebTexture: could not download "+url+": "+httpResponse.getStatus().getStatusCode());
					return;
				}
				// Read on the network thread; the texture must be made on the render thread.
				final byte[] bytes = httpResponse.getResult();
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
						Texture texture = new Texture(pixmap);
						int width = pixmap.getWidth();
						int height = pixmap.getHeight();
						// The texture has its own copy of the pixels.
						pixmap.dispose();
						listener.webTextureLoaded(texture, width, height);
					}
				});
			}

			@Override
			public void failed(Throwable t) {
				System.out.println("WebTexture: could not download "+url+": "+t);
			}

			@Override
			public void cancelled() {
			}
		});
	}
}
