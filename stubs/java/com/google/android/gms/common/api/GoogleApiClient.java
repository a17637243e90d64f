/*
 * Stand-in for the Google Play services client (GoogleApiClient) as the Play Games client uses
 * it: connect() succeeds when the device's player has signed in to the game on the stand-in Play
 * Games service (PlayGamesStandIn), otherwise it fails with the sign-in screen as resolution.
 * Callbacks are posted to the main looper (the UI thread).
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.PlayGamesStandIn;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle p_connectionHint);

		void onConnectionSuspended(int p_cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult p_result);
	}

	public static class Builder {
		Context context;
		ConnectionCallbacks callbacks;
		OnConnectionFailedListener failedListener;

		public Builder(Context p_context) {
			context = p_context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks p_callbacks) {
			callbacks = p_callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener p_listener) {
			failedListener = p_listener;
			return this;
		}

		/** One stand-in service answers every API and scope: nothing to record. */
		public Builder addApi(Api p_api) {
			return this;
		}

		public Builder addScope(Scope p_scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	final Context context;
	final ConnectionCallbacks callbacks;
	final OnConnectionFailedListener failedListener;
	boolean connecting;
	boolean connected;

	GoogleApiClient(Builder p_builder) {
		context = p_builder.context;
		callbacks = p_builder.callbacks;
		failedListener = p_builder.failedListener;
	}

	public Context getContext() {
		return context;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return; // disconnected meanwhile
				}
				connecting = false;
				if (PlayGamesStandIn.isSignedIn()) {
					connected = true;
					callbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult(PendingIntent.getActivity(context, 0,
							new Intent(PlayGamesStandIn.ACTION_SIGN_IN), PendingIntent.FLAG_IMMUTABLE)));
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}
}
