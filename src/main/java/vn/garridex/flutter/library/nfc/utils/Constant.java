/*
 * Shared string constants: the notification channel id, key names for tracking and notification
 * settings and the tracking bundle extra, a default server URL, and the three provider level
 * values.
 */
package vn.garridex.flutter.library.nfc.utils;

public class Constant {
    /**
     * Application.registerChannel uses this one value as both the channel id and its visible name,
     * so changing it creates a new channel rather than renaming the old one.
     */
    public static final String PRIMARY_CHANNEL = "btrack_client_default";

    public static final String ANGLE_KEY = "angel_key";
    public static final String DISTANCE_KEY = "distance_key";
    public static final String URL_KEY = "server_endpoint_url";
    public static final String DEVICE_ID_KEY = "device_key";
    public static final String AUTHORIZATION_KEY = "authorization_key";
    public static final String PROVIDER_KEY = "_provider_key";
    public static final String INTERVAL_SECONDS_KEY = "interval_seconds_key";
    public static final String TRACKING_BUNDLE_EXTRA = "tracking_bundle_extra";

    public static final String NOTIFICATION_TITLE_KEY = "notification_title_key";
    public static final String NOTIFICATION_CONTENT_KEY = "notification_content_key";
    public static final String NOTIFICATION_ICON_KEY = "notification_icon_key";
    public static final String NOTIFICATION_COLOR_KEY = "notification_color_key";

    public static final String DEFAULT_URL = "http://tracking-server.example";

    /**
     * Plain level strings; code that reads a provider setting has to compare against exactly these
     * values.
     */
    public static final String PROVIDER_LOW = "low";
    public static final String PROVIDER_MEDIUM = "medium";
    public static final String PROVIDER_HIGH = "high";
}
