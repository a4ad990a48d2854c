// Stand-in for the map engine's VectorElementClickInfo: what a tap on a vector element was and
// which element it hit.
package com.carto.ui;

import com.carto.vectorelements.VectorElement;

public class VectorElementClickInfo {
    private final ClickType clickType;
    private final VectorElement vectorElement;

    public VectorElementClickInfo(ClickType clickType, VectorElement vectorElement) {
        this.clickType = clickType;
        this.vectorElement = vectorElement;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public VectorElement getVectorElement() {
        return vectorElement;
    }
}
