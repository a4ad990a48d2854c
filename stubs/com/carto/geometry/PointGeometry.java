// Stand-in for the map engine's PointGeometry: a single position.
package com.carto.geometry;

import com.carto.core.MapPos;

public class PointGeometry extends Geometry {
    private final MapPos pos;

    public PointGeometry(MapPos pos) {
        this.pos = pos;
    }

    public MapPos getPos() {
        return pos;
    }

    @Override
    public MapPos getCenterPos() {
        return pos;
    }
}
