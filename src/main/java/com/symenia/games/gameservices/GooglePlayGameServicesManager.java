package com.symenia.games.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play Games through its client library. The game names achievements and leaderboards by
 * the names of string resources whose values are their Play Games ids; the strings named after
 * the ids give the names back. Client callbacks, and so the login listener, run on the UI thread.
 */
public class GooglePlayGameServicesManager implements GameServicesInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	public final static int RC_SIGN_IN = 9001;
	final static int RC_UNUSED = 5001;

	Activity activity;
	GoogleApiClient client;
	GameServicesLoginInterface loginListener;
	boolean resolvingConnectionFailure;
	boolean connectedBeforePause;
	Map<String, AchievementGO> achievements = new HashMap<String, AchievementGO>();

	public GooglePlayGameServicesManager(Activity p_activity) {
		activity = p_activity;
		client = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
	}

	/** The value of the string resource named p_name: an id for a name, a name for an id. */
	String resourceString(String p_name) {
		return activity.getString(activity.getResources().getIdentifier(p_name, "string", activity.getPackageName()));
	}

	@Override
	public boolean isConnected() {
		return client.isConnected();
	}

	@Override
	public void login(GameServicesLoginInterface p_listener) {
		loginListener = p_listener;
		client.connect();
	}

	@Override
	public void onConnected(Bundle p_connectionHint) {
		// The login ends here: a later reconnection (e.g. on resume) must not replay its listener.
		GameServicesLoginInterface listener = loginListener;
		loginListener = null;
		if (listener != null) {
			listener.connected();
		}
		loadAchievements(listener);
	}

	void loadAchievements(final GameServicesLoginInterface p_listener) {
		Games.Achievements.load(client, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
			@Override
			public void onResult(Achievements.LoadAchievementsResult p_result) {
				AchievementBuffer buffer = p_result.getAchievements();
				achievements.clear();
				for (int i = 0; i < buffer.getCount(); i++) {
					Achievement achievement = buffer.get(i);
					AchievementGO achievementGO = new AchievementGO();
					achievementGO.state = achievement.getState();
					if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
						achievementGO.currentSteps = achievement.getCurrentSteps();
					}
					achievements.put(resourceString(achievement.getAchievementId()), achievementGO);
				}
				buffer.release();
				if (p_listener != null) {
					p_listener.achievementsDataObtained();
				}
			}
		});
	}

	@Override
	public void onConnectionSuspended(int p_cause) {
		if (loginListener != null) {
			loginListener.connectionSuspended();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult p_result) {
		if (resolvingConnectionFailure) {
			return;
		}
		if (p_result.hasResolution()) {
			try {
				// The sign-in screen answers through onActivityResult.
				resolvingConnectionFailure = true;
				p_result.startResolutionForResult(activity, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				resolvingConnectionFailure = false;
				loginFailed();
			}
		} else {
			loginFailed();
		}
	}

	void loginFailed() {
		if (loginListener != null) {
			loginListener.connectionFailed();
		}
		loginListener = null;
	}

	public void onActivityResult(int p_requestCode, int p_resultCode, Intent p_data) {
		if (p_requestCode == RC_SIGN_IN) {
			resolvingConnectionFailure = false;
			if (p_resultCode == Activity.RESULT_OK) {
				client.connect();
			} else {
				loginFailed();
			}
		}
	}

	@Override
	public void loadLeaderboardScreen(final String p_leaderboardName) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, resourceString(p_leaderboardName)), RC_UNUSED);
			}
		});
	}

	@Override
	public void loadAchievementsScreen() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client), RC_UNUSED);
			}
		});
	}

	@Override
	public void updateLeaderboardScore(String p_leaderboardName, int p_score) {
		Games.Leaderboards.submitScore(client, resourceString(p_leaderboardName), p_score);
	}

	@Override
	public void unlockAchievement(String p_achievementName) {
		Games.Achievements.unlock(client, resourceString(p_achievementName));
	}

	@Override
	public void incrementAchievement(String p_achievementName, int p_steps) {
		Games.Achievements.increment(client, resourceString(p_achievementName), p_steps);
		// Keep the loaded steps in line with the service, so the next sync sends only what is new.
		AchievementGO achievementGO = achievements.get(p_achievementName);
		if (achievementGO != null) {
			achievementGO.currentSteps += p_steps;
		}
	}

	@Override
	public void incrementAchievementByPercentage(String p_achievementName, double p_percentage) {
		// The iOS form: Google Play counts steps (incrementAchievement), and the game calls this only on iOS.
	}

	@Override
	public AchievementGO getAchievementData(String p_achievementName) {
		return achievements.get(p_achievementName);
	}

	@Override
	public void resetAchievements() {
		Games.Achievements.reset(client);
		loadAchievements(null);
	}

	@Override
	public void onResume() {
		if (connectedBeforePause) {
			connectedBeforePause = false;
			client.connect();
		}
	}

	@Override
	public void onPause() {
		connectedBeforePause = client.isConnected();
		if (connectedBeforePause) {
			client.disconnect();
		}
	}
}
