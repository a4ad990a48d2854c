/*
 * Null-or-empty checks: the string check trims first, so whitespace-only text counts as empty,
 * while the map check needs only isEmpty.
 */
package vn.garridex.flutter.library.nfc.utils;

import java.util.Map;

public class Utils {

    public static boolean checkStringIsNullOrEmpty(String string) {
        return string == null || string.trim().isEmpty();
    }

    public static <T, E> boolean checkMapIsNullOrEmpty(Map<T, E> map) {
        return map == null || map.isEmpty();
    }
}
