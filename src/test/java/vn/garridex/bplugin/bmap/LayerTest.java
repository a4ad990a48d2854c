/*
 * Checks the layer methods of the map channel: addLayer for vector (type 0), cluster (type 1) and
 * raster (type 2) layers, setStatus, removeLayer and removeAllLayers. Each layer is added through
 * MapLayersTestSupport.addLayer, which returns the layer appended to the map or null, and the
 * assertions read back the settings the controller copied from the layer data, including raster
 * corners, substitution policy and a persistent tile cache file. Rejected adds and the removal of
 * exactly the added layers are checked by layer counts.
 */
package vn.garridex.bplugin.bmap;

import static org.junit.Assert.*;
import static vn.garridex.bplugin.bmap.MapLayersTestSupport.*;

import com.carto.datasources.BitmapOverlayRasterTileDataSource;
import com.carto.datasources.PersistentCacheTileDataSource;
import com.carto.layers.ClusteredVectorLayer;
import com.carto.layers.Layer;
import com.carto.layers.RasterTileLayer;
import com.carto.layers.TileSubstitutionPolicy;
import com.carto.layers.VectorLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/** Job 15: map#layers#addLayer, setStatus, removeLayer and removeAllLayers. */
@RunWith(RobolectricTestRunner.class)
public class LayerTest {
    private final MapLayersTestSupport map = new MapLayersTestSupport();

    /**
     * A 100 by 50 PNG stretched over four corners, each pairing a position with a pixel of the
     * bitmap; persistent decides whether the bitmap source is wrapped in a disk cache named
     * cacheName.
     */
    private static Map<String, Object> rasterLayer(boolean persistent, String cacheName) {
        return layerConfig(map("bitmapByteArray", png(100, 50, 0), "priority", 7, "synchronizedRefresh", true,
                "preLoading", true, "zoomLevelBias", 0.5, "tileSubstitutionPolicyIndex", 1,
                "textureCacheCapacityInBytes", 1024L, "generatedTilesMinZoom", 3, "generatedTilesMaxZoom", 18,
                "topLeftPoint", corner(11.0, 106.0, 0, 0), "topRightPoint", corner(11.0, 107.0, 100, 0),
                "bottomLeftPoint", corner(10.0, 106.0, 0, 50), "bottomRightPoint", corner(10.0, 107.0, 100, 50),
                "cullDelayMilliSeconds", 200, "persistentCacheTile", persistent, "persistentCacheName", cacheName));
    }

    private static Map<String, Object> corner(double lat, double lng, int x, int y) {
        return map("latitude", lat, "longitude", lng, "screenPosX", x, "screenPosY", y);
    }

    @Test
    public void vectorLayerIsAddedWithItsElementsShownHiddenAndRemoved() {
        VectorLayer vector = (VectorLayer) map.addLayer(1, 0, vectorLayer(list(marker(1, "bus", true)),
                list(line(2, "route", true)), list(point(3, "stop")),
                list(text(4, "label")), list(balloon(5, "info", true))));
        // Visible zoom range 2 to 20 and opacity 0.5 come from layerConfig.
        assertEquals(2f, vector.getVisibleZoomRange().getMin(), 0);
        assertEquals(20f, vector.getVisibleZoomRange().getMax(), 0);
        assertEquals(0.5f, vector.getOpacity(), 0);
        // One element of each of the five kinds, the line included.
        assertEquals(5, elements(vector).size());

        assertTrue(map.call("map#layers#setStatus", map("layerIndex", 1, "layerStatus", false)).answered);
        assertFalse(vector.isVisible());
        // The layer index is also accepted as the string "1".
        map.call("map#layers#setStatus", map("layerIndex", "1", "layerStatus", true));
        assertTrue(vector.isVisible());
        // removeLayer takes the bare index; remove then returning false shows the layer is no
        // longer on the map.
        assertTrue(map.call("map#layers#removeLayer", 1).answered);
        assertFalse(map.mapView.getLayers().remove(vector));
        // Removing the layer also empties its data source.
        assertEquals(0, elements(vector).size());
    }

    @Test
    public void clusterAndRasterLayersCarryTheirSettingsAndRemoveAllTakesThemOff() {
        ClusteredVectorLayer cluster = (ClusteredVectorLayer) map.addLayer(2, 1,
                clusterLayer(2, list(marker(1, "bus", true), marker(2, "bus", true)),
                        list(point(3, "stop")), list(balloon(5, "info", true))));
        // Two markers, one point and one balloon popup.
        assertEquals(4, elements(cluster).size());
        assertEquals(15f, cluster.getMaximumClusterZoom(), 0);
        assertEquals(50f, cluster.getMinimumClusterDistance(), 0);
        assertTrue(cluster.isAnimatedClusters());

        RasterTileLayer raster = (RasterTileLayer) map.addLayer(3, 2, rasterLayer(false, "x"));
        BitmapOverlayRasterTileDataSource source = (BitmapOverlayRasterTileDataSource) raster.getDataSource();
        // The second map pose of the overlay is the projected top-left corner, 11 N, 106 E.
        assertEquals(projected(11.0, 106.0).getX(), source.getMapPoses().get(1).getX(), 1e-6);
        assertEquals(projected(11.0, 106.0).getY(), source.getMapPoses().get(1).getY(), 1e-6);
        // tileSubstitutionPolicyIndex 1 selects the visible policy.
        assertEquals(TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE, raster.getTileSubstitutionPolicy());

        RasterTileLayer cached = (RasterTileLayer) map.addLayer(4, 2, rasterLayer(true, "campus"));
        PersistentCacheTileDataSource cache = (PersistentCacheTileDataSource) cached.getDataSource();
        // The cache database is cacheName plus ".db" in the app's files directory, wrapping the
        // bitmap overlay source.
        assertEquals(new File(map.activity.getFilesDir(), "campus.db").getAbsolutePath(), cache.getDatabasePath());
        assertTrue(cache.getDataSource() instanceof BitmapOverlayRasterTileDataSource);

        long layers = map.mapView.getLayers().size();
        // Type 9 adds nothing, and neither does a second layer at the taken index 2.
        assertNull(map.addLayer(5, 9, vectorLayer(list(), list(), list(), list(), list())));
        assertNull(map.addLayer(2, 0, vectorLayer(list(), list(), list(), list(), list())));
        map.call("map#layers#setStatus", map("layerIndex", 3, "layerStatus", false));
        assertFalse(raster.isVisible());

        map.call("map#layers#removeAllLayers", null);
        // removeAllLayers takes off exactly the three layers added here, leaving the layers that
        // were on the map before them.
        assertEquals(layers - 3, map.mapView.getLayers().size());
        for (Layer layer : new Layer[]{cluster, raster, cached}) {
            assertFalse(map.mapView.getLayers().remove(layer));
        }
    }
}
