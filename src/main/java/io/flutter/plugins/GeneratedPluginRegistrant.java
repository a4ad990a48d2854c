/*
 * Adds one new instance each of the bplugin, btrack client and NFC SDK plug-ins to the given
 * engine's plug-in registry, in the order listed below.
 */
package io.flutter.plugins;

import androidx.annotation.NonNull;

import com.garridex.btrackclient.BtrackClientPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import vn.garridex.bplugin.BpluginPlugin;
import vn.garridex.flutter.library.nfc.NfcSdkPlugin;

/**
 * Adds the app's own plug-ins to the engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new BpluginPlugin());
        flutterEngine.getPlugins().add(new BtrackClientPlugin());
        flutterEngine.getPlugins().add(new NfcSdkPlugin());
    }
}
