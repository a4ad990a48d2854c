// Stand-in for the map engine's Line: a vector element along a list of positions with a line
// style.
package com.carto.vectorelements;

import com.carto.core.MapPosVector;
import com.carto.geometry.Geometry;
import com.carto.geometry.LineGeometry;
import com.carto.styles.LineStyle;

public class Line extends VectorElement {
    private final LineGeometry geometry;
    private LineStyle style;

    public Line(MapPosVector poses, LineStyle style) {
        this.geometry = new LineGeometry(poses);
        this.style = style;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * A copy of the positions.
     */
    public MapPosVector getPoses() {
        return geometry.getPoses();
    }

    public synchronized LineStyle getStyle() {
        return style;
    }

    public synchronized void setStyle(LineStyle style) {
        this.style = style;
    }
}
