// Stand-in for the map engine's StringVariantMap: values by text key, keys kept in sorted order.
package com.carto.core;

import java.util.ArrayList;
import java.util.TreeMap;

public class StringVariantMap {
    private final TreeMap<String, Variant> items = new TreeMap<>();

    public StringVariantMap() {
    }

    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(StringVariantMap obj) {
        return 0;
    }

    public synchronized long size() {
        return items.size();
    }

    public synchronized boolean has_key(String key) {
        return items.containsKey(key);
    }

    /**
     * Null when the key is missing.
     */
    public synchronized Variant get(String key) {
        return items.get(key);
    }

    public synchronized void set(String key, Variant value) {
        items.put(key, value);
    }

    /**
     * The key at the given place in sorted key order.
     */
    public synchronized String get_key(int index) {
        return new ArrayList<>(items.keySet()).get(index);
    }
}
