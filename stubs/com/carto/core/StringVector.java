// Stand-in for the map engine's StringVector, only as far as the native-service proxies need it:
// there is no native library, so no vector can be wrapped from a native pointer.
package com.carto.core;

public class StringVector {
    public StringVector(long cPtr, boolean cMemoryOwn) {
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }

    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(StringVector obj) {
        return 0;
    }
}
