/*
 * Registers the messaging plug-in at most once per registry. The first call claims a registrar
 * under this class's own name as a marker, and any later call finds that marker and returns.
 */
package vn.garridex.smartschool.maas;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin;

/**
 * Registers the messaging plug-in with the background engine's registry, once per registry.
 */
public final class FirebaseCloudMessagingPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        if (alreadyRegisteredWith(registry)) {
            return;
        }
        FirebaseMessagingPlugin.registerWith(
                registry.registrarFor("io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin"));
    }

    private static boolean alreadyRegisteredWith(PluginRegistry registry) {
        final String key = FirebaseCloudMessagingPluginRegistrant.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return true;
        }
        // Claiming the registrar is itself the marker, so its return value is not needed.
        registry.registrarFor(key);
        return false;
    }
}
