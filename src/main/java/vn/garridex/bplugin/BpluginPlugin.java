/*
 * Registers one platform view factory under a fixed view type and shares a lifecycle state counter
 * with it. Engine attach stores the binding. The first activity attach reads that activity's
 * Lifecycle, observes it, and creates and registers the factory with the shared AtomicInteger;
 * later attaches only hand the new activity to the existing factory. Each Lifecycle callback
 * overwrites the counter with its constant, so the factory sees the latest event delivered. Engine
 * detach drops the binding and the factory, so an activity attach must follow an engine attach.
 */
package vn.garridex.bplugin;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.concurrent.atomic.AtomicInteger;

import vn.garridex.bplugin.bmap.BMapFactory;

/**
 * Flutter plugin bridging BMap
 */
public class BpluginPlugin implements FlutterPlugin, ActivityAware, DefaultLifecycleObserver {
    private static final String VIEW_TYPE = "plugins.flutter.io/bmap";
    private Lifecycle lifecycle;
    private FlutterPluginBinding pluginBinding;
    private BMapFactory mapFactory;
    public static final int CREATED = 1;
    public static final int STARTED = 2;
    public static final int RESUMED = 3;
    public static final int PAUSED = 4;
    public static final int STOPPED = 5;
    public static final int DESTROYED = 6;
    /**
     * Starts at 0, which matches none of the constants above, until the observed Lifecycle
     * delivers its first event.
     */
    private final AtomicInteger state = new AtomicInteger(0);

    public BpluginPlugin() {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        pluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        pluginBinding = null;
        mapFactory = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(activityPluginBinding);
        lifecycle.addObserver(this);
        // Depends on pluginBinding from onAttachedToEngine, which Flutter calls before any
        // activity attach. The view factory is registered once per engine; a later activity, or
        // the same one after a config change, is handed to it for the views made from then on.
        if (mapFactory != null) {
            mapFactory.setActivity(activityPluginBinding, lifecycle);
            return;
        }
        mapFactory = new BMapFactory(state, pluginBinding, activityPluginBinding, lifecycle);
        pluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory(
                        VIEW_TYPE,
                        mapFactory);
    }

    @Override
    public void onDetachedFromActivity() {
        // Only stops observing; mapFactory is kept, so a later attach takes the reuse branch
        // instead of registering a second factory.
        lifecycle.removeObserver(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Config changes reuse the plain detach and attach paths.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(
            @NonNull ActivityPluginBinding activityPluginBinding) {
        // Takes the mapFactory != null branch, because the factory survives the detach above.
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        state.set(CREATED);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        state.set(STARTED);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        state.set(RESUMED);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        state.set(PAUSED);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        state.set(STOPPED);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        state.set(DESTROYED);
    }
}
