// Stand-in for the map engine's VectorLayer: a layer showing the elements of a vector data
// source; keeps the source and the element listener, which only its caller calls.
package com.carto.layers;

import com.carto.datasources.VectorDataSource;

public class VectorLayer extends Layer {
    private final VectorDataSource dataSource;
    private VectorElementEventListener vectorElementEventListener;

    public VectorLayer(VectorDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public VectorDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Null until one is set.
     */
    public synchronized VectorElementEventListener getVectorElementEventListener() {
        return vectorElementEventListener;
    }

    public synchronized void setVectorElementEventListener(VectorElementEventListener vectorElementEventListener) {
        this.vectorElementEventListener = vectorElementEventListener;
    }
}
