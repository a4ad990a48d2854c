/*
 * Loads five PNG icons from the app assets once, when getInstance is first called, and hands them
 * out to the map code. The Carto getters return the same shared bitmap objects on every call. The
 * Android getters convert the stored Carto bitmap again on each call and do not cache the result.
 * The single instance is created lazily, with the creation guarded by a lock on the class.
 */
package vn.garridex.bplugin.bresources;

import com.carto.graphics.Bitmap;
import com.carto.utils.BitmapUtils;

// Singleton
public class BResources {
    // For carto
    private final Bitmap iconCompassColor;
    /**
     * The compass and target icons are exposed only through the Android getters, for the overlay
     * buttons.
     */
    private final Bitmap iconTargetColor;

    private final Bitmap iconMarkerUserColor;
    private final Bitmap iconMarkerChevronColor;
    /**
     * The dot icon is the only one with both a Carto getter and an Android getter.
     */
    private final Bitmap iconMarkerDotColor;

    private static BResources SINGLE_INSTANCE = null;

    // singleton
    public static BResources getInstance() {
        if (SINGLE_INSTANCE == null) {
            synchronized (BResources.class) {
                if (SINGLE_INSTANCE == null) {
                    SINGLE_INSTANCE = new BResources();
                }
            }
        }
        return SINGLE_INSTANCE;
    }

    /**
     * All asset loading happens here, so the first getInstance call pays the cost of reading every
     * icon.
     */
    private BResources() {
        iconCompassColor = BitmapUtils.loadBitmapFromAssets("icons/icon-compass-color.png");
        iconTargetColor = BitmapUtils.loadBitmapFromAssets("icons/icon-target-color.png");

        iconMarkerUserColor = BitmapUtils.loadBitmapFromAssets("icons/icon-markeruser-color.png");
        iconMarkerChevronColor = BitmapUtils.loadBitmapFromAssets("icons/icon-markerchevron-color.png");
        iconMarkerDotColor = BitmapUtils.loadBitmapFromAssets("icons/icon-marker-circle-dot.png");
    }

    // Carto
    public Bitmap getCartoIconMarkerUserColor() {
        return iconMarkerUserColor;
    }

    public Bitmap getCartoIconMarkerChevronColor() {
        return iconMarkerChevronColor;
    }

    public Bitmap getCartoIconMarkerDotColor() {
        return iconMarkerDotColor;
    }

    // Android
    public android.graphics.Bitmap getAndroidIconCompassColor() {
        // A fresh conversion runs on every call, so repeated calls repeat the work.
        return BitmapUtils.createAndroidBitmapFromBitmap(iconCompassColor);
    }

    public android.graphics.Bitmap getAndroidIconTargetColor() {
        return BitmapUtils.createAndroidBitmapFromBitmap(iconTargetColor);
    }

    public android.graphics.Bitmap getAndroidIconDotColor() {
        return  BitmapUtils.createAndroidBitmapFromBitmap(iconMarkerDotColor);
    }
}
