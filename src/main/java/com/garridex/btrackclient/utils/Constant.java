/*
 * Holds the string keys and default values shared between the code that builds the tracking bundle
 * and the service and controller that read it, plus the notification channel ID.
 */
package com.garridex.btrackclient.utils;

public class Constant {

    //For tracking
    public final static String TRACKING_BUNDLE_EXTRA = "tracking_bundle_extra";

    /**
     * One of the two keys that BTrackingService.validateTrackingBundle requires, together with the
     * notification icon key; without both the service stops itself.
     */
    public final static String URL_UPDATE_LOCATION_KEY = "server_endpoint_update_location_url";
    public final static String URL_UPDATE_LOCATION_LIST_KEY = "server_endpoint_update_location_list_url";

    public final static String INTERVAL_SECONDS_KEY = "interval_seconds_key";
    public final static String INTERVAL_LAST_LOCATION_SECONDS_KEY = "interval_last_location_seconds_key";
    public final static String DISTANCE_KEY = "distance_key";
    public final static String ANGLE_KEY = "angel_key";

    public final static String PROVIDER_LOW = "low";
    public final static String PROVIDER_MEDIUM = "medium";
    public final static String PROVIDER_HIGH = "high";
    public final static String PROVIDER_KEY = "_provider_key";

    public final static String AUTHORIZATION_KEY = "authorization_key";
    public final static String DEVICE_ID_KEY = "device_key";
    public final static String VEHICLE_ID_KEY = "vehicle_key";

    public final static String DEFAULT_URL = "http://tracker-server.example";

    //For Notification
    public final static String NOTIFICATION_ICON_KEY = "notification_icon_key";
    /**
     * The service falls back to its built-in text when this key or the content key is absent or
     * empty.
     */
    public final static String NOTIFICATION_TITLE_KEY = "notification_title_key";
    /**
     * Read with getInt, so the caller must store an int color; a missing key gives a transparent
     * color.
     */
    public final static String NOTIFICATION_COLOR_KEY = "notification_color_key";
    public final static String NOTIFICATION_CONTENT_KEY = "notification_content_key";

    //For notification channel id in new android devices
    public final static String PRIMARY_CHANNEL = "btrack_client_default";
}
