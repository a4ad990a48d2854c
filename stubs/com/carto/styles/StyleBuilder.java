// Stand-in for the map engine's StyleBuilder: collects style settings, starting from a white
// colour, until a style is built from them.
package com.carto.styles;

import com.carto.graphics.Color;

public abstract class StyleBuilder {
    private Color color = new Color(0xFFFFFFFF);

    public synchronized Color getColor() {
        return color;
    }

    public synchronized void setColor(Color color) {
        this.color = color;
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
