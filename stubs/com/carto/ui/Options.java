// Stand-in for the map engine's Options: a map view's settings (base projection EPSG:3857, DPI,
// zoom range, rotatability, watermark alignment).
package com.carto.ui;

import com.carto.core.MapRange;
import com.carto.projections.EPSG3857;
import com.carto.projections.Projection;

public class Options {
    private final Projection baseProjection = new EPSG3857();
    private final float dpi;
    private MapRange zoomRange = new MapRange(0, 24);
    private boolean rotatable = true;
    private float watermarkAlignmentX;
    private float watermarkAlignmentY;

    Options(float dpi) {
        this.dpi = dpi;
    }

    public Projection getBaseProjection() {
        return baseProjection;
    }

    /**
     * The screen's dots per inch, from the view's display.
     */
    public float getDPI() {
        return dpi;
    }

    public synchronized MapRange getZoomRange() {
        return zoomRange;
    }

    public synchronized void setZoomRange(MapRange zoomRange) {
        this.zoomRange = zoomRange;
    }

    public synchronized boolean isRotatable() {
        return rotatable;
    }

    public synchronized void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    /**
     * From -1 to 1, one screen edge to the other.
     */
    public synchronized float getWatermarkAlignmentX() {
        return watermarkAlignmentX;
    }

    public synchronized void setWatermarkAlignmentX(float watermarkAlignmentX) {
        this.watermarkAlignmentX = watermarkAlignmentX;
    }

    /**
     * From -1 to 1, one screen edge to the other.
     */
    public synchronized float getWatermarkAlignmentY() {
        return watermarkAlignmentY;
    }

    public synchronized void setWatermarkAlignmentY(float watermarkAlignmentY) {
        this.watermarkAlignmentY = watermarkAlignmentY;
    }
}
