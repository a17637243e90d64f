/*
 * Stand-in for the Google Play services client's ResultCallback: receives the result of a
 * PendingResult, on the UI thread.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R p_result);
}
