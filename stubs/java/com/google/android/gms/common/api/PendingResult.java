/*
 * Stand-in for the Google Play services client's PendingResult: the answer of a stand-in service
 * call, handed to the callback later on the main looper (the UI thread), as the client does.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
	final R result;

	public PendingResult(R p_result) {
		result = p_result;
	}

	public void setResultCallback(final ResultCallback<? super R> p_callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				p_callback.onResult(result);
			}
		});
	}
}
