/*
 * Holds the settings for one map marker: id, meta key, anchor, priority, colour, sizes,
 * visibility, position, rotation, an optional native bitmap, and indices that pick the billboard
 * orientation and scaling mode. fromJson builds it from a loosely typed map, decoding image bytes
 * into a Carto bitmap. The two enum getters turn the stored indices into Carto enums. deleteBitmap
 * releases the native bitmap when the marker is no longer needed.
 */
package vn.garridex.bplugin.bmodel;

import android.graphics.BitmapFactory;

import com.carto.graphics.Bitmap;
import com.carto.styles.BillboardOrientation;
import com.carto.styles.BillboardScaling;
import com.carto.utils.BitmapUtils;

import java.util.Map;

public class BMarkerModel {

    private long id;
    private String metaKey;
    private double anchorX;
    private double anchorY;
    private int placementPriority;
    private long colorCode;
    private double size;
    private double clickSize;
    private boolean visible;
    private double latitude;
    private double longitude;
    private double rotation;
    /**
     * A native Carto bitmap, or null when the map had no image bytes. After deleteBitmap it is
     * null.
     */
    private Bitmap bitmap;
    private int billboardOrientationIndex;
    private int billboardScalingModeIndex;
    private boolean scaleWithDPI;
    private boolean hideIfOverlapped;


    public BMarkerModel(long id, String metaKey, double anchorX, double anchorY, int placementPriority, long colorCode, double size,
                        double clickSize, boolean visible, double latitude, double longitude, double rotation, Bitmap bitmap,
                        int billboardOrientationIndex, int billboardScalingModeIndex, boolean scaleWithDPI, boolean hideIfOverlapped) {
        this.id = id;
        this.metaKey = metaKey;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.placementPriority = placementPriority;
        this.colorCode = colorCode;
        this.size = size;
        this.clickSize = clickSize;
        this.visible = visible;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rotation = rotation;
        this.bitmap = bitmap;
        this.billboardOrientationIndex = billboardOrientationIndex;
        this.billboardScalingModeIndex = billboardScalingModeIndex;
        this.scaleWithDPI = scaleWithDPI;
        this.hideIfOverlapped = hideIfOverlapped;
    }

    /**
     * Returns null for a null map or a missing "location". Otherwise each scalar key must be
     * present with the matching boxed type, or the cast or unboxing throws.
     */
    public static BMarkerModel fromJson(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Map<String, Double> locationMap = (Map<String, Double>) map.get("location");
        if (locationMap == null) {
            return null;
        }
        // Unboxing throws NullPointerException if the location map lacks either coordinate.
        double latitude = locationMap.get("latitude");
        double longitude = locationMap.get("longitude");

        byte[] markerByteArray = (byte[]) map.get("bitmapByteArray");
        // A null or empty byte array skips decoding and leaves the bitmap null.
        Bitmap bitmap = markerByteArray != null && markerByteArray.length != 0 ?
                BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeByteArray(markerByteArray, 0, markerByteArray.length)) :
                null;

        // The (double), (int) and (boolean) casts need exactly Double, Integer and Boolean values.
        // For example, a size sent as Integer 32 throws ClassCastException. markerId and colorCode
        // instead go through their text form, so Integer or Long both parse.
        return new BMarkerModel(
                Long.parseLong(String.valueOf(map.get("markerId"))),
                String.valueOf(map.get("metaKey")),
                (double) map.get("anchorX"),
                (double) map.get("anchorY"),
                (int) map.get("placementPriority"),
                Long.parseLong(String.valueOf(map.get("colorCode"))),
                (double) map.get("size"),
                (double) map.get("clickSize"),
                (boolean) map.get("visible"),
                latitude,
                longitude,
                (double) map.get("rotation"),
                bitmap,
                (int) map.get("billboardOrientationIndex"),
                (int) map.get("billboardScalingModeIndex"),
                (boolean) map.get("scaleWithDPI"),
                (boolean) map.get("hideIfOverlapped")
        );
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

    public double getSize() {
        return size;
    }

    public double getClickSize() {
        return clickSize;
    }

    public boolean isVisible() {
        return visible;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Frees the native bitmap and clears the reference.
     */
    public void deleteBitmap() {
        // Because the field is cleared after freeing, a second call finds null and returns without
        // freeing again.
        if (bitmap == null) return;
        bitmap.delete();
        bitmap = null;
    }

    public long getId() {
        return id;
    }

    public double getRotation() {
        return rotation;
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

    /**
     * Index 0 gives constant screen size and 1 gives screen size. Any other value falls back to
     * world size.
     */
    public BillboardScaling getBillboardScalingMode() {
        BillboardScaling billboardScaling;
        switch (billboardScalingModeIndex) {
            case 0:
                billboardScaling = BillboardScaling.BILLBOARD_SCALING_CONST_SCREEN_SIZE;
                break;
            case 1:
                billboardScaling = BillboardScaling.BILLBOARD_SCALING_SCREEN_SIZE;
                break;
            default:
                billboardScaling = BillboardScaling.BILLBOARD_SCALING_WORLD_SIZE;
                break;
        }
        return billboardScaling;
    }

    /**
     * Index 0 gives face-camera and 1 gives face-camera-ground. Any other value falls back to
     * ground.
     */
    public BillboardOrientation getBillboardOrientation() {
        BillboardOrientation billboardOrientation;
        switch (billboardOrientationIndex) {
            case 0:
                billboardOrientation = BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA;
                break;
            case 1:
                billboardOrientation = BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA_GROUND;
                break;
            default:
                billboardOrientation = BillboardOrientation.BILLBOARD_ORIENTATION_GROUND;
                break;
        }
        return billboardOrientation;
    }

}
