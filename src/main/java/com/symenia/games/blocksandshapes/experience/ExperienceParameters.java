/*
 * Holds two public static integer constants, 13 and 4.
 */
package com.symenia.games.blocksandshapes.experience;

public class ExperienceParameters {
    public static final int BASE_EXPERIENCE = 13;
    public static final int EXPERIENCE_GROWT = 4;
}
