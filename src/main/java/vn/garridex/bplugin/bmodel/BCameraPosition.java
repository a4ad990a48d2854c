/*
 * Reads the camera state (bearing, tilt, zoom and target coordinates) from the "cameraPosition"
 * entry of a map, starting from fixed defaults so that any absent or null entry keeps its default.
 * Each setting can later be changed through a setter. Two helpers convert between a 0–360 bearing
 * and a signed map rotation in the range −180 to 180.
 */
package vn.garridex.bplugin.bmodel;

import java.util.Map;

public class BCameraPosition {

    private float bearing;
    private float tilt;
    private float zoom;

    private double latitude;
    private double longitude;

    /**
     * The defaults are bearing 0, tilt 90, zoom 16 and target 0,0. They are used whole when
     * "cameraPosition" is missing, and field by field when single keys are missing.
     */
    private void eagerInitData() {
        bearing = 0f;
        tilt = 90f;
        zoom = 16f;
        latitude = 0;
        longitude = 0;
    }

    /**
     * data itself must be non-null, or the first get throws. Only its "cameraPosition" entry is
     * read.
     */
    public BCameraPosition(Map<String, Object> data) {
        eagerInitData();

        Map<String, Object> map = (Map<String, Object>) data.get("cameraPosition");
        if (map == null) {
            return;
        }

        if (map.containsKey("bearing")) {
            Object bearingObj = map.get("bearing");
            if (bearingObj != null) {
                // Parsing from text accepts Double, Float, Integer or a numeric string alike. For
                // example, Integer 45 becomes "45" and then 45f.
                bearing = Float.parseFloat(String.valueOf(bearingObj));
            }
        }

        if (map.containsKey("tilt")) {
            Object tiltObj = map.get("tilt");
            if (tiltObj != null) {
                tilt = Float.parseFloat(String.valueOf(tiltObj));
            }
        }

        if (map.containsKey("zoom")) {
            Object zoomObj = map.get("zoom");
            if (zoomObj != null) {
                zoom = Float.parseFloat(String.valueOf(zoomObj));
            }
        }

        if (map.containsKey("target")) {
            Object targetObj = map.get("target");
            if (targetObj != null) {
                Map<String, Double> targetMap = (Map<String, Double>) targetObj;
                // Both coordinates are unboxed, so a target map lacking either one throws
                // NullPointerException.
                latitude = targetMap.get("latitude");
                longitude = targetMap.get("longitude");
            }
        }
    }

    /**
     * Bearings from 0 to 180 pass through unchanged. Larger ones are shifted down by 360, so 270
     * becomes −(360 − 270) = −90.
     */
    public float bearingToMapRotation() {
        if (0 <= bearing && bearing <= 180) {
            return bearing;
        } else {
            return -(360 - bearing);
        }
    }

    /**
     * Reverses bearingToMapRotation: values from 0 to 180 are kept, and others gain 360, so −90
     * becomes 270.
     */
    public static float mapRotationToBearing(float mapRotation) {
        if (0 <= mapRotation && mapRotation <= 180) {
            return mapRotation;
        } else {
            return mapRotation + 360;
        }
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
