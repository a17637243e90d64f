/*
 * Stand-in for the Google Analytics (v4) client's Tracker: sends hits, stamped with its tracking
 * id and the current screen name, to the stand-in Analytics service (GoogleAnalytics.getHits()).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	final String trackingId;
	String screenName;

	Tracker(String p_trackingId) {
		trackingId = p_trackingId;
	}

	public void setScreenName(String p_screenName) {
		screenName = p_screenName;
	}

	public void send(Map<String, String> p_params) {
		Map<String, String> hit = new HashMap<String, String>(p_params);
		hit.put("&tid", trackingId);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		GoogleAnalytics.hits.add(hit);
	}
}
