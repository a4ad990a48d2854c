/*
 * Holds one map point: an id, a key, display and click sizes, a position, an optional Carto bitmap
 * and a color code. fromJson builds it from a nested map, and deleteBitmap frees the bitmap
 * through its delete call and clears the reference.
 */
package vn.garridex.bplugin.bmodel;

import android.graphics.BitmapFactory;

import com.carto.graphics.Bitmap;
import com.carto.utils.BitmapUtils;

import java.util.Map;

public class BPointModel {
    private long id;
    private String metaKey;
    private double size;
    private double clickSize;
    private double latitude;
    private double longitude;
    private Bitmap bitmap;
    private long colorCode;

    public BPointModel(long id, String metaKey, double size, double clickSize, double latitude, double longitude, Bitmap bitmap, long colorCode) {
        this.id = id;
        this.metaKey = metaKey;
        this.size = size;
        this.clickSize = clickSize;
        this.latitude = latitude;
        this.longitude = longitude;
        this.bitmap = bitmap;
        this.colorCode = colorCode;
    }

    /**
     * Returns null when the map or its "location" entry is null; any other missing numeric key
     * throws, since unboxing null fails with NullPointerException.
     */
    public static BPointModel fromJson(Map<String, Object> jsonPointData) {
        if (jsonPointData == null) {
            return null;
        }
        Map<String, Object> positionData = (Map<String, Object>) jsonPointData.get("location");
        if (positionData == null) {
            return null;
        }
        // Coordinates must arrive as Double; an Integer such as 10 throws ClassCastException.
        double latitude = (double) positionData.get("latitude");
        double longitude = (double) positionData.get("longitude");

        Bitmap bitmap = null;
        byte[] bitmapByteArray = (byte[]) jsonPointData.get("bitmapByteArray");
        // A missing or empty byte array leaves the point without a bitmap.
        if (bitmapByteArray != null && bitmapByteArray.length != 0) {
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeByteArray(
                    bitmapByteArray, 0, bitmapByteArray.length));
        }

        // Ids and colors go through String.valueOf and Long.parseLong, so an Integer 42 or a Long
        // 42 both become 42L, while a missing key yields "null" and throws NumberFormatException;
        // a missing metaKey becomes the string "null".
        return new BPointModel(
                Long.parseLong(String.valueOf(jsonPointData.get("pointId"))),
                String.valueOf(jsonPointData.get("metaKey")),
                (double) jsonPointData.get("size"),
                (double) jsonPointData.get("clickSize"),
                latitude,
                longitude,
                bitmap,
                Long.parseLong(String.valueOf(jsonPointData.get("colorCode")))
        );
    }

    public double getSize() {
        return size;
    }

    public double getClickSize() {
        return clickSize;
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

    public void deleteBitmap() {
        if (bitmap == null) {
            return;
        }
        bitmap.delete();
        // Clearing the field makes a second call a no-op and keeps getBitmap from returning a
        // deleted bitmap.
        bitmap = null;
    }

    public long getId() {
        return id;
    }

    public String getMetaKey() {
        return metaKey;
    }

    public long getColorCode() {
        return colorCode;
    }
}
