/*
 * Flutter plugin entry point. It stores the engine binding on attach and clears it on detach. Each
 * time an activity attaches, it creates and registers a new NfcSdkController with that binding's
 * messenger and activity. The static registerWith hands the work to the controller's own
 * registration. The config-change and activity-detach callbacks do nothing.
 */
package vn.garridex.flutter.library.nfc;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public class NfcSdkPlugin implements FlutterPlugin, ActivityAware {
    private FlutterPlugin.FlutterPluginBinding pluginBinding;

    public NfcSdkPlugin() {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        pluginBinding = flutterPluginBinding;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        NfcSdkController.registerWith(registrar);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        // onAttachedToEngine must have run first, because pluginBinding supplies the messenger for
        // the channel.
        NfcSdkController.registerWithBinding(pluginBinding, activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }
}
