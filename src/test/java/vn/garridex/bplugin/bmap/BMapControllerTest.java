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
}
