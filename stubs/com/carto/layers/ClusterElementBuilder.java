// Stand-in for the map engine's ClusterElementBuilder: the callback that makes the element shown
// for a cluster. The stand-in never calls it; whoever plays the engine does.
package com.carto.layers;

import com.carto.core.MapPos;
import com.carto.vectorelements.VectorElement;
import com.carto.vectorelements.VectorElementVector;

public abstract class ClusterElementBuilder {
    public ClusterElementBuilder() {
    }

    /**
     * The element to show at the cluster's centre for the elements it groups.
     */
    public abstract VectorElement buildClusterElement(MapPos clusterPos, VectorElementVector elements);
}
