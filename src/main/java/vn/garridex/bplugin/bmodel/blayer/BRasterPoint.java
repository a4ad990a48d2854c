/*
 * Pairs a geographic location with a screen position for one raster corner; both are parsed from
 * the same map, so one map carries the location keys alongside screenPosX and screenPosY.
 */
package vn.garridex.bplugin.bmodel.blayer;

import java.util.Map;

import vn.garridex.bplugin.bmodel.BLatLng;

public class BRasterPoint {
    private final BLatLng location;
    private final BRasterScreenPos screenPos;

    public BRasterPoint(BLatLng location, BRasterScreenPos screenPos) {
        this.location = location;
        this.screenPos = screenPos;
    }

    public BLatLng getLocation() {
        return location;
    }

    public BRasterScreenPos getScreenPos() {
        return screenPos;
    }

    public static BRasterPoint fromJson(Map<String, Object> pointMap) {
        return new BRasterPoint(BLatLng.fromJson(pointMap), BRasterScreenPos.fromJson(pointMap));
    }
}
