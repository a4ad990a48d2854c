// Stand-in for the map engine's PointStyle: a point's colour, bitmap and size, as built.
package com.carto.styles;

import com.carto.graphics.Bitmap;
import com.carto.graphics.Color;

public class PointStyle extends Style {
    private final Bitmap bitmap;
    private final float size;

    PointStyle(Color color, Bitmap bitmap, float size) {
        super(color);
        this.bitmap = bitmap;
        this.size = size;
    }

    /**
     * Null when the builder was given none.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getSize() {
        return size;
    }
}
