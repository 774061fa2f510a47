/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.rennorio.iryna.newsreader2;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.rennorio.iryna.newsreader2.permission.C2D_MESSAGE";
    }
}
