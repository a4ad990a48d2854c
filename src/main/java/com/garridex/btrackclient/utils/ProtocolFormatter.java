/*
 * Turns a BPosition into either a URL with query parameters or a JSON-like request body for the
 * tracking server. formatRequest builds on the given base URL. The two body formatters fill a
 * string map and hand it to getSpecialJson, which wraps the entries in braces.
 */
package com.garridex.btrackclient.utils;

import android.net.Uri;

import com.garridex.btrackclient.model.BPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtocolFormatter {

    public static String formatRequest(String serverUrl, BPosition position) {
        return formatRequest(serverUrl, position, null);
    }

    /**
     * Timestamps are whole seconds. For example, a time of 5123 ms gives "5". The mock flag is
     * added only when true, and the alarm only when non-null, so a normal fix carries neither
     * parameter.
     */
    public static String formatRequest(String serverUrl, BPosition position, String alarm) {
        Uri.Builder builder = Uri.parse(serverUrl).buildUpon()
                .appendQueryParameter("id", position.getDeviceId())
                .appendQueryParameter("timestamp", String.valueOf(position.getTime().getTime() / 1000))
                .appendQueryParameter("lat", String.valueOf(position.getLatitude()))
                .appendQueryParameter("lng", String.valueOf(position.getLongitude()))
                .appendQueryParameter("speed", String.valueOf(position.getSpeed()))
                .appendQueryParameter("bearing", String.valueOf(position.getCourse()))
                .appendQueryParameter("altitude", String.valueOf(position.getAltitude()))
                .appendQueryParameter("accuracy", String.valueOf(position.getAccuracy()))
                .appendQueryParameter("batt", String.valueOf(position.getBattery()));
        if (position.getMock()) {
            builder.appendQueryParameter("mock", String.valueOf(position.getMock()));
        }
        if (alarm != null) {
            builder.appendQueryParameter("alarm", alarm);
        }

        return builder.build().toString();
    }

    /**
     * Format Body
     */
    public static String formatPositionBody(BPosition position) {
        // Every value is the String.valueOf of a number. They are therefore written unquoted by
        // getSpecialJson, which keeps them JSON numbers.
        Map<String, String> map = new HashMap<>();
        map.put("lat", String.valueOf(position.getLatitude()));
        map.put("lng", String.valueOf(position.getLongitude()));
        map.put("speed", String.valueOf(position.getSpeed()));
        map.put("timestamp", String.valueOf(position.getTime().getTime() / 1000));
        map.put("accuracy", String.valueOf(position.getAccuracy()));
        map.put("bearing", String.valueOf(position.getCourse()));
        map.put("batt", String.valueOf(position.getBattery()));
        map.put("altitude", String.valueOf(position.getAltitude()));
        map.put("vehicleId", String.valueOf(position.getVehicleId()));

        return getSpecialJson(map);
    }

    public static String formatPositionListBody(List<BPosition> positionList, int vehicleId) {
        Map<String, String> map = new HashMap<>();
        map.put("vehicleId", String.valueOf(vehicleId));
        // The list's toString text is inserted as-is. It is valid JSON only if BPosition's
        // toString yields JSON objects, since ArrayList-style toString gives "[a, b]".
        map.put("locationList", positionList.toString());

        return getSpecialJson(map);
    }

    /**
     * Format Json
     */

    public static String getSpecialJson(Map<String, String> params) {
        // An empty or null map yields "", not "{}". Because the map is a HashMap, the key order in
        // the output is not fixed.
        String result = "";
        if (params != null && params.size() > 0) {
            result += "{";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys are quoted but values are not, so each value must already be JSON text. For
                // example, {lat=1.5} becomes {"lat":1.5,}, then the trailing comma is cut, giving
                // {"lat":1.5}.
                result += "\"" + entry.getKey() + "\":" + entry.getValue() + ",";
            }
            //remove last char
            result = result.substring(0, result.length() - 1);
            result += "}";
        }
        return result;
    }
}
