// Stand-in for the map engine's Line: a vector element along a list of positions with a line
// style.
package com.rallevia.vectorelements;

import com.rallevia.core.MapPosVector;
import com.rallevia.geometry.Geometry;
import com.rallevia.geometry.LineGeometry;
import com.rallevia.styles.LineStyle;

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
