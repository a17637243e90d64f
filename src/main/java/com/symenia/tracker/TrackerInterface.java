package com.symenia.tracker;

public interface TrackerInterface {
	void initTracker();

	/** p_value may be null: the event then carries no value. */
	void sendEvent(String p_category, String p_action, String p_label, Long p_value);

	void sendScreenView(String p_screenName);
}
