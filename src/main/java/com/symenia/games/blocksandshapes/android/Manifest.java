/*
 * Holds the full name of this package's C2D_MESSAGE permission as a constant.
 */
package com.symenia.games.blocksandshapes.android;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.symenia.games.blocksandshapes.android.permission.C2D_MESSAGE";
    }
}
