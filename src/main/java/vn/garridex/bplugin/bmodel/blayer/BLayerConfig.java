/*
 * Holds the display settings shared by every layer kind (click handling, visibility, a zoom range
 * and opacity), read from the same map that carries the layer's own fields.
 */
package vn.garridex.bplugin.bmodel.blayer;

import java.util.Map;

public class BLayerConfig {
    private final boolean enableOnClicked;
    private final boolean visible;
    private final float visibleMaxZoom;
    private final float visibleMinZoom;
    private final float opacity;

    public BLayerConfig(boolean enableOnClicked, boolean visible, float visibleMaxZoom, float visibleMinZoom, float opacity) {
        this.enableOnClicked = enableOnClicked;
        this.visible = visible;
        this.visibleMaxZoom = visibleMaxZoom;
        this.visibleMinZoom = visibleMinZoom;
        this.opacity = opacity;
    }

    /**
     * Returns null for a null map. The two flags must be Boolean values, since a null fails when
     * unboxed into the constructor; each float is parsed from String.valueOf, so 12, 12.5 and "12"
     * are all accepted while a missing key throws NumberFormatException.
     */
    public static BLayerConfig fromJson(Map<String, Object> baseLayerMap) {
        if (baseLayerMap == null) {
            return null;
        }

        return new BLayerConfig(
                (Boolean) baseLayerMap.get("enableOnClicked"),
                (Boolean) baseLayerMap.get("visible"),
                Float.parseFloat(String.valueOf(baseLayerMap.get("visibleMaxZoom"))),
                Float.parseFloat(String.valueOf(baseLayerMap.get("visibleMinZoom"))),
                Float.parseFloat(String.valueOf(baseLayerMap.get("opacity")))
        );
    }

    public boolean isEnableOnClicked() {
        return enableOnClicked;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getVisibleMaxZoom() {
        return visibleMaxZoom;
    }

    public float getVisibleMinZoom() {
        return visibleMinZoom;
    }

    public float getOpacity() {
        return opacity;
    }
}
