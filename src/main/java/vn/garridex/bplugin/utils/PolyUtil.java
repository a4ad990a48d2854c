/*
 * Decodes an encoded polyline string into BLatLng points. Each point is a pair of variable-length
 * signed integers, latitude then longitude, stored as deltas from the previous point. The private
 * decode reads one pair from index and returns the next index through bits[0]. The public loop
 * sums the deltas and divides them by the precision, which is 1e5 by default.
 */
package vn.garridex.bplugin.utils;

import java.util.ArrayList;
import java.util.List;

import vn.garridex.bplugin.bmodel.BLatLng;

public class PolyUtil {
    private static final double DEFAULT_PRECISION = 1e5;

    public static List<BLatLng> decode(final String encodedPath) {
        return decode(encodedPath, DEFAULT_PRECISION);
    }

    public static List<BLatLng> decode(final String encodedPath, final double precision) {
        final List<BLatLng> path = new ArrayList<BLatLng>();
        // A null string throws here; an empty one gives an empty list.
        final int len = encodedPath.length();

        final int[] bits = {0, 0};
        int[] results;

        int index = 0;
        int lat = 0, lng = 0;
        while (index < len) {
            results = decode(encodedPath, index, bits);
            lat += results[1];
            lng += results[0];
            index = bits[0];
            path.add(new BLatLng(lat / precision, lng / precision));
        }

        return path;
    }

    private static int[] decode(final String encodedPath, int index, final int[] bits) {
        int shift = 0;
        int shiftResult = 0;
        final int[] results = {0, 0};
        int b;
        do {
            // Each character minus 63 holds 5 data bits plus a continuation flag 0x20, with the
            // lowest chunks first; a string that ends in the middle of a value makes charAt throw.
            b = encodedPath.charAt(index++) - 63;
            shiftResult |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);

        // The low bit marks the sign. For example, 3 decodes to ~1 = -2 and 2 decodes to 1.
        results[1] = (((shiftResult & 1) != 0 ? ~(shiftResult >> 1) : (shiftResult >> 1)));
        shift = shiftResult = 0;

        do {
            b = encodedPath.charAt(index++) - 63;
            shiftResult |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);

        results[0] = (((shiftResult & 1) != 0) ? ~(shiftResult >> 1) : (shiftResult >> 1));

        bits[0] = index;

        return results;
    }
}
