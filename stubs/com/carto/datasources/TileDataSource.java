// Stand-in for the map engine's TileDataSource: a source of map tiles between two zoom levels. No
// tile is downloaded or generated here.
package com.carto.datasources;

public abstract class TileDataSource {
    private final int minZoom;
    private final int maxZoom;

    protected TileDataSource(int minZoom, int maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(TileDataSource obj) {
        return 0;
    }

    /**
     * Null for pointer 0; any other pointer would need the native library, which is not here.
     */
    public static TileDataSource swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        if (cPtr == 0) {
            return null;
        }
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
