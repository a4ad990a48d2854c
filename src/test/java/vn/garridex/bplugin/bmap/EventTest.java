/*
 * Plays map engine events into the listeners the controller installed and checks what reaches Dart
 * on the map channel: map clicks and moves, the compass and location buttons, and taps on vector
 * elements. After each event the main looper is idled so posted sends land in the recorded calls
 * read through MapLayersTestSupport. Single element taps are consumed and reported with layer
 * index, id and meta key, double taps are not consumed, and a cluster tap zooms and recentres the
 * map without sending anything.
 */
package vn.garridex.bplugin.bmap;

import static org.junit.Assert.*;
import static vn.garridex.bplugin.bmap.MapLayersTestSupport.*;

import android.view.View;
import android.view.ViewGroup;

import com.carto.core.MapPos;
import com.carto.layers.ClusteredVectorLayer;
import com.carto.layers.VectorLayer;
import com.carto.ui.*;
import com.carto.vectorelements.VectorElement;
import com.carto.vectorelements.VectorElementVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 21: map, button and element events, played as the map engine would send them. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    private final MapLayersTestSupport map = new MapLayersTestSupport();

    @Test
    public void mapClicksAndMovesReachDart() {
        MapEventListener listener = map.mapView.getMapEventListener();
        // A single click sends map#onPressed with clickType 0 and the clicked position in degrees,
        // leaving the starting zoom of 10 unchanged.
        listener.onMapClicked(new MapClickInfo(ClickType.CLICK_TYPE_SINGLE, projected(10.5, 106.5)));
        idle();
        assertEquals("map#onPressed", map.lastSent().method);
        assertEquals(0, map.sentArg("clickType"));
        assertEquals(10.5, (double) (Double) map.sentArg("latitude"), 1e-9);
        assertEquals(106.5, (double) (Double) map.sentArg("longitude"), 1e-9);
        assertEquals(10f, map.mapView.getZoom(), 0);

        // A double click zooms in by one step before the looper is idled.
        listener.onMapClicked(new MapClickInfo(ClickType.CLICK_TYPE_DOUBLE, projected(10.5, 106.5)));
        assertEquals(11f, map.mapView.getZoom(), 0);
        // A dual click zooms back out to 10 and is reported with clickType 2.
        listener.onMapClicked(new MapClickInfo(ClickType.CLICK_TYPE_DUAL, projected(10.5, 106.5)));
        idle();
        assertEquals(10f, map.mapView.getZoom(), 0);
        assertEquals(2, map.sentArg("clickType"));

        map.mapView.setFocusPos(projected(10.0, 106.0), 0);
        listener.onMapMoved();
        map.mapView.setFocusPos(projected(10.0, 106.005), 0); // about 550 m away
        listener.onMapMoved();
        map.mapView.setFocusPos(projected(10.0, 106.02), 0); // about 2.2 km from the first
        listener.onMapMoved();
        idle();
        // The total of five sends, with moves at index 3 and at the end, fixes how many of the
        // clicks and moves were passed on; the last move carries the third focus longitude as a
        // Float.
        assertEquals(5, map.sent().size());
        assertEquals("map#onMapMoved", map.sent().get(3).method);
        assertEquals("map#onMapMoved", map.lastSent().method);
        assertEquals(106.02f, (Float) map.sentArg("longitude"), 1e-4);
    }

    @Test
    public void compassTurnsWithTheMapAndButtonsAct() {
        ViewGroup container = (ViewGroup) map.controller.getView();
        // Child 0 of the controller's view is the map, 1 the compass and 2 the location button.
        View compass = container.getChildAt(1);
        map.mapView.setMapRotation(30, 0);
        map.mapView.getMapEventListener().onMapMoved();
        idle();
        // The compass's rotation animation ends at the map rotation, read from the animation's
        // internal field.
        assertEquals(30f, (float) ReflectionHelpers.getField(compass.getAnimation(), "mToDegrees"), 0);
        // Clicking the compass turns the map back to north.
        compass.performClick();
        assertEquals(0f, map.mapView.getMapRotation(), 0);
        container.getChildAt(2).performClick();
        idle();
        assertEquals("map#requestUserLocation", map.lastSent().method);
    }

    /**
     * Returns whether the layer's listener consumed the click, after letting any posted send run.
     */
    private boolean tap(VectorLayer layer, ClickType type, VectorElement element) {
        boolean consumed = layer.getVectorElementEventListener().onVectorElementClicked(
                new VectorElementClickInfo(type, element));
        idle();
        return consumed;
    }

    @Test
    public void elementTapsReachDartAndClusterTapsZoomIn() {
        // The line list is empty, so the data source holds marker 11, point 12, text 13 and
        // balloon 14 in that order.
        VectorLayer vector = (VectorLayer) map.addLayer(1, 0, vectorLayer(list(marker(11, "bus", true)),
                list(), list(point(12, "stop")), list(text(13, "label")), list(balloon(14, "info", true))));
        String[] kinds = {"markers", "points", "texts", "balloonPopups"};
        String[] ids = {"markerId", "pointId", "textId", "balloonPopupId"};
        String[] keys = {"bus", "stop", "label", "info"};
        for (int i = 0; i < 4; i++) {
            assertTrue(tap(vector, ClickType.CLICK_TYPE_SINGLE, elements(vector).get(i)));
            assertEquals("map#" + kinds[i] + "#onPressed", map.lastSent().method);
            assertEquals(1, map.sentArg("layerIndex"));
            // 11L + i is a Long, matching the boxed id in the sent map.
            assertEquals(11L + i, map.sentArg(ids[i]));
            assertEquals(keys[i], map.sentArg("metaKey"));
        }
        // Counted before the double tap, so the check after the cluster tap also shows that the
        // double tap sent nothing.
        int sent = map.sent().size();
        assertFalse(tap(vector, ClickType.CLICK_TYPE_DOUBLE, elements(vector).get(0)));

        ClusteredVectorLayer cluster = (ClusteredVectorLayer) map.addLayer(2, 1, clusterLayer(5,
                list(marker(21, "bus", true), marker(22, "bus", true)), list(), list()));
        VectorElementVector group = new VectorElementVector();
        group.add(elements(cluster).get(0));
        group.add(elements(cluster).get(1));
        MapPos center = projected(10.5, 106.5);
        // The cluster element is built by the layer's own builder from two markers, as the engine
        // would build it.
        tap(cluster, ClickType.CLICK_TYPE_SINGLE, cluster.getClusterElementBuilder().buildClusterElement(center, group));
        assertEquals(sent, map.sent().size());
        // The cluster tap raises the zoom from 10 to 11.5 and moves the focus to the cluster
        // centre.
        assertEquals(11.5f, map.mapView.getZoom(), 0);
        assertEquals(center, map.mapView.getFocusPos());
    }
}
