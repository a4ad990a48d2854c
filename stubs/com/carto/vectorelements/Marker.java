// Stand-in for the map engine's Marker: a billboard with a marker style.
package com.carto.vectorelements;

import com.carto.core.MapPos;
import com.carto.styles.MarkerStyle;

public class Marker extends Billboard {
    private MarkerStyle style;

    public Marker(MapPos pos, MarkerStyle style) {
        super(pos);
        this.style = style;
    }

    public synchronized MarkerStyle getStyle() {
        return style;
    }

    public synchronized void setStyle(MarkerStyle style) {
        this.style = style;
    }
}
