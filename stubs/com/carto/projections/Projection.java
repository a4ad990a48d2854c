// Stand-in for the map engine's Projection: converts between WGS84 and map coordinates.
package com.carto.projections;

import com.carto.core.MapPos;

public abstract class Projection {
    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(Projection obj) {
        return 0;
    }

    /**
     * Null for pointer 0; any other pointer would need the native library, which is not here.
     */
    public static Projection swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        if (cPtr == 0) {
            return null;
        }
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }

    /**
     * From WGS84 (x = longitude, y = latitude, in degrees) to this projection's coordinates.
     */
    public abstract MapPos fromWgs84(MapPos wgs84Pos);

    /**
     * From this projection's coordinates to WGS84 (x = longitude, y = latitude, in degrees).
     */
    public abstract MapPos toWgs84(MapPos mapPos);

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
