// Stand-in for the map engine's AndroidUtils: keeps the application's context that
// MapView.registerLicense was given, for reading the app's assets.
package com.carto.utils;

import android.content.Context;

public class AndroidUtils {
    private static Context context;

    public static synchronized void setContext(Context value) {
        context = value;
    }

    /**
     * Null until a context has been kept.
     */
    public static synchronized Context getContext() {
        return context;
    }
}
