// Stand-in for the map engine's Text: a billboard showing a text with a text style.
package com.carto.vectorelements;

import com.carto.core.MapPos;
import com.carto.styles.TextStyle;

public class Text extends Billboard {
    private TextStyle style;
    private final String text;

    public Text(MapPos pos, TextStyle style, String text) {
        super(pos);
        this.style = style;
        this.text = text;
    }

    public synchronized TextStyle getStyle() {
        return style;
    }

    public synchronized void setStyle(TextStyle style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }
}
