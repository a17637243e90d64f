/*
 * Holds the fixed category, action and screen-name strings reported to the tracker for level
 * completions and screen views, with one constant per difficulty for each kind of event.
 */
package com.symenia.games.blocksandshapes.tracker;

public class TrackerValues {
    /**
     * Category shared by the five per-difficulty completion actions below.
     */
    public static final String CATEGORY_LEVEL_COMPLETE = "Level Complete";
    public static final String ACTION_EASY_LEVEL_COMPLETE = "Easy Level Complete";
    public static final String ACTION_EXTRA1_LEVEL_COMPLETE = "Extra 1 Level Complete";
    public static final String ACTION_EXTRA2_LEVEL_COMPLETE = "Extra 2 Level Complete";
    public static final String ACTION_HARD_LEVEL_COMPLETE = "Hard Level Complete";
    public static final String ACTION_MEDIUM_LEVEL_COMPLETE = "Medium Level Complete";

    /**
     * Screen-view names are sent exactly as written, so editing a string changes the name under
     * which that screen is reported.
     */
    public static final String SCREEN_TITLE = "Title Screen";
    public static final String SCREEN_DIFFICULTY_SELECT = "Difficulty Select Screen";
    /**
     * The field is named NORMAL, but the reported text says Medium, as the medium level constants
     * do; reports group by the string, not by the field name.
     */
    public static final String SCREEN_NORMAL_STAGE_SELECT = "Medium Stage Select Screen";
    public static final String SCREEN_EASY_STAGE_SELECT = "Easy Stage Select Screen";
    public static final String SCREEN_HARD_STAGE_SELECT = "Hard Stage Select Screen";
    public static final String SCREEN_EXTRA1_STAGE_SELECT = "Extra 1 Stage Select Screen";
    public static final String SCREEN_EXTRA2_STAGE_SELECT = "Extra 2 Stage Select Screen";
    public static final String SCREEN_EASY_LEVEL = "Easy Level Screen";
    public static final String SCREEN_MEDIUM_LEVEL = "Medium Level Screen";
    public static final String SCREEN_HARD_LEVEL = "Hard Level Screen";
    public static final String SCREEN_EXTRA1_LEVEL = "Extra 1 Level Screen";
    public static final String SCREEN_EXTRA2_LEVEL = "Extra 2 Level Screen";
}
