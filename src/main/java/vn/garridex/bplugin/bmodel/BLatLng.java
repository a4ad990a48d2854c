/*
 * A plain latitude/longitude pair stored as floats, built directly or from a map whose values are
 * parsed through their text form, with a readable toString.
 */
package vn.garridex.bplugin.bmodel;

import java.util.Map;

public class BLatLng {
    public float latitude;
    public float longitude;

    public BLatLng() {
    }

    public BLatLng(float lat, float lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    /**
     * Narrowing to float keeps only about seven significant digits, so 21.0285123 is stored as
     * roughly 21.028512.
     */
    public BLatLng(double lat, double lng) {
        this.latitude = (float) lat;
        this.longitude = (float) lng;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BLatLng{");
        sb.append("latitude=").append(latitude);
        sb.append(", longitude=").append(longitude);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The map must be non-null. A missing coordinate turns into "null" and throws
     * NumberFormatException.
     */
    public static BLatLng fromJson(Map<String, Object> map) {
        return new BLatLng(
                Float.parseFloat(String.valueOf(map.get("latitude"))),
                Float.parseFloat(String.valueOf(map.get("longitude")))
        );
    }
}
