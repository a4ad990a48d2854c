package com.garridex.btrackclient.utils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

/**
 * Each check returns true for null, so callers need no separate null test.
 */
public class Utils {
    /***
     * Check if String is null or empty
     * @param str is String
     * @return true if null or empty
     */
    public static boolean checkStringIsNullOrEmpty(@Nullable String str) {
        // A whitespace-only string counts as non-empty.
        return str == null || str.isEmpty();
    }

    /***
     * Check whether map is null or empty
     *
     * @return true if map is null or empty
     */
    public static <T, E> boolean checkMapIsNullOrEmpty(@Nullable Map<T, E> map) {
        return map == null || map.isEmpty();
    }

    /***
     * Check whether collection is null or empty
     *
     * @return true if collection is null or empty
     */
    public static <T> boolean checkListIsEmpty(@Nullable Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
}
