/*
 * Computes the great-circle distance in meters between two latitude/longitude points in degrees,
 * using the haversine formula on a sphere of radius 6371 km; the BLatLng overload passes its
 * coordinates to the float version.
 */
package vn.garridex.bplugin.utils;

import vn.garridex.bplugin.bmodel.BLatLng;

public class GeometryUtils {
    public static float Distance(float lat1, float lon1, float lat2, float lon2) {
        int R = 6371; // Radius of the earth
        double latDistance = toRad(lat2 - lat1);
        double lonDistance = toRad(lon2 - lon1);

        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) +
                Math.cos(toRad(lat1)) * Math.cos(toRad(lat2)) *
                        Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // For two points on one meridian one degree of latitude apart, c is about 0.017453 rad, so
        // distance is about 111.19 km, returned as about 111195 m.
        double distance = R * c;

        return (float) distance * 1000; // convert to meters
    }

    public static float Distance(BLatLng a, BLatLng b) {
        return Distance(a.latitude, a.longitude,
                b.latitude, b.longitude);
    }

    private static double toRad(double value) {
        return value * Math.PI / 180;
    }
}
