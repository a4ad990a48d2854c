/*
 * Starts MainActivity under Robolectric, creates map view 7 through the registered
 * "plugins.flutter.io/bmap" factory with the camera at 10 N, 106 E and zoom 10, and replays Dart
 * calls on that view's channel. call sends a method and, for batch methods, waits for the
 * controller's worker pool to finish a task before idling the main looper, so tests can assert
 * right after it returns. The remaining helpers read calls sent back to Dart, find the layer an
 * addLayer appended and build the argument maps for layers and elements, all placed at one
 * position that tests compare against projected(10.5, 106.5).
 */
package vn.garridex.bplugin.bmap;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.carto.core.MapPos;
import com.carto.datasources.LocalVectorDataSource;
import com.carto.layers.Layer;
import com.carto.layers.VectorLayer;
import com.carto.projections.EPSG3857;
import com.carto.ui.MapView;
import com.carto.vectorelements.VectorElement;
import com.carto.vectorelements.VectorElementVector;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import vn.garridex.smartschool.maas.DartSide;
import vn.garridex.smartschool.maas.MainActivity;

/** Starts the app, creates map view 7 through the registered factory and plays Dart on its channel. */
public class MapLayersTestSupport {
    /**
     * The view's channel is the factory id with "_" and the view id 7 passed to create.
     */
    private static final String CHANNEL = "plugins.flutter.io/bmap_7";
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final FlutterEngine engine = activity.getFlutterEngine();
    public final BMapController controller;
    public final MapView mapView;

    public MapLayersTestSupport() {
        // Camera, own location and chevron all start at 10 N, 106 E; zoom 10 is the value the
        // event tests count zoom steps from.
        Map<String, Object> params = map("options", map(), "cameraPosition", map("target", location(10.0, 106.0),
                "zoom", 10.0, "bearing", 0.0, "tilt", 90.0), "myLocation", location(10.0, 106.0),
                "chevronLocation", location(10.0, 106.0));
        controller = (BMapController) engine.getPlatformViewsController().getRegistry()
                .getFactory("plugins.flutter.io/bmap").create(activity, 7, params);
        // The map is child 0 of the controller's view group.
        mapView = (MapView) ((ViewGroup) controller.getView()).getChildAt(0);
        // Lets work posted during creation run before any test acts.
        idle();
    }

    /** Sends one call as Dart would, then waits for the worker task it starts, if any, and the main looper. */
    public DartSide call(String method, Object args) {
        // The pool is reached through the executor field of the controller's
        // customThreadPoolExecutor.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(
                ReflectionHelpers.getField(controller, "customThreadPoolExecutor"), "executor");
        long done = pool.getCompletedTaskCount();
        DartSide reply = DartSide.call(engine, CHANNEL, method, args);
        // Names ending in an "add...s" batch or "clearAllAndAddNew..." run on the pool, so the
        // loop yields until the completed count passes its earlier value: "map#markers#addMarkers"
        // waits, "addOrUpdateOneMarker" does not end in "s" and goes straight on. The wait expects
        // each such call to complete one pool task.
        while (method.matches(".*#(add\\w+s|clearAllAndAddNew\\w+)") && pool.getCompletedTaskCount() == done) {
            Thread.yield();
        }
        // Runs anything the worker posted to the main thread, such as layer refreshes or sends.
        idle();
        return reply;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls sent back to Dart on the map's channel. */
    public List<MethodCall> sent() {
        return engine.getDartExecutor().getSentCalls(CHANNEL);
    }

    public MethodCall lastSent() {
        // Assumes at least one call has been sent.
        return sent().get(sent().size() - 1);
    }

    /**
     * Assumes the last call's arguments are a map.
     */
    public Object sentArg(String key) {
        return ((Map<?, ?>) lastSent().arguments).get(key);
    }

    /** Adds a layer of the given type and returns the map layer it put on top (or null). */
    public Layer addLayer(int index, int type, Map<String, Object> data) {
        // A new layer is appended, so it sits at the old size; an unchanged count returns null, as
        // for an unknown type or a taken index.
        long before = mapView.getLayers().size();
        call("map#layers#addLayer", map("layerIndex", index, "layerTypeIndex", type, "layerData", data));
        return mapView.getLayers().size() > before ? mapView.getLayers().get((int) before) : null;
    }

