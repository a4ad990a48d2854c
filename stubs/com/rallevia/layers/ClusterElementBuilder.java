// Stand-in for the map engine's ClusterElementBuilder: the callback that makes the element shown
// for a cluster. The stand-in never calls it; whoever plays the engine does.
package com.rallevia.layers;

import com.rallevia.core.MapPos;
import com.rallevia.vectorelements.VectorElement;
import com.rallevia.vectorelements.VectorElementVector;

public abstract class ClusterElementBuilder {
    public ClusterElementBuilder() {
    }

    /**
     * The element to show at the cluster's centre for the elements it groups.
     */
    public abstract VectorElement buildClusterElement(MapPos clusterPos, VectorElementVector elements);
}
