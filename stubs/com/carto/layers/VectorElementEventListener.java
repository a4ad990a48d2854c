// Stand-in for the map engine's VectorElementEventListener: the callback for taps on a vector
// layer's elements. The stand-in never calls it; whoever plays the engine does.
package com.carto.layers;

import com.carto.ui.VectorElementClickInfo;

public class VectorElementEventListener {
    public VectorElementEventListener() {
    }

    /**
     * True when the click is handled; this base handles none.
     */
    public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
        return false;
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
