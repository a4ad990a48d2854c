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

import com.rallevia.core.MapPos;
import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.geometry.PointGeometry;
import com.rallevia.layers.CartoBaseMapStyle;
import com.rallevia.layers.VectorLayer;
import com.rallevia.projections.EPSG3857;
import com.rallevia.ui.MapView;
import com.rallevia.vectorelements.Line;
import com.rallevia.vectorelements.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import vn.garridex.bplugin.MapHarness;
import vn.garridex.smartschool.maas.DartSide;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", shadows = MapHarness.ShadowMapView.class, instrumentedPackages = "com.rallevia.ui")
public class BMapControllerTest {
    private static final double E = 1e-4;
    /** Encoded polyline (38.5, -120.2), (40.7, -120.95), (43.252, -126.453). */
    private static final String BORDER = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    private final MapHarness app = new MapHarness();

    private static MapPos wgs84(MapPos pos) {
        return new EPSG3857().toWgs84(pos);
    }

    private static Marker marker(MapView mapView, int index) {
        LocalVectorDataSource source = (LocalVectorDataSource) ((VectorLayer) mapView.getLayers().get(0)).getDataSource();
        return (Marker) source.getAll().get(index);
    }

    private static MapPos markerPos(MapView mapView, int index) {
        return wgs84(((PointGeometry) marker(mapView, index).getGeometry()).getPos());
    }

    private static RelativeLayout.LayoutParams button(PlatformView view, int index) {
        return (RelativeLayout.LayoutParams) ((ViewGroup) view.getView()).getChildAt(index).getLayoutParams();
    }

