/*
 * Drives the bmap platform view end to end at xhdpi, with MapView replaced by
 * MapHarness.ShadowMapView. Each test creates a view through MapHarness from creation parameters,
 * then sends method calls on that view's channel and reads the resulting MapView, its layers and
 * the two overlay buttons. The tests cover creation options and their defaults, camera updates and
 * queries, option updates with offline database copying and the encoded border, the location
 * markers, and how a view follows activity lifecycle and disposal. MapView reports positions in
 * EPSG3857, so they are converted to WGS84 and compared within E.
 */
package vn.garridex.bplugin.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static vn.garridex.bplugin.MapHarness.baseLayer;
import static vn.garridex.bplugin.MapHarness.latLng;
import static vn.garridex.bplugin.MapHarness.map;
import static vn.garridex.bplugin.MapHarness.mapView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleRegistry;

import com.carto.core.MapPos;
import com.carto.datasources.CartoOnlineTileDataSource;
import com.carto.datasources.LocalVectorDataSource;
import com.carto.datasources.PersistentCacheTileDataSource;
import com.carto.geometry.PointGeometry;
import com.carto.layers.CartoBaseMapStyle;
import com.carto.layers.VectorLayer;
import com.carto.projections.EPSG3857;
import com.carto.ui.MapView;
import com.carto.vectorelements.Line;
import com.carto.vectorelements.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import vn.garridex.bplugin.MapHarness;
import vn.garridex.smartschool.maas.DartSide;
import vn.garridex.smartschool.maas.MainActivity;

