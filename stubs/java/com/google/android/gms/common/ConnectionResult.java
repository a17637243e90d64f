/*
 * Stand-in for the Google Play services client's ConnectionResult: a failed connect() with the
 * screen that resolves it (the stand-in Play Games sign-in screen).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	final PendingIntent resolution;

	public ConnectionResult(PendingIntent p_resolution) {
		resolution = p_resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	/** Starts the resolution screen; its answer comes to p_activity's onActivityResult. */
	public void startResolutionForResult(Activity p_activity, int p_requestCode) throws IntentSender.SendIntentException {
		p_activity.startIntentSenderForResult(resolution.getIntentSender(), p_requestCode, null, 0, 0, 0);
	}
}
