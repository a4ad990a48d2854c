/*
 * Thin wrappers over android.util.Log; the three-argument forms prefix the message with the method
 * name as "method: message".
 */
package vn.garridex.flutter.library.nfc.utils;

import android.util.Log;

public class LoggerUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String method, String message) {
        Log.d(tag, method + ": " + message);
    }

    public static void e(String tag, String method, String message) {
        Log.e(tag, method + ": " + message);
    }
}
