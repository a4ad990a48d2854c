// Stand-in for the map engine's Point: a vector element at one position with a point style.
package com.carto.vectorelements;

import com.carto.core.MapPos;
import com.carto.geometry.Geometry;
import com.carto.geometry.PointGeometry;
import com.carto.styles.PointStyle;

public class Point extends VectorElement {
    private PointGeometry geometry;
    private PointStyle style;

    public Point(MapPos pos, PointStyle style) {
        this.geometry = new PointGeometry(pos);
        this.style = style;
    }

    @Override
    public synchronized Geometry getGeometry() {
        return geometry;
    }

    public synchronized void setPos(MapPos pos) {
        this.geometry = new PointGeometry(pos);
    }

    public synchronized PointStyle getStyle() {
        return style;
    }

    public synchronized void setStyle(PointStyle style) {
        this.style = style;
    }
}
