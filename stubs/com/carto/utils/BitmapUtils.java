// Stand-in for the map engine's BitmapUtils: converts bitmaps to and from Android ones and loads
// them from the app's assets through the context kept by MapView.registerLicense.
package com.carto.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.carto.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Null when no context is kept, or the asset is missing or not an image.
     */
    public static Bitmap loadBitmapFromAssets(String assetPath) {
        Context context = AndroidUtils.getContext();
        if (context == null) {
            return null;
        }
        try (InputStream input = context.getAssets().open(assetPath)) {
            return createBitmapFromAndroidBitmap(BitmapFactory.decodeStream(input));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Null for null.
     */
    public static Bitmap createBitmapFromAndroidBitmap(android.graphics.Bitmap androidBitmap) {
        if (androidBitmap == null) {
            return null;
        }
        int width = androidBitmap.getWidth();
        int height = androidBitmap.getHeight();
        int[] pixels = new int[width * height];
        androidBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new Bitmap(pixels, width, height);
    }

    /**
     * A new ARGB_8888 Android bitmap with the same pixels; null for null.
     */
    public static android.graphics.Bitmap createAndroidBitmapFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return android.graphics.Bitmap.createBitmap(bitmap.getPixelData(), (int) bitmap.getWidth(), (int) bitmap.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
    }
}
