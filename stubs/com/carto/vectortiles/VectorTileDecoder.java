// Stand-in for the map engine's VectorTileDecoder, only as far as the native-service proxies need
// it: nothing is decoded here, and no decoder can be wrapped from a native pointer.
package com.carto.vectortiles;

public abstract class VectorTileDecoder {
    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(VectorTileDecoder obj) {
        return 0;
    }

    /**
     * Null for pointer 0; any other pointer would need the native library, which is not here.
     */
    public static VectorTileDecoder swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        if (cPtr == 0) {
            return null;
        }
        // Unlike the engine, nonzero pointers throw.
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }
}
