// Stand-in for the messaging plug-in's background service: keeps the registrant that the
// background engine calls with its plug-in registry. No messaging service is reached.
package io.flutter.plugins.firebasemessaging;

import io.flutter.plugin.common.PluginRegistry;

public class FlutterFirebaseMessagingService {
    private static PluginRegistry.PluginRegistrantCallback pluginRegistrantCallback;

    public static void setPluginRegistrant(PluginRegistry.PluginRegistrantCallback callback) {
        pluginRegistrantCallback = callback;
    }

    public static PluginRegistry.PluginRegistrantCallback getPluginRegistrant() {
        return pluginRegistrantCallback;
    }
}
