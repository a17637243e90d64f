package com.symenia.games.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares through Android's chooser of the apps that take plain text (ACTION_SEND).
 */
public class AndroidShareManager implements ShareInterface {
	Activity activity;

	public AndroidShareManager(Activity p_activity) {
		activity = p_activity;
	}

	@Override
	public void shareUrl(final String p_text, final String p_title) {
		// Called from the GL thread; activities start from the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, p_text);
				send.putExtra(Intent.EXTRA_SUBJECT, p_title);
				activity.startActivity(Intent.createChooser(send, p_title));
			}
		});
	}
}
