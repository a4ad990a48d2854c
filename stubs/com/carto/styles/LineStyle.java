// Stand-in for the map engine's LineStyle: a line's colour and width, as built.
package com.carto.styles;

import com.carto.graphics.Color;

public class LineStyle extends Style {
    private final float width;

    LineStyle(Color color, float width) {
        super(color);
        this.width = width;
    }

    public float getWidth() {
        return width;
    }
}
