// Stand-in for the map engine's BillboardStyle: the style of an element drawn at one position,
// with its placement priority.
package com.carto.styles;

import com.carto.graphics.Color;

public abstract class BillboardStyle extends Style {
    private final int placementPriority;

    protected BillboardStyle(Color color, int placementPriority) {
        super(color);
        this.placementPriority = placementPriority;
    }

    public int getPlacementPriority() {
        return placementPriority;
    }
}
