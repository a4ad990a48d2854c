// Stand-in for the map engine's LineStyle: a line's colour and width, as built.
package com.rallevia.styles;

import com.rallevia.graphics.Color;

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
