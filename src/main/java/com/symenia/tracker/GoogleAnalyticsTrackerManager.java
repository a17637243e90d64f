/*
 * Sends events and screen views to Google Analytics through one tracker built by initTracker;
 * until then, every send is skipped.
 */
package com.symenia.tracker;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.symenia.games.blocksandshapes.android.R;

/**
 * Google Analytics (v4 client) with the tracking id in R.string.ga_trackingId. Nothing is sent
 * before initTracker.
 */
public class GoogleAnalyticsTrackerManager implements TrackerInterface {
	Activity activity;
	Tracker tracker;

	public GoogleAnalyticsTrackerManager(Activity p_activity) {
		activity = p_activity;
	}

	@Override
	public void initTracker() {
		// The tracking id comes from the string resources; calling this again replaces the
		// tracker.
		tracker = GoogleAnalytics.getInstance(activity).newTracker(activity.getString(R.string.ga_trackingId));
	}

	@Override
	public void sendEvent(String p_category, String p_action, String p_label, Long p_value) {
		if (tracker != null) {
			HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
					.setCategory(p_category)
					.setAction(p_action)
					.setLabel(p_label);
			// Without a value, the hit carries only category, action and label.
			if (p_value != null) {
				event.setValue(p_value);
			}
			tracker.send(event.build());
		}
	}

	@Override
	public void sendScreenView(String p_screenName) {
		if (tracker != null) {
			// The screen name stays set on the tracker, so later hits carry it too.
			tracker.setScreenName(p_screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
}
