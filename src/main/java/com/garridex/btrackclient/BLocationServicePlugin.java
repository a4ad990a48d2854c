/*
 * Connects a Flutter method channel to the native tracking service. onMethodCall handles four
 * channel methods. Starting checks the location permissions and the device location setting,
 * copies the known arguments into a Bundle, and starts BTrackingService with the start action.
 * Stopping sends the stop action to the same service; another method asks the system for missing
 * permissions, and the last reports whether the service is running. Replies go back either as the
 * call's result or as calls this class makes on the same channel, posted to the main looper. One
 * of two static registration methods builds the instance, and each needs an activity.
 */
package com.garridex.btrackclient;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garridex.btrackclient.services.BTrackingService;
import com.garridex.btrackclient.utils.Constant;
import com.garridex.btrackclient.utils.LoggerUtil;
import com.garridex.btrackclient.utils.Utils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BLocationServicePlugin implements MethodChannel.MethodCallHandler, PluginRegistry.RequestPermissionsResultListener {
    private static final String TAG = "BLocationServicePlugin";
    /**
     * The Dart side must open its channel with exactly this name.
     */
    private static final String METHOD_CHANNEL_NAME = "plugins.flutter.io/btrack.client";
    /**
     * Links a permission result to the request made in startRequestPermission. Results with any
     * other code are ignored.
     */
    private static final int REQUEST_CODE = 111;
    private Activity mActivity;
    /**
     * Fetched lazily by checkLocationSettingEnabled and then cached.
     */
    private LocationManager mLocationManager;
    private final MethodChannel methodChannel;
    /**
     * Bound to the main looper so that outgoing invokeMethod calls run on the platform thread,
     * which Flutter channels require.
     */
    private final Handler uiThreadHandler;

    BLocationServicePlugin(Activity activity, MethodChannel methodChannel) {
        this.mActivity = activity;
        this.uiThreadHandler = new Handler(Looper.getMainLooper());
        this.methodChannel = methodChannel;
    }

    /**
     * Used with the older Registrar embedding. Without an activity nothing is set up, and the
     * channel gets no handler.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        LoggerUtil.d(TAG, "registerWith()");
        if (registrar.activity() != null) {
            final MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL_NAME);
            final BLocationServicePlugin instance = new BLocationServicePlugin(registrar.activity(), channel);
            registrar.addRequestPermissionsResultListener(instance);
            channel.setMethodCallHandler(instance);
        } else {
            LoggerUtil.e(TAG, "registerWith()", "register activity is null");
        }
    }

    /**
     * Same setup for the newer embedding. The messenger comes from the engine binding, and the
     * activity and permission listener come from the activity binding.
     */
    public static void registerWithBinding(FlutterPlugin.FlutterPluginBinding flutterPluginBinding,
                                           ActivityPluginBinding activityPluginBinding) {
        LoggerUtil.d(TAG, "registerWith()");
        if (activityPluginBinding.getActivity() != null) {
            final MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), METHOD_CHANNEL_NAME);
            final BLocationServicePlugin instance = new BLocationServicePlugin(activityPluginBinding.getActivity(), channel);
            activityPluginBinding.addRequestPermissionsResultListener(instance);
            channel.setMethodCallHandler(instance);
        } else {
            LoggerUtil.e(TAG, "registerWith()", "register activity is null");
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            // Replies false, without starting anything, when a permission is missing, location is
            // off, or the arguments lack the update URL. Replies true only after the start intent
            // has been sent.
            case "location#startSharingLocation": {
                LoggerUtil.d(TAG,"location#startSharingLocation()");
                Set<String> permissions = new HashSet<>();
                // On Android 10 (Q) and later, background location is a separate grant, so both
                // permissions must be held before tracking starts.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                // to allow in app location services when phone is in sleep mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }

                if (!permissions.isEmpty()) {
                    // Nothing is requested here. The Dart side is asked to show its own dialog,
                    // and no reply is awaited because the callback is null.
                    uiThreadHandler.post(() -> methodChannel.invokeMethod("location#showRequestPermissionDialog",false,null));
                    result.success(false);
                } else if (!checkLocationSettingEnabled()) {
                    // Same pattern: the Dart side is asked to get the user to turn location on.
                    uiThreadHandler.post(() -> methodChannel.invokeMethod("location#enableGps",false,null));
                    result.success(false);
                } else {
                    // Unchecked cast. An argument that is not a map throws ClassCastException on
                    // the next lookup.
                    Map<String, Object> mapData = (Map<String, Object>) methodCall.arguments;
                    if (Utils.checkMapIsNullOrEmpty(mapData))
                        result.success(false);
                    else if (!mapData.containsKey(Constant.URL_UPDATE_LOCATION_KEY))
                        result.success(false);
                    else {
                        Bundle bundleData = new Bundle();
                        bundleData.putString(Constant.URL_UPDATE_LOCATION_KEY,
                                (String) mapData.get(Constant.URL_UPDATE_LOCATION_KEY));
                        // The list URL is copied even when absent. get then returns null, and a
                        // null string is stored.
                        bundleData.putString(Constant.URL_UPDATE_LOCATION_LIST_KEY,
                                (String) mapData.get(Constant.URL_UPDATE_LOCATION_LIST_KEY));
                        if (mapData.containsKey(Constant.DEVICE_ID_KEY))
                            bundleData.putString(Constant.DEVICE_ID_KEY, (String) mapData.get(Constant.DEVICE_ID_KEY));
                        if (mapData.containsKey(Constant.INTERVAL_SECONDS_KEY))
                            bundleData.putLong(Constant.INTERVAL_SECONDS_KEY, (int) mapData.get(Constant.INTERVAL_SECONDS_KEY));
                        if (mapData.containsKey(Constant.DISTANCE_KEY))
                            bundleData.putDouble(Constant.DISTANCE_KEY, (double) mapData.get(Constant.DISTANCE_KEY));
                        if (mapData.containsKey(Constant.ANGLE_KEY))
                            bundleData.putDouble(Constant.ANGLE_KEY, (double) mapData.get(Constant.ANGLE_KEY));
                        if (mapData.containsKey(Constant.NOTIFICATION_ICON_KEY))
                            bundleData.putString(Constant.NOTIFICATION_ICON_KEY, (String) mapData.get(Constant.NOTIFICATION_ICON_KEY));
                        if (mapData.containsKey(Constant.AUTHORIZATION_KEY))
                            bundleData.putString(Constant.AUTHORIZATION_KEY, (String) mapData.get(Constant.AUTHORIZATION_KEY));
                        if (mapData.containsKey(Constant.NOTIFICATION_TITLE_KEY))
                            bundleData.putString(Constant.NOTIFICATION_TITLE_KEY, (String) mapData.get(Constant.NOTIFICATION_TITLE_KEY));
                        if (mapData.containsKey(Constant.NOTIFICATION_CONTENT_KEY))
                            bundleData.putString(Constant.NOTIFICATION_CONTENT_KEY, (String) mapData.get(Constant.NOTIFICATION_CONTENT_KEY));
                        if (mapData.containsKey(Constant.PROVIDER_KEY))
                            bundleData.putString(Constant.PROVIDER_KEY, (String) mapData.get(Constant.PROVIDER_KEY));
                        if (mapData.containsKey(Constant.INTERVAL_LAST_LOCATION_SECONDS_KEY))
                            bundleData.putLong(Constant.INTERVAL_LAST_LOCATION_SECONDS_KEY, (int) mapData.get(Constant.INTERVAL_LAST_LOCATION_SECONDS_KEY));

                        if (mapData.containsKey(Constant.VEHICLE_ID_KEY))
                            bundleData.putInt(Constant.VEHICLE_ID_KEY, (int) mapData.get(Constant.VEHICLE_ID_KEY));

                        // We need to start service passing the location data as a Bundle.
                        Intent intent = new Intent(mActivity, BTrackingService.class);
                        intent.setAction(BTrackingService.START_FOREGROUND_ACTION);
                        intent.putExtra(Constant.TRACKING_BUNDLE_EXTRA, bundleData);
                        mActivity.startService(intent);
                        // true only means the start intent was sent. checkServiceIsRunning reports
                        // whether the service is actually up.
                        result.success(true);
                    }
                }
                break;
            }
            case "location#stopSharingLocation": {
                // The stop request also goes through startService, with the stop action, so the
                // service handles it in its command handler.
                Intent intent = new Intent(mActivity, BTrackingService.class);
                intent.setAction(BTrackingService.STOP_FOREGROUND_ACTION);
                mActivity.startService(intent);
                result.success(null);
                break;
            }
            case "location#startRequestPermission": {
                // Builds the same permission set as the start check.
                Set<String> permissions = new HashSet<>();
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                // to allow in app location services when phone is in sleep mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
                // The result is answered at once with false. Whether the user granted anything
                // arrives later through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(mActivity, permissions.toArray(new String[permissions.size()]), REQUEST_CODE);
                result.success(false);
                break;
            }
            case "location#checkServiceIsRunning": {
                result.success(isMyServiceRunning(BTrackingService.class));
                break;
            }
            default: {
                result.notImplemented();
                break;
            }
        }
    }

    // Check if the background service is running.
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // For ordinary apps, newer Android versions return only the caller's own services from
        // this call. That is enough here, because the class being checked belongs to this app.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServiceInfoList != null) {
            for (ActivityManager.RunningServiceInfo service : runningServiceInfoList) {
                // Matches on the fully qualified class name.
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    void handlePermissionGranted() {
        uiThreadHandler.post(() -> methodChannel.invokeMethod("location#permissionGranted",true,null));
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LoggerUtil.d(TAG,"onRequestPermissionsResult", "requestCode=" + requestCode);
        // Only the first entry of grantResults decides, whichever permission the set listed first.
        // A denial sends nothing to Dart.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handlePermissionGranted();
        }
        // Returning false leaves the result available to other registered listeners.
        return false;
    }

    private boolean checkLocationSettingEnabled() {
        if (mLocationManager == null)
            mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

        // If no LocationManager is available, location is treated as enabled and starting
        // proceeds.
        if (mLocationManager == null)
            return true;

        // isLocationEnabled (API 28 and later) reads the main location switch. Older versions
        // check only the GPS provider, so network-only location counts as off there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return mLocationManager.isLocationEnabled();
        } else {
            return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }
}
