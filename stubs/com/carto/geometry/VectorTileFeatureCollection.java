// Stand-in for the map engine's VectorTileFeatureCollection, only as far as the native-service
// proxies need it: there is no native library, so none can be wrapped from a native pointer.
package com.carto.geometry;

public class VectorTileFeatureCollection extends FeatureCollection {
    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(VectorTileFeatureCollection obj) {
        return 0;
    }

    /**
     * Null for pointer 0; any other pointer would need the native library, which is not here.
     */
    public static VectorTileFeatureCollection swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        if (cPtr == 0) {
            return null;
        }
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }
}
