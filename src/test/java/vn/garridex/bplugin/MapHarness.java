/*
 * Starts MainActivity under Robolectric and keeps its Flutter engine. It builds map views through
 * the factory registered as "plugins.flutter.io/bmap" and sends method calls on each view's own
 * channel through DartSide. Static helpers find the MapView inside the container, find the base
 * layer and build argument maps. ShadowMapView replaces MapView's resume, pause and delete and
 * records them in counters, so tests can check how often the view was resumed or released.
 */
package vn.garridex.bplugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.carto.layers.CartoVectorTileLayer;
import com.carto.layers.Layer;
import com.carto.layers.LayerVector;
import com.carto.ui.MapView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformView;
import vn.garridex.smartschool.maas.DartSide;
import vn.garridex.smartschool.maas.MainActivity;

/**
 * Starts the app and creates map views through the view factory that BpluginPlugin registers, as
 * the Flutter engine does, then plays the Dart side on the view's channel.
 */
public class MapHarness {
    /**
     * setup() takes the activity all the way to resumed, so a view created right away starts in a
     * resumed activity.
     */
    public final ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * The engine is read once. Every view created and every call sent by this harness goes through
     * it.
     */
    public final FlutterEngine engine = activity.get().getFlutterEngine();

    /**
     * Creates the view the way the engine does: it asks the registered factory, using the activity
     * as context, and passes params as the creation-parameter map Dart would send.
     */
    public PlatformView create(int viewId, Map<String, Object> params) {
        PlatformView view = engine.getPlatformViewsController().getRegistry().getFactory("plugins.flutter.io/bmap")
                .create(activity.get(), viewId, params);
        // Runs the tasks queued on the main looper during creation, so the view has finished
        // setting up before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    public DartSide call(int viewId, String method, Object arguments) {
        // The channel name ends in the view id, so view 7 answers on "plugins.flutter.io/bmap_7".
        return DartSide.call(engine, "plugins.flutter.io/bmap_" + viewId, method, arguments);
    }

    /** The map view is the container's first child. */
    public static MapView mapView(PlatformView view) {
        return (MapView) ((ViewGroup) view.getView()).getChildAt(0);
    }

    public static CartoVectorTileLayer baseLayer(MapView mapView) {
        LayerVector layers = mapView.getLayers();
        CartoVectorTileLayer found = null;
        // Walks the whole layer list instead of stopping at the first match, so a second
        // CartoVectorTileLayer fails the test. It returns null when there is none.
        for (int i = 0; i < layers.size(); i++) {
            Layer layer = layers.get(i);
            if (layer instanceof CartoVectorTileLayer) {
                if (found != null) {
                    throw new AssertionError("more than one base layer");
                }
                found = (CartoVectorTileLayer) layer;
            }
        }
        return found;
    }

    /** A map from alternating keys and values. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads pairs two at a time, so map("a", 1, "b", 2) holds a→1 and b→2. Keys must be
        // Strings, and an odd count reads past the end of the array. A repeated key keeps the
        // later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static Map<String, Object> latLng(double latitude, double longitude) {
        return map("latitude", latitude, "longitude", longitude);
    }

    /**
     * Records what reaches the map engine's view: the stand-in keeps no renderer state. Needs
     * {@code @Config(shadows = MapHarness.ShadowMapView.class, instrumentedPackages = "com.carto.ui")}.
     */
    @Implements(MapView.class)
    public static class ShadowMapView extends ShadowView {
        /**
         * resumed holds the latest state, while resumes and deletes count every call. Tests use
         * them to check that the view is released exactly once.
         */
        public boolean resumed;
        public int resumes;
        public int deletes;

        @Implementation
        protected void onResume() {
            resumed = true;
            resumes++;
        }

        @Implementation
        protected void onPause() {
            // Pause only clears the flag and has no counter.
            resumed = false;
        }

        @Implementation
        protected void delete() {
            deletes++;
        }
    }
}
