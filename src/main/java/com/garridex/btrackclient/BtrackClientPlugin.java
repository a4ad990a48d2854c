/*
 * Registers the Flutter plugin by handing work to BLocationServicePlugin. The engine binding is
 * kept from engine attach until activity attach, when both bindings are passed on. Projects still
 * on the Registrar API go through registerWith instead.
 */
package com.garridex.btrackclient;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public class BtrackClientPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Non-null only between onAttachedToEngine and onDetachedFromEngine.
     */
    private FlutterPluginBinding pluginBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding pluginBinding) {
      this.pluginBinding = pluginBinding;
    }

    // Registration path for projects using the older Registrar-based plugin API.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        BLocationServicePlugin.registerWith(registrar);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Relies on onAttachedToEngine having run first; otherwise a null engine binding is
        // passed.
        BLocationServicePlugin.registerWithBinding(pluginBinding, binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    /**
     * Reattaching after a configuration change does not register again.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {

    }
}
