// Stand-in for the map engine's Style: the settings a vector element is drawn with, fixed when the
// style is built; every style has a colour.
package com.carto.styles;

import com.carto.graphics.Color;

public abstract class Style {
    private final Color color;

    protected Style(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
