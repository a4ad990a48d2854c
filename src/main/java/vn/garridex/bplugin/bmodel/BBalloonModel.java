/*
 * Holds the settings for one map balloon popup: its position, anchor, overlap rules, border and
 * pointer shape, and colours, margins, font sizes and wrap flags for its title, description and
 * left and right side parts, plus an optional native bitmap for each side. Instances come from
 * fromJson, which turns a loosely typed map into typed fields and fills in defaults for absent
 * margin lists. The object is then read only through getters. delete releases the native side
 * bitmaps when the model is no longer used.
 */
package vn.garridex.bplugin.bmodel;

import android.graphics.BitmapFactory;

import com.carto.graphics.Bitmap;
import com.carto.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BBalloonModel {

    /**
     * Read from the "balloonPopupId" key, not from a key named "id".
     */
    private long id;
    private String metaKey;
    private double anchorX;
    private double anchorY;
    private double latitude;
    private double longitude;
    private int placementPriority;
    private boolean scaleWithDPI;
    private boolean hideIfOverlapped;
    private boolean causeOverlap;
    /**
     * All colour codes are stored as long because fromJson parses them from their text form, so
     * either a boxed Integer or a boxed Long fits.
     */
    private long strokeColorCode;
    private int strokeWidth;
    private int triangleHeight;
    private int triangleWidth;
    private int cornerRadiusInDP;
    /**
     * Each margin list is expected to hold four entries. fromJson supplies four zeros when the key
     * is absent or null, but does not check the length of a list that is supplied.
     */
    private List<Integer> buttonMargins;
    private long centerBackgroundColorCode;

    private boolean visible;
    private double rotation;

    private boolean titleWrap;
    private List<Integer> titleMargins;
    private int titleFontSize;
    private long titleColorCode;
    private String titleField;

    private boolean descriptionWrap;
    private List<Integer> descriptionMargins;
    private int descriptionFontSize;
    private long descriptionColorCode;
    private String descriptionField;

    private List<Integer> rightMargins;
    private long rightBackgroundColorCode;
    /**
     * A native Carto bitmap, or null when no image bytes were given. It stays in use until delete
     * is called.
     */
    private Bitmap rightBitmap;

    private List<Integer> leftMargins;
    private long leftBackgroundColorCode;
    private Bitmap leftBitmap;

    /**
     * Stores every argument as given, with no checks. The margin lists and bitmaps are kept as
     * references, so later changes by the caller to those lists show through the getters.
     */
    public BBalloonModel(long id, String metaKey, double anchorX, double anchorY, double latitude, double longitude,
                         int placementPriority, boolean scaleWithDPI, boolean hideIfOverlapped, boolean causeOverlap,
                         long strokeColorCode, int strokeWidth, int triangleHeight, int triangleWidth,
                         int cornerRadiusInDP, List<Integer> buttonMargins, long centerBackgroundColorCode,
                         boolean visible, double rotation, boolean titleWrap,
                         List<Integer> titleMargins, int titleFontSize, long titleColorCode, String titleField,
                         boolean descriptionWrap, List<Integer> descriptionMargins, int descriptionFontSize,
                         long descriptionColorCode, String descriptionField, List<Integer> rightMargins,
                         long rightBackgroundColorCode, Bitmap rightBitmap, List<Integer> leftMargins,
                         long leftBackgroundColorCode, Bitmap leftBitmap) {
        this.id = id;
        this.metaKey = metaKey;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.latitude = latitude;
        this.longitude = longitude;
        this.placementPriority = placementPriority;
        this.scaleWithDPI = scaleWithDPI;
        this.hideIfOverlapped = hideIfOverlapped;
        this.causeOverlap = causeOverlap;
        this.strokeColorCode = strokeColorCode;
        this.strokeWidth = strokeWidth;
        this.triangleHeight = triangleHeight;
        this.triangleWidth = triangleWidth;
        this.cornerRadiusInDP = cornerRadiusInDP;
        this.buttonMargins = buttonMargins;
        this.centerBackgroundColorCode = centerBackgroundColorCode;
        this.visible = visible;
        this.rotation = rotation;
        this.titleWrap = titleWrap;
        this.titleMargins = titleMargins;
        this.titleFontSize = titleFontSize;
        this.titleColorCode = titleColorCode;
        this.titleField = titleField;
        this.descriptionWrap = descriptionWrap;
        this.descriptionMargins = descriptionMargins;
        this.descriptionFontSize = descriptionFontSize;
        this.descriptionColorCode = descriptionColorCode;
        this.descriptionField = descriptionField;
        this.rightMargins = rightMargins;
        this.rightBackgroundColorCode = rightBackgroundColorCode;
        this.rightBitmap = rightBitmap;
        this.leftMargins = leftMargins;
        this.leftBackgroundColorCode = leftBackgroundColorCode;
        this.leftBitmap = leftBitmap;
    }

    /**
     * Returns null for a null map or one without "location"; otherwise every scalar key must be
     * present with the expected boxed type, or a cast, an unboxing or Long.parseLong throws.
     */
    public static BBalloonModel fromJson(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        // The location is required; without it no model is built, even if every other key is
        // present.
        Map<String, Double> locationMap = (Map<String, Double>) map.get("location");
        if (locationMap == null) {
            return null;
        }

        // Auto-unboxing here throws NullPointerException if the location map lacks either
        // coordinate.
        double latitude = locationMap.get("latitude");
        double longitude = locationMap.get("longitude");

        byte[] rightBitmapByteArray = (byte[]) map.get("rightBitmapByteArray");
        // A null or zero-length array skips decoding and leaves the side bitmap null, so a side
        // without an image needs no bytes at all.
        Bitmap rightBitmap = rightBitmapByteArray != null && rightBitmapByteArray.length != 0 ?
                BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeByteArray(rightBitmapByteArray, 0, rightBitmapByteArray.length)) :
                null;

        byte[] leftBitmapByteArray = (byte[]) map.get("leftBitmapByteArray");
        Bitmap leftBitmap = leftBitmapByteArray != null && leftBitmapByteArray.length != 0 ?
                BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeByteArray(leftBitmapByteArray, 0, leftBitmapByteArray.length)) :
                null;

        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size. Callers of
        // the getter therefore get a resizable list when the default is used.
        List<Integer> buttonMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        // A key that is present but maps to null is treated like an absent key, so the four-zero
        // default stays.
        if (map.containsKey("buttonMargins")) {
            Object marginsObject = map.get("buttonMargins");
            if (marginsObject != null) {
                // This is an unchecked cast. Element types are only checked when an element is
                // later read as an Integer.
                buttonMargins = (List<Integer>) marginsObject;
            }
        }

        List<Integer> titleMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (map.containsKey("titleMargins")) {
            Object marginsObject = map.get("titleMargins");
            if (marginsObject != null) {
                titleMargins = (List<Integer>) marginsObject;
            }
        }

        List<Integer> descriptionMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (map.containsKey("descriptionMargins")) {
            Object marginsObject = map.get("descriptionMargins");
            if (marginsObject != null) {
                descriptionMargins = (List<Integer>) marginsObject;
            }
        }

        List<Integer> rightMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (map.containsKey("rightMargins")) {
            Object marginsObject = map.get("rightMargins");
            if (marginsObject != null) {
                rightMargins = (List<Integer>) marginsObject;
            }
        }

        List<Integer> leftMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        if (map.containsKey("leftMargins")) {
            Object marginsObject = map.get("leftMargins");
            if (marginsObject != null) {
                leftMargins = (List<Integer>) marginsObject;
            }
        }

        // (Double) and (Integer) casts need exactly those boxed types. For example, anchorX sent
        // as Integer 1 throws ClassCastException, and a missing primitive field throws
        // NullPointerException on unboxing. The colour codes and the id go through String.valueOf
        // and then Long.parseLong, so Integer 255 becomes "255" and then 255L, while a missing one
        // gives "null" and a NumberFormatException. A missing metaKey or text field becomes the
        // four-letter string "null".
        return new BBalloonModel(
                Long.parseLong(String.valueOf(map.get("balloonPopupId"))),
                String.valueOf(map.get("metaKey")),
                (Double) map.get("anchorX"),
                (Double) map.get("anchorY"),
                latitude,
                longitude,
                (Integer) map.get("placementPriority"),
                (Boolean) map.get("scaleWithDPI"),
                (Boolean) map.get("hideIfOverlapped"),
                (Boolean) map.get("causeOverlap"),
                Long.parseLong(String.valueOf(map.get("strokeColorCode"))),
                (Integer) map.get("strokeWidth"),
                (Integer) map.get("triangleHeight"),
                (Integer) map.get("triangleWidth"),
                (Integer) map.get("cornerRadiusInDP"),
                buttonMargins,
                Long.parseLong(String.valueOf(map.get("centerBackgroundColorCode"))),
                (Boolean) map.get("visible"),
                (Double) map.get("rotation"),
                (Boolean) map.get("titleWrap"),
                titleMargins,
                (Integer) map.get("titleFontSize"),
                Long.parseLong(String.valueOf(map.get("titleColorCode"))),
                String.valueOf(map.get("titleField")),
                (Boolean) map.get("descriptionWrap"),
                descriptionMargins,
                (Integer) map.get("descriptionFontSize"),
                Long.parseLong(String.valueOf(map.get("descriptionColorCode"))),
                String.valueOf(map.get("descriptionField")),
                rightMargins,
                Long.parseLong(String.valueOf(map.get("rightBackgroundColorCode"))),
                rightBitmap,
                leftMargins,
                Long.parseLong(String.valueOf(map.get("leftBackgroundColorCode"))),
                leftBitmap
        );
    }

    public long getId() {
        return id;
    }

    public String getMetaKey() {
        return metaKey;
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPlacementPriority() {
        return placementPriority;
    }

    public boolean isScaleWithDPI() {
        return scaleWithDPI;
    }

    public boolean isHideIfOverlapped() {
        return hideIfOverlapped;
    }

    public boolean isCauseOverlap() {
        return causeOverlap;
    }

    public long getStrokeColorCode() {
        return strokeColorCode;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getTriangleHeight() {
        return triangleHeight;
    }

    public int getTriangleWidth() {
        return triangleWidth;
    }

    public int getCornerRadiusInDP() {
        return cornerRadiusInDP;
    }

    public List<Integer> getButtonMargins() {
        return buttonMargins;
    }

    public long getCenterBackgroundColorCode() {
        return centerBackgroundColorCode;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isTitleWrap() {
        return titleWrap;
    }

    public List<Integer> getTitleMargins() {
        return titleMargins;
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    public long getTitleColorCode() {
        return titleColorCode;
    }

    public String getTitleField() {
        return titleField;
    }

    public boolean isDescriptionWrap() {
        return descriptionWrap;
    }

    public List<Integer> getDescriptionMargins() {
        return descriptionMargins;
    }

    public int getDescriptionFontSize() {
        return descriptionFontSize;
    }

    public long getDescriptionColorCode() {
        return descriptionColorCode;
    }

    public String getDescriptionField() {
        return descriptionField;
    }

    public List<Integer> getRightMargins() {
        return rightMargins;
    }

    public long getRightBackgroundColorCode() {
        return rightBackgroundColorCode;
    }

    public Bitmap getRightBitmap() {
        return rightBitmap;
    }

    public List<Integer> getLeftMargins() {
        return leftMargins;
    }

    public long getLeftBackgroundColorCode() {
        return leftBackgroundColorCode;
    }

    public Bitmap getLeftBitmap() {
        return leftBitmap;
    }

    public double getRotation() {
        return rotation;
    }

    /**
     * Frees the native memory of both side bitmaps, skipping any side that has none. The fields
     * still point at the freed objects afterwards.
     */
    public void delete() {
        if (leftBitmap != null) {
            leftBitmap.delete();
        }
        if (rightBitmap != null) {
            rightBitmap.delete();
        }
    }
}
