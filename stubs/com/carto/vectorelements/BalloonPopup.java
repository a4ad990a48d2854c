// Stand-in for the map engine's BalloonPopup: a billboard showing a title and a description with
// a balloon popup style.
package com.carto.vectorelements;

import com.carto.core.MapPos;
import com.carto.styles.BalloonPopupStyle;

public class BalloonPopup extends Billboard {
    private BalloonPopupStyle style;
    private final String title;
    private final String description;

    public BalloonPopup(MapPos pos, BalloonPopupStyle style, String title, String description) {
        super(pos);
        this.style = style;
        this.title = title;
        this.description = description;
    }

    public synchronized BalloonPopupStyle getStyle() {
        return style;
    }

    public synchronized void setStyle(BalloonPopupStyle style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
