// Stand-in for the map engine's ClusteredVectorLayer: a vector layer whose nearby elements the
// engine would show as clusters built by a ClusterElementBuilder; keeps the builder and the
// cluster settings, and builds no cluster itself.
package com.carto.layers;

import com.carto.datasources.LocalVectorDataSource;

public class ClusteredVectorLayer extends VectorLayer {
    private final ClusterElementBuilder clusterElementBuilder;
    private float maximumClusterZoom;
    private float minimumClusterDistance;
    private boolean animatedClusters;

    public ClusteredVectorLayer(LocalVectorDataSource dataSource, ClusterElementBuilder clusterElementBuilder) {
        super(dataSource);
        this.clusterElementBuilder = clusterElementBuilder;
    }

    public ClusterElementBuilder getClusterElementBuilder() {
        return clusterElementBuilder;
    }

    public synchronized float getMaximumClusterZoom() {
        return maximumClusterZoom;
    }

    public synchronized void setMaximumClusterZoom(float maximumClusterZoom) {
        this.maximumClusterZoom = maximumClusterZoom;
    }

    /**
     * In screen pixels.
     */
    public synchronized float getMinimumClusterDistance() {
        return minimumClusterDistance;
    }

    public synchronized void setMinimumClusterDistance(float minimumClusterDistance) {
        this.minimumClusterDistance = minimumClusterDistance;
    }

    public synchronized boolean isAnimatedClusters() {
        return animatedClusters;
    }

    public synchronized void setAnimatedClusters(boolean animatedClusters) {
        this.animatedClusters = animatedClusters;
    }
}
