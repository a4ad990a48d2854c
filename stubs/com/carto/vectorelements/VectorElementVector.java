// Stand-in for the map engine's VectorElementVector: an ordered list of vector elements.
package com.carto.vectorelements;

import java.util.ArrayList;
import java.util.List;

public class VectorElementVector {
    private final List<VectorElement> items = new ArrayList<>();

    public VectorElementVector() {
    }

    /**
     * Used by the native-service proxies; there is no native library, so this cannot work.
     */
    public VectorElementVector(long cPtr, boolean cMemoryOwn) {
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }

    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(VectorElementVector obj) {
        // Always 0, unlike the engine, which gives the native pointer.
        return 0;
    }

    public synchronized void add(VectorElement element) {
        items.add(element);
    }

    public synchronized VectorElement get(int index) {
        return items.get(index);
    }

    public synchronized long size() {
        return items.size();
    }
}
