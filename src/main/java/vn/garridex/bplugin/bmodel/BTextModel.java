/*
 * Holds one text label for the map: its id, key, position, anchor, placement priority, colors,
 * font and stroke settings, margins, billboard options, visibility and rotation. fromJson reads
 * every value from a nested map and fills in a default only for the margins. The getters hand the
 * values back. The two billboard indices stay as integers and are turned into Carto enums only
 * when their getters are called.
 */
package vn.garridex.bplugin.bmodel;

import com.carto.styles.BillboardOrientation;
import com.carto.styles.BillboardScaling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BTextModel {
    private long id;
    private String metaKey;
    private double latitude;
    private double longitude;
    private double anchorX;
    private double anchorY;
    private int placementPriority;

    /**
     * Color codes are kept as long so that values beyond the int range, such as 4294967295,
     * survive parsing.
     */
    private long colorCode;
    private long backgroundColorCode;
    private long borderColorCode;
    private double borderWidth;
    private boolean breakLines;
    private double fontSize;
    private long strokeColorCode;
    private double strokeWidth;
    private String textField;
    /**
     * Four zeros when not supplied; a supplied list is kept at whatever length it has.
     */
    private List<Integer> textMargins;
    /**
     * Raw indices; getBillboardOrientation and getBillboardScalingMode map them to Carto enums.
     */
    private int billboardOrientationIndex;
    private int billboardScalingModeIndex;
    private boolean scaleWithDPI;
    private boolean hideIfOverlapped;
    private boolean causeOverlap;
    private boolean setFlippable;
    private double renderScale;
    private boolean visible;
    private double rotation;

    public BTextModel(long id, String metaKey, double latitude, double longitude, double anchorX, double anchorY, int placementPriority, long colorCode, long backgroundColorCode, long borderColorCode, double borderWidth, boolean breakLines, double fontSize, long strokeColorCode, double strokeWidth, String textField, List<Integer> textMargins, int billboardOrientationIndex, int billboardScalingModeIndex, boolean scaleWithDPI, boolean hideIfOverlapped, boolean causeOverlap, boolean setFlippable, double renderScale, boolean visible, double rotation) {
        this.id = id;
        this.metaKey = metaKey;
        this.latitude = latitude;
        this.longitude = longitude;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.placementPriority = placementPriority;
        this.colorCode = colorCode;
        this.backgroundColorCode = backgroundColorCode;
        this.borderColorCode = borderColorCode;
        this.borderWidth = borderWidth;
        this.breakLines = breakLines;
        this.fontSize = fontSize;
        this.strokeColorCode = strokeColorCode;
        this.strokeWidth = strokeWidth;
        this.textField = textField;
        this.textMargins = textMargins;
        this.billboardOrientationIndex = billboardOrientationIndex;
        this.billboardScalingModeIndex = billboardScalingModeIndex;
        this.scaleWithDPI = scaleWithDPI;
        this.hideIfOverlapped = hideIfOverlapped;
        this.causeOverlap = causeOverlap;
        this.setFlippable = setFlippable;
        this.renderScale = renderScale;
        this.visible = visible;
        this.rotation = rotation;
    }

    /**
     * Returns null when the map or its "location" entry is null. Apart from textMargins, every key
     * is required: a missing numeric or boolean key unboxes null and throws NullPointerException,
     * and a value of another boxed type, such as an Integer for "fontSize", throws
     * ClassCastException.
     */
    public static BTextModel fromJson(Map<String, Object> jsonTextData){
        if(jsonTextData == null) {
            return null;
        }
        Map<String, Object> positionData = (Map<String, Object>) jsonTextData.get("location");
        if(positionData == null) {
            return null;
        }
        // Coordinates must arrive as Double; an Integer such as 10 throws ClassCastException.
        double latitude = (double) positionData.get("latitude");
        double longitude = (double) positionData.get("longitude");

        // Built fresh on each call so that labels never share one mutable margin list.
        List<Integer> defaultMargins = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
        List<Integer> margins;
        // A missing key and an explicit null both fall back to four zeros.
        if(jsonTextData.containsKey("textMargins")){
            Object marginsValue = jsonTextData.get("textMargins");
            if(marginsValue == null){
                margins = defaultMargins;
            } else {
                // Unchecked cast; the elements are not verified as Integer until they are read.
                margins = (List<Integer>) marginsValue;
            }
        } else {
            margins = defaultMargins;
        }

        // Ids and color codes pass through String.valueOf and Long.parseLong, so Integer and Long
        // inputs both work: 255 becomes "255" and then 255L. A missing one gives "null" and throws
        // NumberFormatException, while a missing metaKey or textField becomes the four-letter
        // string "null".
        return new BTextModel(
                Long.parseLong(String.valueOf(jsonTextData.get("textId"))),
                String.valueOf(jsonTextData.get("metaKey")),
                latitude,
                longitude,
                (double) jsonTextData.get("anchorX"),
                (double) jsonTextData.get("anchorY"),
                (int) jsonTextData.get("placementPriority"),
                Long.parseLong(String.valueOf(jsonTextData.get("colorCode"))),
                Long.parseLong(String.valueOf(jsonTextData.get("backgroundColorCode"))),
                Long.parseLong(String.valueOf(jsonTextData.get("borderColorCode"))),
                (double) jsonTextData.get("borderWidth"),
                (boolean) jsonTextData.get("breakLines"),
                (double) jsonTextData.get("fontSize"),
                Long.parseLong(String.valueOf(jsonTextData.get("strokeColorCode"))),
                (double) jsonTextData.get("strokeWidth"),
                String.valueOf(jsonTextData.get("textField")),
                margins,
                (int) jsonTextData.get("billboardOrientationIndex"),
                (int) jsonTextData.get("billboardScalingModeIndex"),
                (boolean) jsonTextData.get("scaleWithDPI"),
                (boolean) jsonTextData.get("hideIfOverlapped"),
                (boolean) jsonTextData.get("causeOverlap"),
                (boolean) jsonTextData.get("setFlippable"),
                (double) jsonTextData.get("renderScale"),
                (boolean) jsonTextData.get("visible"),
                (double) jsonTextData.get("rotation")
        );
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    public long getColorCode() {
        return colorCode;
    }

    public long getBackgroundColorCode() {
        return backgroundColorCode;
    }

    public long getBorderColorCode() {
        return borderColorCode;
    }

    public double getBorderWidth() {
        return borderWidth;
    }

    public boolean isBreakLines() {
        return breakLines;
    }

    public double getFontSize() {
        return fontSize;
    }

    public long getStrokeColorCode() {
        return strokeColorCode;
    }

    public double getStrokeWidth() {
        return strokeWidth;
    }

    public String getTextField() {
        return textField;
    }

    /**
     * Returns the stored list itself, which may be the caller's own list passed to fromJson.
     */
    public List<Integer> getTextMargins() {
        return textMargins;
    }

    public long getId() {
        return id;
    }

    public int getPlacementPriority() {
        return placementPriority;
    }

    public String getMetaKey() {
        return metaKey;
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

    public boolean isSetFlippable() {
        return setFlippable;
    }

    public double getRenderScale() {
        return renderScale;
    }

    public boolean isVisible() {
        return visible;
    }

    public double getRotation() {
        return rotation;
    }

    /**
     * Index 0 gives constant screen size and 1 gives screen size. Every other value, including
     * negatives or 7, falls to world size, so an unknown index never throws.
     */
    public BillboardScaling getBillboardScalingMode() {
        switch (this.billboardScalingModeIndex){
            case 0: return BillboardScaling.BILLBOARD_SCALING_CONST_SCREEN_SIZE;
            case 1: return BillboardScaling.BILLBOARD_SCALING_SCREEN_SIZE;
            default: return BillboardScaling.BILLBOARD_SCALING_WORLD_SIZE;
        }
    }

    /**
     * Index 0 maps to FACE_CAMERA and 1 to FACE_CAMERA_GROUND. Any other value, such as 2 or -1,
     * maps to GROUND, so an unknown index never throws.
     */
    public BillboardOrientation getBillboardOrientation() {
        switch (this.billboardOrientationIndex){
            case 0: return BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA;
            case 1: return BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA_GROUND;
            default: return BillboardOrientation.BILLBOARD_ORIENTATION_GROUND;
        }
    }
}
