// Stand-in for the map engine's LayerVector: an ordered list of layers, bottom layer first.
package com.carto.layers;

import java.util.ArrayList;
import java.util.List;

public class LayerVector {
    private final List<Layer> items = new ArrayList<>();

    public LayerVector() {
    }

    /**
     * Used by the native-service proxies; there is no native library, so this cannot work.
     */
    public LayerVector(long cPtr, boolean cMemoryOwn) {
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }

    public synchronized void add(Layer layer) {
        items.add(layer);
    }

    /**
     * Removes this very layer; false when the list does not hold it.
     */
    public synchronized boolean remove(Layer layer) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == layer) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized Layer get(int index) {
        return items.get(index);
    }

    public synchronized long size() {
        return items.size();
    }
}
