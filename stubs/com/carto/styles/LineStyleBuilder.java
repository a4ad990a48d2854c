// Stand-in for the map engine's LineStyleBuilder: collects a line's settings (width 12 to start
// with) and builds LineStyle objects from them.
package com.carto.styles;

public class LineStyleBuilder extends StyleBuilder {
    private float width = 12;
    private float stretchFactor;
    private LineJoinType lineJoinType;
    private LineEndType lineEndType;

    public LineStyleBuilder() {
    }

    public synchronized void setWidth(float width) {
        this.width = width;
    }

    public synchronized void setStretchFactor(float stretchFactor) {
        this.stretchFactor = stretchFactor;
    }

    public synchronized void setLineJoinType(LineJoinType lineJoinType) {
        this.lineJoinType = lineJoinType;
    }

    public synchronized void setLineEndType(LineEndType lineEndType) {
        this.lineEndType = lineEndType;
    }

    /**
     * Join, end and stretch are dropped here; the real style keeps them.
     */
    public synchronized LineStyle buildStyle() {
        return new LineStyle(getColor(), width);
    }
}
