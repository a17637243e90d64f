/*
 * Stand-in for the Google Analytics (v4) client's GoogleAnalytics, and for the Analytics service:
 * it hands out trackers and keeps every hit they send, readable by the test host through
 * GoogleAnalytics.getHits().
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	static final GoogleAnalytics instance = new GoogleAnalytics();
	static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public static GoogleAnalytics getInstance(Context p_context) {
		return instance;
	}

	public Tracker newTracker(String p_trackingId) {
		return new Tracker(p_trackingId);
	}

	/**
	 * The hits received, oldest first (the live list: the host may clear it). Keys: "&t" hit type
	 * ("screenview" or "event"), "&tid" tracking id, "&cd" screen name current at send time,
	 * "&ec", "&ea", "&el", "&ev" event category, action, label and value.
	 */
	public static List<Map<String, String>> getHits() {
		return hits;
	}
}
