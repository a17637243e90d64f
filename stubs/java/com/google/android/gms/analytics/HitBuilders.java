/*
 * Stand-in for the Google Analytics (v4) client's HitBuilders: build a hit's parameters, keyed by
 * Measurement Protocol names.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {
		final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder() {
			hit.put("&t", "event");
		}

		public EventBuilder setCategory(String p_category) {
			hit.put("&ec", p_category);
			return this;
		}

		public EventBuilder setAction(String p_action) {
			hit.put("&ea", p_action);
			return this;
		}

		public EventBuilder setLabel(String p_label) {
			hit.put("&el", p_label);
			return this;
		}

		public EventBuilder setValue(long p_value) {
			hit.put("&ev", Long.toString(p_value));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
