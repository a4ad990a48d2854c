/*
 * Gets the androidx Lifecycle of the activity bound to a Flutter plugin by casting the binding's
 * lifecycle reference to HiddenLifecycleReference and unwrapping it.
 */
package vn.garridex.bplugin;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

class FlutterLifecycleAdapter {
  private static final String TAG = "FlutterLifecycleAdapter";

  static Lifecycle getActivityLifecycle(ActivityPluginBinding activityPluginBinding) {
    // The cast throws ClassCastException if the binding returns any other reference type.
    @SuppressWarnings("deprecation")
    HiddenLifecycleReference reference =
        (HiddenLifecycleReference) activityPluginBinding.getLifecycle();
    return reference.getLifecycle();
  }
}
