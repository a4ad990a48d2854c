/*
 * Holds the settings for one map view, parsed from an argument map. The constructor first resets
 * every field to a default through eagerInitData. It then reads the nested "options" map and
 * overwrites a field only when its key is present with a non-null value, so a missing "options"
 * map leaves every default in place. Values are cast directly, so a wrong boxed type throws
 * ClassCastException during construction. Getters and setters read and change the fields
 * afterwards, except the tile server and offline database file name, which have getters only.
 */
package vn.garridex.bplugin.bmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BOptions {
    private boolean mapEnabled;
    private boolean compassEnabled;
    private boolean targetEnabled;
    private int addsOnMapButtonPosition;
    private boolean rotateGesturesEnabled;
    /**
     * Keyed by "minZoom" and "maxZoom", which default to 0 and 24.
     */
    private Map<String,Float> minMaxCameraZoom;
    private String mapTileServer;
    private int mapType;
    private String mapLanguage;
    /**
     * Stays null unless the "options" map supplies a list, so callers of getPadding must handle
     * null.
     */
    private List<Double> padding;
    private int watermarkPosition;
    private String border;
    private boolean offlineMap;
    private String offlineMapDatabaseAssetFileName;

    public BOptions(Map<String, Object> args) {
        // Defaults must be set before parsing so that absent or null keys keep them; running this
        // after the checks below would wipe the parsed values.
        eagerInitData();
        // args itself must be non-null, and "options", if present, must be a Map; its entries are
        // read as plain Objects and cast one by one.
        Map<String, Object> options = (Map<String, Object>) args.get("options");
        if(options == null){
            return;
        }
        // Each option below follows the same pattern: a missing key and a key mapped to null both
        // keep the default from eagerInitData.
        if (options.containsKey("mapEnabled")) {
            Object value = options.get("mapEnabled");
            if (value != null) {
                // Casting an Object to boolean unboxes it, so the value must be a Boolean; a
                // string such as "true" throws ClassCastException.
                mapEnabled = (boolean) value;
            }
        }
        if (options.containsKey("compassEnabled")) {
            Object value = options.get("compassEnabled");
            if (value != null) {
                compassEnabled = (boolean) value;
            }
        }
        if (options.containsKey("targetEnabled")) {
            Object value = options.get("targetEnabled");
            if (value != null) {
                targetEnabled = (boolean) value;
            }
        }
        if (options.containsKey("addsOnMapButtonPosition")) {
            Object value = options.get("addsOnMapButtonPosition");
            if (value != null) {
                // The value must be an Integer; a Long or Double, even 1L, throws instead of
                // converting.
                addsOnMapButtonPosition = (int) value;
            }
        }
        if (options.containsKey("rotateGesturesEnabled")) {
            Object value = options.get("rotateGesturesEnabled");
            if (value != null) {
                rotateGesturesEnabled = (boolean) value;
            }
        }
        if (options.containsKey("minMaxCameraZoom")) {
            Object value = options.get("minMaxCameraZoom");
            if (value != null) {
                // The supplied map replaces the default one entirely, so a map holding only
                // "maxZoom" drops the default "minZoom" of 0; the Float element type is not
                // checked here.
                minMaxCameraZoom = (Map<String, Float>) value;
            }
        }
        if (options.containsKey("mapTileServer")) {
            Object value = options.get("mapTileServer");
            if (value != null) {
                // String.valueOf accepts any type, so a number 5 becomes "5"; an empty result is
                // ignored and the default server stays.
                String tileServer = String.valueOf(value);
                if (tileServer.length() != 0) {
                    mapTileServer = tileServer;
                }
            }
        }
        if (options.containsKey("mapType")) {
            Object value = options.get("mapType");
            if (value != null) {
                mapType = (int) value;
            }
        }
        if (options.containsKey("mapLanguage")) {
            Object value = options.get("mapLanguage");
            if (value != null) {
                // Unlike the tile server, an empty string is accepted here and replaces the
                // default "en".
                mapLanguage = (String) value;
            }
        }
        if (options.containsKey("padding")) {
            Object value = options.get("padding");
            if (value != null) {
                // The caller's list is stored as given, so later changes to it show through
                // getPadding.
                padding = (List<Double>) value;
            }
        }
        if (options.containsKey("watermarkPosition")) {
            Object value = options.get("watermarkPosition");
            if (value != null) {
                watermarkPosition = (int) value;
            }
        }
        if (options.containsKey("border")) {
            Object value = options.get("border");
            if (value != null) {
                border = (String) value;
            }
        }
        if (options.containsKey("offlineMap")) {
            Object value = options.get("offlineMap");
            if (value != null) {
                offlineMap = (boolean) value;
            }
        }
        if (options.containsKey("offlineMapDatabaseAssetFileName")) {
            Object value = options.get("offlineMapDatabaseAssetFileName");
            if (value != null) {
                offlineMapDatabaseAssetFileName = (String) value;
            }
        }
    }

    private void eagerInitData() {
        // !!! INITIALIZING NULLABLE ELEMENT TO NULL
        padding = null;
        // !!! INITIALIZING NULLABLE ELEMENT TO NULL

        mapEnabled = true;
        // Every flag here defaults to true and only offlineMap defaults to false, so an empty
        // "options" map enables the map, compass, target and rotation gestures.
        compassEnabled = true;
        targetEnabled = true;
        addsOnMapButtonPosition = 1;
        rotateGesturesEnabled = true;
        // A new map per instance, so changing one object's zoom bounds through the returned map
        // never affects another instance.
        minMaxCameraZoom = new HashMap<>();
        minMaxCameraZoom.put("minZoom", 0.0F);
        minMaxCameraZoom.put("maxZoom", 24.0F);
        // Default tile source, kept when no non-empty "mapTileServer" value is supplied.
        mapTileServer = "https://map-tiles.example/data/vietnam.json";
        border = "";
        mapType = 0;
        mapLanguage = "en";
        watermarkPosition = 0;
        offlineMap = false;
        offlineMapDatabaseAssetFileName = "";
    }

    public boolean isMapEnabled() {
        return mapEnabled;
    }

    public void setMapEnabled(boolean mapEnabled) {
        this.mapEnabled = mapEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public boolean isTargetEnabled() {
        return targetEnabled;
    }

    public void setTargetEnabled(boolean targetEnabled) {
        this.targetEnabled = targetEnabled;
    }

    public int getAddsOnMapButtonPosition() {
        return addsOnMapButtonPosition;
    }

    public void setAddsOnMapButtonPosition(int addsOnMapButtonPosition) {
        this.addsOnMapButtonPosition = addsOnMapButtonPosition;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    /**
     * Returns the stored map itself, so a caller's put changes this object's zoom bounds.
     */
    public Map<String, Float> getMinMaxCameraZoom() {
        return minMaxCameraZoom;
    }

    public void setMinMaxCameraZoom(Map<String, Float> minMaxCameraZoom) {
        this.minMaxCameraZoom = minMaxCameraZoom;
    }

    public String getMapTileServer() {
        return mapTileServer;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public String getMapLanguage() {
        return mapLanguage;
    }

    public void setMapLanguage(String mapLanguage) {
        this.mapLanguage = mapLanguage;
    }

    public List<Double> getPadding() {
        return padding;
    }

    public void setPadding(List<Double> padding) {
        this.padding = padding;
    }

    public int getWatermarkPosition() {
        return watermarkPosition;
    }

    public void setWatermarkPosition(int watermarkPosition) {
        this.watermarkPosition = watermarkPosition;
    }

    /**
     * Reports the offlineMap field, false unless "options" set it.
     */
    public boolean isUsedOfflineMap() {
        return offlineMap;
    }

    public void setOfflineMap(boolean offlineMap) {
        this.offlineMap = offlineMap;
    }

    public String getOfflineMapDatabaseAssetFileName() {
        return offlineMapDatabaseAssetFileName;
    }
}
