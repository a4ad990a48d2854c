// Stand-in for the map engine's ClickType: the kind of tap the engine reports.
package com.carto.ui;

public enum ClickType {
    /**
     * The real enum also has CLICK_TYPE_LONG.
     */
    CLICK_TYPE_SINGLE(0),
    CLICK_TYPE_DOUBLE(1),
    CLICK_TYPE_DUAL(2);

    private final int swigValue;

    ClickType(int swigValue) {
        this.swigValue = swigValue;
    }

    /**
     * The number the engine uses for this kind of tap.
     */
    public int swigValue() {
        return swigValue;
    }
}
