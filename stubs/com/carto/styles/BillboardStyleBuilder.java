// Stand-in for the map engine's BillboardStyleBuilder: the settings shared by the styles of
// elements drawn at one position.
package com.carto.styles;

public abstract class BillboardStyleBuilder extends StyleBuilder {
    private int placementPriority;
    /**
     * Never read by buildStyle here, unlike the real builders.
     */
    private boolean scaleWithDPI;
    private boolean hideIfOverlapped;
    private boolean causesOverlap;

    public synchronized int getPlacementPriority() {
        return placementPriority;
    }

    public synchronized void setPlacementPriority(int placementPriority) {
        this.placementPriority = placementPriority;
    }

    public synchronized void setScaleWithDPI(boolean scaleWithDPI) {
        this.scaleWithDPI = scaleWithDPI;
    }

    public synchronized void setHideIfOverlapped(boolean hideIfOverlapped) {
        this.hideIfOverlapped = hideIfOverlapped;
    }

    public synchronized void setCausesOverlap(boolean causesOverlap) {
        this.causesOverlap = causesOverlap;
    }
}
