// Stand-in for the map engine's VectorDataSource: a source of vector elements in one projection.
package com.carto.datasources;

import com.carto.projections.Projection;

public abstract class VectorDataSource {
    private final Projection projection;

    protected VectorDataSource(Projection projection) {
        this.projection = projection;
    }

    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(VectorDataSource obj) {
        return 0;
    }

    /**
     * Null for pointer 0; any other pointer would need the native library, which is not here.
     */
    public static VectorDataSource swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        if (cPtr == 0) {
            return null;
        }
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
