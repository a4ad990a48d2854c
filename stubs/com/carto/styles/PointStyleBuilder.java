// Stand-in for the map engine's PointStyleBuilder: collects a point's settings (size 20 to start
// with) and builds PointStyle objects from them.
package com.carto.styles;

import com.carto.graphics.Bitmap;

public class PointStyleBuilder extends StyleBuilder {
    private Bitmap bitmap;
    private float size = 20;
    private float clickSize = -1;

    public PointStyleBuilder() {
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

    /**
     * Click size is dropped here, unlike the real builder.
     */
    public synchronized PointStyle buildStyle() {
        return new PointStyle(getColor(), bitmap, size);
    }
}