/**
 * xhdpi gives density 2 and 320 dpi, which the padding, margin and DPI numbers below depend on.
 * The shadow only applies because com.carto.ui is instrumented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", shadows = MapHarness.ShadowMapView.class, instrumentedPackages = "com.carto.ui")
public class BMapControllerTest {
    /**
     * Tolerance in degrees after the EPSG3857 round trip.
     */
    private static final double E = 1e-4;
    /** Encoded polyline (38.5, -120.2), (40.7, -120.95), (43.252, -126.453). */
    private static final String BORDER = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity, engine
     * and views.
     */
    private final MapHarness app = new MapHarness();

    /**
     * Converts EPSG3857 metres to WGS84, with longitude as X and latitude as Y. That is why
     * latitudes are compared with getY().
     */
    private static MapPos wgs84(MapPos pos) {
        return new EPSG3857().toWgs84(pos);
    }

    /**
     * Markers live in the data source of layer 0. Index 0 is the user-location marker and index 1
     * is the chevron.
     */
    private static Marker marker(MapView mapView, int index) {
        LocalVectorDataSource source = (LocalVectorDataSource) ((VectorLayer) mapView.getLayers().get(0)).getDataSource();
        return (Marker) source.getAll().get(index);
    }

    private static MapPos markerPos(MapView mapView, int index) {
        return wgs84(((PointGeometry) marker(mapView, index).getGeometry()).getPos());
    }

    /**
     * The view's container holds the map at child 0, the compass at child 1 and the target button
     * at child 2.
     */
    private static RelativeLayout.LayoutParams button(PlatformView view, int index) {
        return (RelativeLayout.LayoutParams) ((ViewGroup) view.getView()).getChildAt(index).getLayoutParams();
    }

    @Test
    public void job11CreatesTheViewFromItsCreationParameters() {
        // mapType 1 selects the dark matter style. watermarkPosition 3 gives alignment x 1, y -1.
        // addsOnMapButtonPosition 2 puts the buttons at the bottom left.
        Map<String, Object> options = map("mapType", 1, "mapLanguage", "vi", "border", BORDER,
                "padding", Arrays.asList(10.0, 20.0, 30.0, 40.0), "watermarkPosition", 3,
                "minMaxCameraZoom", map("minZoom", 3.0, "maxZoom", 18.0), "addsOnMapButtonPosition", 2,
                "compassEnabled", false, "rotateGesturesEnabled", false, "mapTileServer", "http://127.0.0.1/tiles.json");
        Map<String, Object> camera = map("target", latLng(10.77, 106.7), "zoom", 14.0, "bearing", 270.0, "tilt", 60.0);
        PlatformView view = app.create(7, map("options", options, "cameraPosition", camera, "license", "key",
                "myLocation", latLng(10.78, 106.71), "chevronLocation", latLng(0.0, 0.0)));
        MapView mapView = mapView(view);

        // The view itself is the message handler for its channel.
        assertSame(view, app.engine.getDartExecutor().getMessageHandler("plugins.flutter.io/bmap_7"));
        assertEquals(CartoBaseMapStyle.CARTO_BASEMAP_STYLE_DARKMATTER, baseLayer(mapView).getStyle());
        assertEquals("vi", baseLayer(mapView).getLanguage());
        assertEquals("http://127.0.0.1/tiles.json", ((CartoOnlineTileDataSource) baseLayer(mapView).getDataSource()).getSource());
        assertFalse(mapView.getOptions().isRotatable());
        assertEquals(14f, mapView.getZoom(), 0);
        assertEquals(10.77, wgs84(mapView.getFocusPos()).getY(), E);
        assertEquals(106.7, wgs84(mapView.getFocusPos()).getX(), E);
        // Rotation is the bearing wrapped into -180..180, so a bearing of 270 becomes -90.
        assertEquals(-90f, mapView.getMapRotation(), 0);
        assertEquals(60f, mapView.getTilt(), 0);
        assertEquals(3f, mapView.getOptions().getZoomRange().getMin(), 0);
        assertEquals(18f, mapView.getOptions().getZoomRange().getMax(), 0);
        assertEquals(1f, mapView.getOptions().getWatermarkAlignmentX(), 0);
        assertEquals(-1f, mapView.getOptions().getWatermarkAlignmentY(), 0);
        // xhdpi: density 2
        assertEquals(Arrays.asList(20, 40, 60, 80), Arrays.asList(mapView.getPaddingLeft(), mapView.getPaddingTop(),
                mapView.getPaddingRight(), mapView.getPaddingBottom()));
        // default layer: the user marker shows its fix, the chevron at (0, 0) is hidden
        assertTrue(marker(mapView, 0).isVisible());
        assertEquals(10.78, markerPos(mapView, 0).getY(), E);
        assertEquals(106.71, markerPos(mapView, 0).getX(), E);
        assertFalse(marker(mapView, 1).isVisible());
        // The user marker's style carries a bitmap.
        assertNotNull(marker(mapView, 0).getStyle().getBitmap());
        // the border, green under white
        Line border = (Line) ((LocalVectorDataSource) ((VectorLayer) mapView.getLayers().get(2)).getDataSource()).getAll().get(0);
        assertEquals(3, border.getPoses().size());
        assertEquals(38.5, wgs84(border.getPoses().get(0)).getY(), E);
        assertEquals(-120.2, wgs84(border.getPoses().get(0)).getX(), E);
        // compass hidden, target in the bottom left corner with its icon
        View compass = ((ViewGroup) view.getView()).getChildAt(1);
        ImageView target = (ImageView) ((ViewGroup) view.getView()).getChildAt(2);
        assertNotNull(((ImageView) compass).getDrawable());
        // compassEnabled false hides the compass but still gives it its icon.
        assertEquals(View.GONE, compass.getVisibility());
        assertEquals(View.VISIBLE, target.getVisibility());
        assertEquals(RelativeLayout.TRUE, button(view, 2).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // The target sits 30 px above the bottom edge, and its icon is 48 px wide.
        assertEquals(30, button(view, 2).bottomMargin);
        assertEquals(48, target.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void creationWithoutParametersUsesTheDefaults() {
        PlatformView view = app.create(1, map());
        MapView mapView = mapView(view);

        // With no options the style is voyager and the language is "en". The view is enabled, zoom
        // is 16, tilt is 90 and max zoom is 24.
        assertEquals(CartoBaseMapStyle.CARTO_BASEMAP_STYLE_VOYAGER, baseLayer(mapView).getStyle());
        assertEquals("en", baseLayer(mapView).getLanguage());
        assertTrue(mapView.isEnabled());
        assertEquals(16f, mapView.getZoom(), 0);
        assertEquals(0, mapView.getFocusPos().getX(), E);
        assertEquals(90f, mapView.getTilt(), 0);
        assertEquals(24f, mapView.getOptions().getZoomRange().getMax(), 0);
        // The default watermark is at x -1, y 1.
        assertEquals(-1f, mapView.getOptions().getWatermarkAlignmentX(), 0);
        assertEquals(1f, mapView.getOptions().getWatermarkAlignmentY(), 0);
        assertEquals(2, mapView.getLayers().size()); // no border layer
        assertFalse(marker(mapView, 0).isVisible());
        assertFalse(marker(mapView, 1).isVisible());
        // both buttons top right, the target 72dp below the compass
        assertEquals(RelativeLayout.TRUE, button(view, 1).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(30, button(view, 1).topMargin);
        // 72 dp at density 2 is 144 px, the target's top margin. The compass keeps 30 px.
        assertEquals(144, button(view, 2).topMargin);
        assertEquals(25, button(view, 2).rightMargin);
    }

    /**
     * Always sends to view 2, so tests that use it must create view id 2. The list holds the
     * update name followed by its arguments, for example ["zoomTo", 15.0].
     */
    private void animate(Object... cameraUpdate) {
        app.call(2, "map#camera#animate", map("cameraUpdate", Arrays.asList(cameraUpdate), "durationSeconds", 0.5));
    }

    @Test
    public void job12CameraUpdatesAndReadsReachTheMapView() {
        PlatformView view = app.create(2, map("cameraPosition", map("target", latLng(10.0, 106.0), "zoom", 10.0)));
        MapView mapView = mapView(view);

        // newBCameraPosition sets target, zoom, bearing and tilt in one update.
        animate("newBCameraPosition", map("target", latLng(21.0, 105.8), "zoom", 12.0, "bearing", 90.0, "tilt", 45.0));
        assertEquals(21.0, wgs84(mapView.getFocusPos()).getY(), E);
        assertEquals(12f, mapView.getZoom(), 0);
        assertEquals(90f, mapView.getMapRotation(), 0);
        assertEquals(45f, mapView.getTilt(), 0);
        animate("newTarget", latLng(16.0, 108.2));
        assertEquals(108.2, wgs84(mapView.getFocusPos()).getX(), E);
        animate("newTargetZoom", latLng(11.0, 107.0), 13.0);
        assertEquals(11.0, wgs84(mapView.getFocusPos()).getY(), E);
        assertEquals(13f, mapView.getZoom(), 0);
        // zoomIn and zoomOut step one level at a time: 13 to 14, then back to 13.
        animate("zoomIn");
        assertEquals(14f, mapView.getZoom(), 0);
        animate("zoomOut");
        assertEquals(13f, mapView.getZoom(), 0);
        animate("zoomTo", 15.0);
        assertEquals(15f, mapView.getZoom(), 0);
        // The bearing is not read here. It shows up below as rotation -160, because 200 wraps to
        // -160.
        animate("bearingTo", 200.0);
        animate("tiltTo", 30.0);
        assertEquals(30f, mapView.getTilt(), 0);

        // assertEquals compares boxed objects, so the zoom reply must be a Float, not a Double.
        assertEquals(15f, app.call(2, "map#getZoomLevel", null).reply);
        assertEquals(-160f, app.call(2, "map#getMapRotation", null).reply);
        // 320 is the xhdpi screen density in dpi.
        assertEquals(320f, app.call(2, "map#getMapDPI", null).reply);
        assertTrue(app.call(2, "map#waitForMap", null).answered);
        // moveMapXY moves the view itself, so its y becomes 6.
        assertTrue(app.call(2, "map#moveMapXY", map("x", 5.0, "y", 6.0)).answered);
        assertEquals(6f, mapView.getY(), 0);
        // Takes the focus X before the pans, so the sum of the two pans can be checked.
        double x = mapView.getFocusPos().getX();
        assertTrue(app.call(2, "map#panMapXY", map("x", 100.0, "y", 0.0, "durationSeconds", 0.5)).answered);
        assertTrue(app.call(2, "map#panMapXYZ", map("x", 100.0, "y", 0.0, "z", 0.0, "durationSeconds", 0.5)).answered);
        // Each pan moves the focus 100 along X in map coordinates, so two pans add 200.
        assertEquals(x + 200, mapView.getFocusPos().getX(), E);
        assertTrue(app.call(2, "map#setMapPadding", Arrays.asList(1.0, 2.0, 3.0, 4.0)).answered);
        // A bottom padding of 4 dp becomes 8 px at density 2.
        assertEquals(8, mapView.getPaddingBottom());
    }

    @Test
    public void fitBoundsKeepsTheZoomThatFitsThem() {
        PlatformView view = app.create(2, map());
        // Gives the view a 1000×1000 px size so there is a screen area to fit the bounds into.
        view.getView().measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.getView().layout(0, 0, 1000, 1000);
        MapView mapView = mapView(view);
        // A rotation set first lets the test see that fitting resets it to north up.
        mapView.setMapRotation(30, 0);

        animate("moveMapToFitBounds", Arrays.asList(latLng(10.0, 106.0), latLng(10.1, 106.1)), true, true, true, 50.0);
        // 0.1 degree high in 32% of 1000 px at 320 dpi: zoom 11.1, kept whole
        assertEquals(11f, mapView.getZoom(), 0);
        assertEquals(0f, mapView.getMapRotation(), 0);
        // The focus lands on the midpoint of the two corners: (106.0 + 106.1) / 2 = 106.05.
        assertEquals(106.05, wgs84(mapView.getFocusPos()).getX(), E);
    }

    /** The border layer is the vector layer after the default one. */
    private static LocalVectorDataSource border(MapView mapView) {
        int vectorLayers = 0;
        for (int i = 0; i < mapView.getLayers().size(); i++) {
            // The post-increment compares before counting, so the first vector layer tests 0 and
            // the second tests 1.
            if (mapView.getLayers().get(i) instanceof VectorLayer && vectorLayers++ == 1) {
                return (LocalVectorDataSource) ((VectorLayer) mapView.getLayers().get(i)).getDataSource();
            }
        }
        return null;
    }

    /** Adds a Flutter asset where the app's AssetManager reads it: assets/flutter_assets/<name>. */
    private void addFlutterAsset(String name, String content) throws IOException {
        File zip = File.createTempFile("flutter_assets", ".zip");
        // The temporary zip is removed when the JVM exits.
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/flutter_assets/" + name));
            out.write(content.getBytes());
        }
        ReflectionHelpers.callInstanceMethod(app.activity.get().getAssets(), "addAssetPath",
                ClassParameter.from(String.class, zip.getPath()));
    }

    @Test
    public void job13UpdateOptionsAppliesEveryKey() throws IOException {
        addFlutterAsset("assets/offline.db", "tiles");
        PlatformView view = app.create(3, map("options", map("offlineMapDatabaseAssetFileName", "offline.db")));
        MapView mapView = mapView(view);

        // Sends every option key in one update, and the call must be answered.
        assertTrue(app.call(3, "map#updateOptions", map("mapEnabled", false, "compassEnabled", false,
                "targetEnabled", false, "addsOnMapButtonPosition", 3, "rotateGesturesEnabled", false,
                "minMaxCameraZoom", map("minZoom", 2.0, "maxZoom", 10.0), "mapType", 2, "mapLanguage", "fr",
                "padding", Arrays.asList(5.0, 5.0, 5.0, 5.0), "watermarkPosition", 2, "border", BORDER,
                "offlineMap", true)).answered);

        assertFalse(mapView.isEnabled());
        // targetEnabled and compassEnabled false hide both buttons.
        assertEquals(View.GONE, ((ViewGroup) view.getView()).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) view.getView()).getChildAt(2).getVisibility());
        // Position 3 moves the buttons to the bottom.
        assertEquals(RelativeLayout.TRUE, button(view, 1).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertFalse(mapView.getOptions().isRotatable());
        assertEquals(2f, mapView.getOptions().getZoomRange().getMin(), 0);
        assertEquals(10f, mapView.getOptions().getZoomRange().getMax(), 0);
        // mapType 2 selects the positron style.
        assertEquals(CartoBaseMapStyle.CARTO_BASEMAP_STYLE_POSITRON, baseLayer(mapView).getStyle());
        assertEquals("fr", baseLayer(mapView).getLanguage());
        // 5 dp padding becomes 10 px.
        assertEquals(10, mapView.getPaddingTop());
        // watermarkPosition 2 gives alignment y -1.
        assertEquals(-1f, mapView.getOptions().getWatermarkAlignmentY(), 0);
        // The border is drawn as two lines, one green and one white, so its source holds two
        // elements.
        assertEquals(2, border(mapView).getAll().size());
        // offline: the asset is copied into the app's files and the base layer is cached over it
        File copy = new File(app.activity.get().getFilesDir(), "map_bplugin.db");
        assertEquals("tiles", new String(Files.readAllBytes(copy.toPath())));
        PersistentCacheTileDataSource cache = (PersistentCacheTileDataSource) baseLayer(mapView).getDataSource();
        // The cache database is the copied file, and the online source stays underneath it.
        assertEquals(copy.getAbsolutePath(), cache.getDatabasePath());
        assertTrue(cache.getDataSource() instanceof CartoOnlineTileDataSource);
    }

    @Test
    public void optionCodesPlaceTheWatermarkAndButtonsAndTheBorderIsReplaced() {
        PlatformView view = app.create(3, map("options", map("border", BORDER)));
        MapView mapView = mapView(view);

        // watermarkPosition 1 gives alignment (1, 1). addsOnMapButtonPosition 0 puts the buttons
        // at the top left, with the target 144 px down and 25 px in.
        app.call(3, "map#updateOptions", map("watermarkPosition", 1, "addsOnMapButtonPosition", 0, "mapLanguage", "vi"));
        assertEquals(1f, mapView.getOptions().getWatermarkAlignmentX(), 0);
        assertEquals(1f, mapView.getOptions().getWatermarkAlignmentY(), 0);
        assertEquals(RelativeLayout.TRUE, button(view, 2).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(144, button(view, 2).topMargin);
        assertEquals(25, button(view, 2).leftMargin);
        // After this update, "vi" shows up as the base layer's fallback language.
        assertEquals("vi", baseLayer(mapView).getFallbackLanguage());
        // a view's second border replaces the first one; an empty one clears it
        app.call(3, "map#updateOptions", map("border", "_p~iF~ps|U"));
        assertEquals(2, border(mapView).getAll().size());
        // This shorter encoding gives a single point, so the replacing line has one pose.
        assertEquals(1, ((Line) border(mapView).getAll().get(0)).getPoses().size());
        app.call(3, "map#updateOptions", map("border", ""));
        assertEquals(0, border(mapView).getAll().size());
        // Clearing the border empties its layer but leaves the layer in place, so there are still
        // three layers.
        assertEquals(3, mapView.getLayers().size());
    }

    @Test
    public void offlineCopyReplacesOnlyASmallerCopy() throws IOException {
        File copy = new File(app.activity.get().getFilesDir(), "map_bplugin.db");
        // The existing copy is 9 bytes long.
        Files.write(copy.toPath(), "old tiles".getBytes());
        addFlutterAsset("assets/small.db", "tiles");
        addFlutterAsset("assets/large.db", "many more tiles");
        Map<String, Object> options = map("offlineMap", true, "offlineMapDatabaseAssetFileName", "small.db");

        // "tiles" is 5 bytes, smaller than the existing 9, so the copy is kept.
        app.create(4, map("options", options));
        assertEquals("old tiles", new String(Files.readAllBytes(copy.toPath())));
        // The same options map is reused after the first view has read it.
        options.put("offlineMapDatabaseAssetFileName", "large.db");
        // "many more tiles" is 15 bytes, larger than 9, so it replaces the copy.
        app.create(5, map("options", options));
        assertEquals("many more tiles", new String(Files.readAllBytes(copy.toPath())));
        // a missing asset copies nothing, and the base layer is still cached
        copy.delete();
        options.put("offlineMapDatabaseAssetFileName", "missing.db");
        MapView mapView = mapView(app.create(6, map("options", options)));
        assertFalse(copy.exists());
        assertTrue(baseLayer(mapView).getDataSource() instanceof PersistentCacheTileDataSource);
    }

    @Test
    public void job14LocationUpdatesMoveAndShowTheMarkers() {
        // The zoom range caps at 18, and the starting bearing of 40 lets the test see rotation
        // reset to 0.
        MapView mapView = mapView(app.create(8, map("options", map("minMaxCameraZoom", map("minZoom", 0.0, "maxZoom", 18.0)),
                "cameraPosition", map("bearing", 40.0))));

        // A full fix shows the user marker at that position.
        assertTrue(app.call(8, "map#updateMyLocation", latLng(10.5, 106.5)).answered);
        assertTrue(marker(mapView, 0).isVisible());
        assertEquals(10.5, markerPos(mapView, 0).getY(), E);
        assertEquals(106.5, markerPos(mapView, 0).getX(), E);
        assertTrue(app.call(8, "map#updateChevronLocation", latLng(10.25, 106.75)).answered);
        assertTrue(marker(mapView, 1).isVisible());
        assertEquals(106.75, markerPos(mapView, 1).getX(), E);
        // the camera zooms in to the highest zoom around the chevron, north up
        assertEquals(18f, mapView.getZoom(), 0);
        // The bearing of 40 is dropped and the map turns north up.
        assertEquals(0f, mapView.getMapRotation(), 0);
    }

    @Test
    public void aZeroCoordinateIsNoFix() {
        // A longitude of 0 counts as no fix, so the user marker starts hidden while the chevron
        // shows.
        MapView mapView = mapView(app.create(8, map("myLocation", latLng(10.5, 0.0),
                "chevronLocation", latLng(10.5, 106.5))));
        assertFalse(marker(mapView, 0).isVisible());
        assertTrue(marker(mapView, 1).isVisible());

        // one zero moves the marker and keeps its visibility, (0, 0) hides it
        app.call(8, "map#updateMyLocation", latLng(0.0, 106.5));
        assertFalse(marker(mapView, 0).isVisible());
        assertEquals(106.5, markerPos(mapView, 0).getX(), E);
        // The full fix makes the marker visible again, so the next update, which has one zero,
        // keeps it visible.
        app.call(8, "map#updateMyLocation", latLng(10.5, 106.5));
        app.call(8, "map#updateMyLocation", latLng(10.5, 0.0));
        assertTrue(marker(mapView, 0).isVisible());
        app.call(8, "map#updateMyLocation", latLng(0.0, 0.0));
        assertFalse(marker(mapView, 0).isVisible());
        // the chevron without a fix hides and leaves the camera alone
        app.call(8, "map#updateChevronLocation", latLng(0.0, 0.0));
        assertFalse(marker(mapView, 1).isVisible());
        // The zoom stays at the default of 16.
        assertEquals(16f, mapView.getZoom(), 0);
    }

    @Test
    public void lifecycleReachesTheMapViewAndDisposeReleasesItOnce() {
        PlatformView view = app.create(9, map());
        // Shadow.extract returns the ShadowMapView that records this map view's calls.
        MapHarness.ShadowMapView mapView = Shadow.extract(mapView(view));
        // The handler is kept so it can be called again after dispose.
        MethodChannel.MethodCallHandler handler = app.engine.getDartExecutor().getMessageHandler("plugins.flutter.io/bmap_9");
        // The harness activity is already resumed, so the new view is resumed on creation.
        assertTrue(mapView.resumed);

        app.activity.pause();
        assertFalse(mapView.resumed);
        app.activity.resume();
        assertTrue(mapView.resumed);
        // Destroying the activity deletes the map view once.
        app.activity.pause().stop().destroy();
        assertEquals(1, mapView.deletes);
        view.dispose();
        // A second dispose, even after the activity is gone, must not delete again.
        view.dispose();
        assertEquals(1, mapView.deletes);
        List<MethodCall> sent = app.engine.getDartExecutor().getSentCalls("plugins.flutter.io/bmap_9");
        // Disposing twice still sends "map#disposed" only once.
        assertEquals(1, sent.size());
        assertEquals("map#disposed", sent.get(0).method);
        // calls after dispose get no answer
        assertNull(app.engine.getDartExecutor().getMessageHandler("plugins.flutter.io/bmap_9"));
        DartSide late = new DartSide();
        // A DartSide passed as the result records whether any reply came.
        handler.onMethodCall(new MethodCall("map#getZoomLevel", null), late);
        assertFalse(late.answered);
    }

    @Test
    public void aViewTakesTheActivityStateItIsCreatedIn() {
        // The activity is paused before the view is created.
        app.activity.pause();
        MapHarness.ShadowMapView paused = Shadow.extract(mapView(app.create(10, map())));
        assertFalse(paused.resumed);
        // The view made while paused is resumed once and ends up not resumed.
        assertEquals(1, paused.resumes);
        app.activity.stop();
        MapHarness.ShadowMapView stopped = Shadow.extract(mapView(app.create(11, map())));
        assertFalse(stopped.resumed);
        // disposed before the activity goes: the map view is released by dispose alone
        PlatformView view = app.create(12, map());
        MapHarness.ShadowMapView disposed = Shadow.extract(mapView(view));
        // Counts the lifecycle observers before dispose, so the test can check that dispose
        // removes this view's observer.
        LifecycleRegistry lifecycle = (LifecycleRegistry) app.activity.get().getLifecycle();
        int observers = lifecycle.getObserverCount();
        view.dispose();
        assertEquals(observers - 1, lifecycle.getObserverCount());
        // Destroying the activity now deletes only the view that was not disposed. The disposed
        // view's count stays at 1.
        app.activity.destroy();
        assertEquals(1, disposed.deletes);
        assertEquals(1, stopped.deletes);
    }

    @Test
    public void viewsFollowTheActivityTheyAreMadeFor() {
        // Builds a second activity, destroys the first and attaches the engine to the second, so
        // new views should follow the second one.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        app.activity.pause().stop().destroy();
        app.engine.getActivityControlSurface().attachToActivity(second.get(), second.get().getLifecycle());
        // The created PlatformView is the BMapController, and its current activity is the attached
        // one.
        assertSame(second.get(), ((BMapController) app.create(13, map())).getCurrentActivity());

        // without a Lifecycle the view follows its activity through the activity callbacks
        BMapFactory factory = (BMapFactory) app.engine.getPlatformViewsController().getRegistry().getFactory("plugins.flutter.io/bmap");
        // Passes the factory its own activityBinding, read by reflection, with a null lifecycle.
        factory.setActivity(ReflectionHelpers.getField(factory, "activityBinding"), null);
        PlatformView view = app.create(14, map());
        MapHarness.ShadowMapView mapView = Shadow.extract(mapView(view));
        // Pause and resume of the second activity reach the map view through activity callbacks.
        second.pause();
        assertFalse(mapView.resumed);
        second.resume();
        assertTrue(mapView.resumed);
        second.pause().stop().destroy();
        view.dispose();
        // Destroying the activity and then disposing the view deletes the map view exactly once.
        assertEquals(1, mapView.deletes);
    }
}
