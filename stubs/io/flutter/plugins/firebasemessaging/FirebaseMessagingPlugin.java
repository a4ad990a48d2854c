// Stand-in for the messaging plug-in: registering it opens its channel on the registrar's
// messenger. No messaging service is reached, so every call on it is left unimplemented.
package io.flutter.plugins.firebasemessaging;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FirebaseMessagingPlugin {
    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "plugins.flutter.io/firebase_messaging")
                .setMethodCallHandler((call, result) -> result.notImplemented());
    }
}
