// Stand-in for the map engine's MarkerStyle: a marker's bitmap, size and shared billboard
// settings, as built.
package com.carto.styles;

import com.carto.graphics.Bitmap;
import com.carto.graphics.Color;

public class MarkerStyle extends BillboardStyle {
    private final Bitmap bitmap;
    private final float size;

    MarkerStyle(Color color, int placementPriority, Bitmap bitmap, float size) {
        super(color, placementPriority);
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
