// Stand-in for the map engine's TextStyle: a text's colour, font size and placement priority, as
// built.
package com.carto.styles;

import com.carto.graphics.Color;

public class TextStyle extends BillboardStyle {
    private final float fontSize;

    TextStyle(Color color, int placementPriority, float fontSize) {
        super(color, placementPriority);
        this.fontSize = fontSize;
    }

    public float getFontSize() {
        return fontSize;
    }
}
