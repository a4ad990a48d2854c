// Stand-in for the map engine's Log: writes the engine's messages to the Android log.
package com.carto.utils;

public class Log {
    private static final String TAG = "MapEngine";

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }
}
