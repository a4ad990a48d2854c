// Stand-in for the map engine's Billboard: a vector element drawn at one position, with a
// rotation in degrees.
package com.carto.vectorelements;

import com.carto.core.MapPos;
import com.carto.geometry.Geometry;
import com.carto.geometry.PointGeometry;

public abstract class Billboard extends VectorElement {
    private PointGeometry geometry;
    private float rotation;

    protected Billboard(MapPos pos) {
        this.geometry = new PointGeometry(pos);
    }

    @Override
    public synchronized Geometry getGeometry() {
        return geometry;
    }

    public synchronized void setPos(MapPos pos) {
        this.geometry = new PointGeometry(pos);
    }

    public synchronized float getRotation() {
        return rotation;
    }

    public synchronized void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
