// Stand-in for the map engine's Layer: keeps the settings shared by all map layers; draws nothing.
package com.carto.layers;

import com.carto.core.MapRange;

public abstract class Layer {
    private boolean visible = true;
    private MapRange visibleZoomRange = new MapRange(0, Float.POSITIVE_INFINITY);
    private float opacity = 1;
    private int updatePriority;
    private int cullDelay;

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public synchronized MapRange getVisibleZoomRange() {
        return visibleZoomRange;
    }

    public synchronized void setVisibleZoomRange(MapRange visibleZoomRange) {
        this.visibleZoomRange = visibleZoomRange;
    }

    public synchronized float getOpacity() {
        return opacity;
    }

    public synchronized void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public synchronized void setUpdatePriority(int updatePriority) {
        this.updatePriority = updatePriority;
    }

    public synchronized void setCullDelay(int cullDelay) {
        this.cullDelay = cullDelay;
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
