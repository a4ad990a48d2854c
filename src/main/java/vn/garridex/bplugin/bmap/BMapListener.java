/*
 * Turns map engine events into Flutter channel calls and compass updates. Each move reports the
 * focus position to Dart once it has drifted far enough from the last reported position, and
 * passes a changed rotation to the compass. Each click may zoom the map and is then reported with
 * its type and WGS84 coordinates.
 */
package vn.garridex.bplugin.bmap;

import android.os.Handler;
import android.os.Looper;

import com.carto.core.MapPos;
import com.carto.ui.ClickType;
import com.carto.ui.MapClickInfo;
import com.carto.ui.MapEventListener;
import com.carto.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import vn.garridex.bplugin.bmodel.BLatLng;
import vn.garridex.bplugin.default_components.BCompass;
import vn.garridex.bplugin.utils.GeometryUtils;
import vn.garridex.bplugin.utils.Utils;

public class BMapListener extends MapEventListener {
    private MapView mapView;
    private MethodChannel methodChannel;
    /**
     * Channel calls are posted through this main-looper handler because Flutter method channels
     * must be invoked on the platform main thread.
     */
    private final Handler uiThreadHandler;
    private BLatLng lastMapPos;
    private float mapRotation;
    private BCompass bCompass;

    BMapListener(MapView mapView, MethodChannel methodChannel, BCompass bCompass) {
        this.mapView = mapView;
        this.methodChannel = methodChannel;
        this.uiThreadHandler = new Handler(Looper.getMainLooper());
        // -0f equals 0f under ==, so a first rotation of 0 counts as unchanged and leaves the
        // compass alone.
        this.mapRotation = -0f;
        this.bCompass = bCompass;
    }

    @Override
    public synchronized void delete() {
        super.delete();
    }

    @Override
    public void onMapMoved() {
        super.onMapMoved();
        reportFocusPos();
        updateMapRotation();
    }

    @Override
    public void onMapClicked(MapClickInfo mapClickInfo) {
        super.onMapClicked(mapClickInfo);
        if (mapClickInfo.getClickType() == ClickType.CLICK_TYPE_DOUBLE) {
            // A double click zooms in one level toward the clicked point over 0.25 s. A dual click
            // zooms out one level around the current focus.
            mapView.zoom(1f, mapClickInfo.getClickPos(), 0.25f);
        } else if (mapClickInfo.getClickType() == ClickType.CLICK_TYPE_DUAL) {
            mapView.zoom(-1f, 0.25f);
        }
        // Click positions arrive in the map's base projection and are converted to WGS84, so
        // latitude is Y and longitude is X.
        MapPos geoPos = mapView.getOptions().getBaseProjection().toWgs84(mapClickInfo.getClickPos());
        final Map<String, Object> arguments = new HashMap<>();
        arguments.put("clickType", mapClickInfo.getClickType().swigValue());
        arguments.put("latitude", geoPos.getY());
        arguments.put("longitude", geoPos.getX());
        uiThreadHandler.post(() -> methodChannel.invokeMethod("map#onPressed", arguments, null));
    }

    private void reportFocusPos() {
        MapPos focusPos = mapView.getOptions().getBaseProjection().toWgs84(mapView.getFocusPos());
        BLatLng currentMapPos = new BLatLng((float) focusPos.getY(), (float) focusPos.getX());
        // Notify on the first move and then only after moving more than 1000 units away
        if (lastMapPos == null || GeometryUtils.Distance(currentMapPos, lastMapPos) > 1000) {
            // Only a reported position becomes the new reference, so small moves add up. Three
            // moves of 400 units each are reported on the third, at 1200 from the last report.
            lastMapPos = currentMapPos;
            final Map<String, Object> arguments = new HashMap<>();
            arguments.put("latitude", lastMapPos.latitude);
            arguments.put("longitude", lastMapPos.longitude);
            uiThreadHandler.post(() -> methodChannel.invokeMethod("map#onMapMoved", arguments, null));
        }

    }

    private void updateMapRotation() {
        if (!mapView.getOptions().isRotatable()) return;
        // Rounding to three decimals drops tiny angle changes, so the compass turns only when the
        // rounded value differs.
        float rotation = (float) Utils.round(mapView.getMapRotation(), 3);
        if (mapRotation == rotation) return;
        mapRotation = rotation;
        bCompass.rotateCompass(mapRotation);
    }
}
