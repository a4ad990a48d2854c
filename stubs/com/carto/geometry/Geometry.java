// Stand-in for the map engine's Geometry: the shape of a vector element.
package com.carto.geometry;

import com.carto.core.MapPos;

public abstract class Geometry {
    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(Geometry obj) {
        return 0;
    }

    /**
     * Null for pointer 0; any other pointer would need the native library, which is not here.
     */
    public static Geometry swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        if (cPtr == 0) {
            return null;
        }
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }

    public abstract MapPos getCenterPos();
}
