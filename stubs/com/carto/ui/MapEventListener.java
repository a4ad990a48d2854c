// Stand-in for the map engine's MapEventListener: the callback for map moves and taps. The
// stand-in never calls it; whoever plays the engine does.
package com.carto.ui;

public class MapEventListener {
    public MapEventListener() {
    }

    public void onMapMoved() {
    }

    public void onMapClicked(MapClickInfo mapClickInfo) {
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
