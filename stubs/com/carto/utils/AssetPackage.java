// Stand-in for the map engine's AssetPackage, only as far as the native-service proxies need it:
// there is no native library, so no package can be wrapped from a native pointer.
package com.carto.utils;

public abstract class AssetPackage {
    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(AssetPackage obj) {
        return 0;
    }

    /**
     * Null for pointer 0; any other pointer would need the native library, which is not here.
     */
    public static AssetPackage swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        if (cPtr == 0) {
            return null;
        }
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }
}
