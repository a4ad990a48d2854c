package vn.garridex.bplugin.utils;

import android.content.Context;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

    public static boolean checkStringIsNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Density-independent pixels to screen pixels, by the display's dpi over the 160 dpi baseline.
     */
    public static float convertDpToPixel(float dp, Context context) {
        // For example 10 dp at 480 dpi gives 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * Scale-independent pixels to screen pixels, following the user's font scale.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double round(double value, int places) {
        // BigDecimal takes the exact binary value, so round(2.675, 2) gives 2.67. NaN or infinite
        // input throws NumberFormatException.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
