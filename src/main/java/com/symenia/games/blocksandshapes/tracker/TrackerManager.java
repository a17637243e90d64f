/*
 * Wraps an optional analytics tracker interface and forwards initialization, event and screen-view
 * calls only when an interface was supplied; with a null tracker, every call is a no-op.
 */
package com.symenia.games.blocksandshapes.tracker;

import com.symenia.tracker.TrackerInterface;

public class TrackerManager {
    public static final String CATEGORY_LEVELS = "Levels";
    /**
     * The '%' is never replaced anywhere in this class.
     */
    public static final String ACTION_LEVEL_COMPLETE = "Level % Complete";

    TrackerInterface trackerInterface;

    public TrackerManager(TrackerInterface trackerInterface){
        this.trackerInterface = trackerInterface;
    }

    public void initTracker(){
        if(trackerInterface != null)
            trackerInterface.initTracker();
    }

    /**
     * value is a boxed Long and is passed through as given, including null.
     */
    public void sendEvent(String category, String action, String label, Long value){
        if(trackerInterface != null)
            trackerInterface.sendEvent(category, action, label, value);
    }

    public void sendScreenView(String screenName){
        if(trackerInterface != null)
            trackerInterface.sendScreenView(screenName);
    }
}
