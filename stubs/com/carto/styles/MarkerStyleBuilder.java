// Stand-in for the map engine's MarkerStyleBuilder: collects a marker's settings (size 20 to
// start with) and builds MarkerStyle objects from them.
package com.carto.styles;

import com.carto.graphics.Bitmap;

/**
 * Builds marker styles from colour, placement priority, bitmap and size only; the stored click
 * size, anchor point, orientation and scaling are dropped, unlike the map engine, whose marker
 * styles keep them.
 */
public class MarkerStyleBuilder extends BillboardStyleBuilder {
    private Bitmap bitmap;
    private float size = 20;
    private float clickSize = -1;
    private float anchorPointX;
    private float anchorPointY;
    private BillboardOrientation orientationMode;
    private BillboardScaling scalingMode;

    public MarkerStyleBuilder() {
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized float getSize() {
        return size;
    }

    public synchronized void setSize(float size) {
        this.size = size;
    }

    /**
     * -1 until set, meaning the click area follows the size.
     */
    public synchronized float getClickSize() {
        return clickSize;
    }

    public synchronized void setClickSize(float clickSize) {
        this.clickSize = clickSize;
    }

    public synchronized void setAnchorPoint(float anchorPointX, float anchorPointY) {
        this.anchorPointX = anchorPointX;
        this.anchorPointY = anchorPointY;
    }

    public synchronized void setOrientationMode(BillboardOrientation orientationMode) {
        this.orientationMode = orientationMode;
    }

    public synchronized void setScalingMode(BillboardScaling scalingMode) {
        this.scalingMode = scalingMode;
    }

    public synchronized MarkerStyle buildStyle() {
        return new MarkerStyle(getColor(), getPlacementPriority(), bitmap, size);
    }
}
