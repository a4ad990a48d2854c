/*
 * Holds an x and y screen coordinate as floats, read from a string-keyed map.
 */
package vn.garridex.bplugin.bmodel.blayer;

import java.util.Map;

public class BRasterScreenPos {
    private final float screenPosX;
    private final float screenPosY;

    public BRasterScreenPos(float screenPosX, float screenPosY) {
        this.screenPosX = screenPosX;
        this.screenPosY = screenPosY;
    }

    public float getScreenPosX() {
        return screenPosX;
    }

    public float getScreenPosY() {
        return screenPosY;
    }

    /**
     * The map must be non-null. Each value goes through String.valueOf and Float.parseFloat, so
     * 10, 10.5 or "10" all work, while a missing key throws NumberFormatException.
     */
    public static BRasterScreenPos fromJson(Map<String, Object> screenPosMap) {
        return new BRasterScreenPos(Float.parseFloat(String.valueOf(screenPosMap.get("screenPosX"))),
                Float.parseFloat(String.valueOf(screenPosMap.get("screenPosY"))));
    }

    @Override
    public String toString() {
        return "BRasterScreenPos{" +
                "screenPosX=" + screenPosX +
                ", screenPosY=" + screenPosY +
                '}';
    }
}