    @Test
    public void job11CreatesTheViewFromItsCreationParameters() {
        Map<String, Object> options = map("mapType", 1, "mapLanguage", "vi", "border", BORDER,
                "padding", Arrays.asList(10.0, 20.0, 30.0, 40.0), "watermarkPosition", 3,
                "minMaxCameraZoom", map("minZoom", 3.0, "maxZoom", 18.0), "addsOnMapButtonPosition", 2,
                "compassEnabled", false);
        Map<String, Object> camera = map("target", latLng(10.77, 106.7), "zoom", 14.0, "bearing", 270.0, "tilt", 60.0);
        PlatformView view = app.create(7, map("options", options, "cameraPosition", camera, "license", "key",
                "myLocation", latLng(10.78, 106.71), "chevronLocation", latLng(0.0, 0.0)));
        MapView mapView = mapView(view);

        assertSame(view, app.engine.getDartExecutor().getMessageHandler("plugins.flutter.io/bmap_7"));
        assertEquals(CartoBaseMapStyle.CARTO_BASEMAP_STYLE_DARKMATTER, baseLayer(mapView).getStyle());
        assertEquals("vi", baseLayer(mapView).getLanguage());
        assertEquals(14f, mapView.getZoom(), 0);
        assertEquals(10.77, wgs84(mapView.getFocusPos()).getY(), E);
        assertEquals(106.7, wgs84(mapView.getFocusPos()).getX(), E);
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
        // the border, green under white
        Line border = (Line) ((LocalVectorDataSource) ((VectorLayer) mapView.getLayers().get(2)).getDataSource()).getAll().get(0);
        assertEquals(3, border.getPoses().size());
        assertEquals(38.5, wgs84(border.getPoses().get(0)).getY(), E);
        assertEquals(-120.2, wgs84(border.getPoses().get(0)).getX(), E);
        // compass hidden, target in the bottom left corner with its icon
        View compass = ((ViewGroup) view.getView()).getChildAt(1);
        ImageView target = (ImageView) ((ViewGroup) view.getView()).getChildAt(2);
        assertEquals(View.GONE, compass.getVisibility());
        assertEquals(View.VISIBLE, target.getVisibility());
        assertEquals(RelativeLayout.TRUE, button(view, 2).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(30, button(view, 2).bottomMargin);
        assertEquals(48, target.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void creationWithoutParametersUsesTheDefaults() {
        PlatformView view = app.create(1, map());
        MapView mapView = mapView(view);

        assertEquals(CartoBaseMapStyle.CARTO_BASEMAP_STYLE_VOYAGER, baseLayer(mapView).getStyle());
        assertEquals("en", baseLayer(mapView).getLanguage());
        assertTrue(mapView.isEnabled());
        assertEquals(16f, mapView.getZoom(), 0);
        assertEquals(0, mapView.getFocusPos().getX(), E);
        assertEquals(90f, mapView.getTilt(), 0);
        assertEquals(24f, mapView.getOptions().getZoomRange().getMax(), 0);
        assertEquals(-1f, mapView.getOptions().getWatermarkAlignmentX(), 0);
        assertEquals(1f, mapView.getOptions().getWatermarkAlignmentY(), 0);
        assertEquals(2, mapView.getLayers().size()); // no border layer
        assertFalse(marker(mapView, 0).isVisible());
        assertFalse(marker(mapView, 1).isVisible());
        // both buttons top right, the target 72dp below the compass
        assertEquals(RelativeLayout.TRUE, button(view, 1).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(30, button(view, 1).topMargin);
        assertEquals(144, button(view, 2).topMargin);
        assertEquals(25, button(view, 2).rightMargin);
    }

    private void animate(Object... cameraUpdate) {
        app.call(2, "map#camera#animate", map("cameraUpdate", Arrays.asList(cameraUpdate), "durationSeconds", 0.5));
    }

    @Test
    public void job12CameraUpdatesAndReadsReachTheMapView() {
        PlatformView view = app.create(2, map("cameraPosition", map("target", latLng(10.0, 106.0), "zoom", 10.0)));
        MapView mapView = mapView(view);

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
        animate("zoomIn");
        assertEquals(14f, mapView.getZoom(), 0);
        animate("zoomOut");
        assertEquals(13f, mapView.getZoom(), 0);
        animate("zoomTo", 15.0);
        assertEquals(15f, mapView.getZoom(), 0);
        animate("bearingTo", 200.0);
        animate("tiltTo", 30.0);
        assertEquals(30f, mapView.getTilt(), 0);

        assertEquals(15f, app.call(2, "map#getZoomLevel", null).reply);
        assertEquals(-160f, app.call(2, "map#getMapRotation", null).reply);
        assertEquals(320f, app.call(2, "map#getMapDPI", null).reply);
        assertTrue(app.call(2, "map#waitForMap", null).answered);
        assertTrue(app.call(2, "map#moveMapXY", map("x", 5.0, "y", 6.0)).answered);
        assertEquals(6f, mapView.getY(), 0);
        double x = mapView.getFocusPos().getX();
        assertTrue(app.call(2, "map#panMapXY", map("x", 100.0, "y", 0.0, "durationSeconds", 0.5)).answered);
        assertTrue(app.call(2, "map#panMapXYZ", map("x", 100.0, "y", 0.0, "z", 0.0, "durationSeconds", 0.5)).answered);
        assertEquals(x + 200, mapView.getFocusPos().getX(), E);
        assertTrue(app.call(2, "map#setMapPadding", Arrays.asList(1.0, 2.0, 3.0, 4.0)).answered);
        assertEquals(8, mapView.getPaddingBottom());
    }

    @Test
    public void fitBoundsKeepsTheZoomThatFitsThem() {
        PlatformView view = app.create(2, map());
        view.getView().measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.getView().layout(0, 0, 1000, 1000);
        MapView mapView = mapView(view);
        mapView.setMapRotation(30, 0);

        animate("moveMapToFitBounds", Arrays.asList(latLng(10.0, 106.0), latLng(10.1, 106.1)), true, true, true, 50.0);
        // 0.1 degree high in 32% of 1000 px at 320 dpi: zoom 11.1, kept whole
        assertEquals(11f, mapView.getZoom(), 0);
        assertEquals(0f, mapView.getMapRotation(), 0);
        assertEquals(106.05, wgs84(mapView.getFocusPos()).getX(), E);
    }
}