    public static List<VectorElement> elements(Layer layer) {
        // Requires a vector layer (cluster layers are one) backed by a local data source; copying
        // to a List gives assertions equals and contains.
        VectorElementVector all = ((LocalVectorDataSource) ((VectorLayer) layer).getDataSource()).getAll();
        List<VectorElement> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            list.add(all.get(i));
        }
        return list;
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        // A fresh HashMap filled from alternating keys and values.
        return with(new HashMap<>(), keysAndValues);
    }

    public static Map<String, Object> with(Map<String, Object> map, Object... keysAndValues) {
        // Keys must be Strings and the array even in length, or the cast or the i + 1 index
        // throws; a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SafeVarargs
    public static <T> List<T> list(T... items) {
        // A mutable copy, unlike the fixed-size Arrays.asList view.
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * A solid-colour bitmap encoded as PNG bytes, the form the channel carries images in.
     */
    public static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A WGS84 position in the map's base projection. */
    public static MapPos projected(double lat, double lng) {
        // MapPos takes x then y, so longitude goes first.
        return new EPSG3857().fromWgs84(new MapPos(lng, lat));
    }

    static Map<String, Object> location(double lat, double lng) {
        return map("latitude", lat, "longitude", lng);
    }

    /** Every element sits at 10.5 N, 106.5 E; the billboard keys are shared by markers, texts and balloons. */
    private static Map<String, Object> element(String idKey, long id, String metaKey, boolean visible) {
        return map(idKey, id, "metaKey", metaKey, "location", location(10.5, 106.5), "visible", visible,
                "anchorX", 0.0, "anchorY", 1.0, "placementPriority", 3, "rotation", 45.0, "scaleWithDPI", true,
                "hideIfOverlapped", false, "causeOverlap", false, "billboardOrientationIndex", 0,
                "billboardScalingModeIndex", 0);
    }

    public static Map<String, Object> marker(long id, String metaKey, boolean visible) {
        // Colours are Long codes, so 0xFF00FF00L stays positive rather than becoming a negative
        // int.
        return with(element("markerId", id, metaKey, visible), "colorCode", 0xFF00FF00L, "size", 30.0,
                "clickSize", 40.0, "bitmapByteArray", png(4, 4, 0));
    }

    public static Map<String, Object> point(long id, String metaKey) {
        // Points carry no visible key and none of the shared billboard settings.
        return map("pointId", id, "metaKey", metaKey, "size", 12.0, "clickSize", 20.0,
                "location", location(10.5, 106.5), "colorCode", -1L);
    }

    public static Map<String, Object> line(long id, String metaKey, boolean visible) {
        // Runs from 10 N, 106 E to 11 N, 107 E; the lines test checks the second point.
        return map("lineId", id, "metaKey", metaKey, "width", 5.0, "visible", visible, "colorCode", 0xFFFF0000L,
                "stretchFactor", 1.0, "lineJoinTypeIndex", 1,
                "locations", list(location(10.0, 106.0), location(11.0, 107.0)));
    }

    public static Map<String, Object> text(long id, String metaKey) {
        // textField is "stop " plus the id.
        return with(element("textId", id, metaKey, true), "colorCode", 0xFF0000FFL, "backgroundColorCode", -1L, "borderColorCode", -1L,
                "borderWidth", 0.0, "breakLines", false, "fontSize", 14.0, "strokeColorCode", -1L, "strokeWidth", 0.0,
                "textField", "stop " + id, "setFlippable", false, "renderScale", 1.0);
    }

    public static Map<String, Object> balloon(long id, String metaKey, boolean visible) {
        // The centre background colour is what the popup style reports; the title is "title " plus
        // the id.
        return with(element("balloonPopupId", id, metaKey, visible), "strokeColorCode", -1L, "strokeWidth", 1, "triangleHeight", 5, "triangleWidth", 10,
                "cornerRadiusInDP", 3, "centerBackgroundColorCode", 0xFFFFFF00L, "titleWrap", false,
                "titleFontSize", 12, "titleColorCode", -1L, "titleField", "title " + id, "descriptionWrap", false,
                "descriptionFontSize", 10, "descriptionColorCode", -1L, "descriptionField", "",
                "rightBackgroundColorCode", -1L, "leftBackgroundColorCode", -1L);
    }

    static Map<String, Object> layerConfig(Map<String, Object> data) {
        // Adds the shared layer settings to data and returns that same map.
        return with(data, "enableOnClicked", true, "visible", true, "visibleMaxZoom", 20.0, "visibleMinZoom", 2.0,
                "opacity", 0.5);
    }

    public static Map<String, Object> vectorLayer(List<Object> markers, List<Object> lines, List<Object> points,
                                                  List<Object> texts, List<Object> balloons) {
        // Lines travel under the key "polyline".
        return layerConfig(map("markers", markers, "polyline", lines, "points", points, "texts", texts,
                "balloonPopups", balloons));
    }

    public static Map<String, Object> clusterLayer(int clusterSize, List<Object> markers, List<Object> points,
                                                   List<Object> balloons) {
        // Cluster settings and the cluster bitmap, followed by the three element kinds a cluster
        // layer takes.
        return layerConfig(map("clusterSize", clusterSize, "setAnimatedClusters", true, "maxClusterZoom", 15.0,
                "minClusterPixelDistance", 50.0, "spTextSize", 12.0, "textColor", 0xFF000000L,
                "backgroundColor", 0xFF336699L, "bitmapSize", 36.0, "bitmapByteArray", png(20, 20, 0xFFFF0000),
                "markers", markers, "points", points, "balloonPopups", balloons));
    }
}
