/*
 * Creates the Flutter platform views for the map. Each creation request's argument map is unpacked
 * into options, camera position, license key and two location maps, then passed with the shared
 * activity state and the current bindings to a new BMapController, which is initialized before
 * being returned. setActivity replaces the activity binding and lifecycle for views created after
 * the call.
 */
package vn.garridex.bplugin.bmap;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import vn.garridex.bplugin.bmodel.BCameraPosition;
import vn.garridex.bplugin.bmodel.BOptions;

public class BMapFactory extends PlatformViewFactory {
    private final AtomicInteger mActivityState;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;
    private Lifecycle lifecycle;

    public BMapFactory(AtomicInteger activityState, FlutterPlugin.FlutterPluginBinding pluginBinding, ActivityPluginBinding activityBinding,
                       Lifecycle lifecycle) {
        // StandardMessageCodec decodes the creation params sent from Dart, which is why mapArgs
        // arrives as a Map.
        super(StandardMessageCodec.INSTANCE);
        this.mActivityState = activityState;
        this.pluginBinding = pluginBinding;
        this.activityBinding = activityBinding;
        this.lifecycle = lifecycle;
    }

    /**
     * The activity that the views made from now on belong to.
     */
    public void setActivity(ActivityPluginBinding activityBinding, Lifecycle lifecycle) {
        this.activityBinding = activityBinding;
        this.lifecycle = lifecycle;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object mapArgs) {
        // Params that are not a map throw ClassCastException here. The string keys and value types
        // are only checked later, when each entry is read.
        final Map<String, Object> mapParams = (Map<String, Object>) mapArgs;
        BOptions options = new BOptions(mapParams);
        BCameraPosition cameraPosition = new BCameraPosition(mapParams);
        String licenseKey = (String) mapParams.get("license");
        Map<String, Double> myLocation = (Map<String, Double>) mapParams.get("myLocation");
        Map<String, Double> chevronLocation = (Map<String, Double>) mapParams.get("chevronLocation");
        BMapController controller = new BMapController(viewId, context, mActivityState, pluginBinding, activityBinding, lifecycle,
                licenseKey, options, cameraPosition, myLocation, chevronLocation);
        // initState runs here, once per view, before Flutter receives the view.
        controller.initState();
        return controller;
    }

}
