/*
 * Exercises the element methods of the map channel (add, addOrUpdateOne, clearByMetaKey,
 * clearAllAndAddNew and clearAll) for markers, points, lines, texts and balloon popups on a vector
 * layer at index 1, plus mixed batches on a cluster layer at index 2. The per-kind tests share
 * cycle, which builds each method name from the kind string, sends it through
 * MapLayersTestSupport.call and reads element ids back from the layer's local data source after
 * every step. Each of those tests then checks that the element addOrUpdateOne created carries the
 * projected position, metadata and style values set by the support factories.
 */
package vn.garridex.bplugin.bmap;

import static org.junit.Assert.*;
import static vn.garridex.bplugin.bmap.MapLayersTestSupport.*;

import com.carto.core.MapPos;
import com.carto.layers.Layer;
import com.carto.vectorelements.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/** Jobs 16 to 20: the markers, points, lines, texts and balloon popups methods of the map channel. */
@RunWith(RobolectricTestRunner.class)
public class ElementTest {
    /**
     * JUnit makes a new instance for each test, so every test starts its own activity and map view
     * 7.
     */
    private final MapLayersTestSupport map = new MapLayersTestSupport();
    /**
     * Layer type 0 with five empty lists; the reference is kept so the tests can read its data
     * source directly.
     */
    private final Layer vector = map.addLayer(1, 0, vectorLayer(list(), list(), list(), list(), list()));

    /**
     * Ids come back in data source order, so assertions check order as well as membership, as in
     * List.of(2L, 1L).
     */
    private static List<Long> ids(Layer layer) {
        List<Long> ids = new ArrayList<>();
        for (VectorElement element : elements(layer)) {
            ids.add(element.getId());
        }
        return ids;
    }

    /**
     * The whole kind is capitalised and the final letter dropped, so "markers" sends
     * "map#markers#addMarkers" with keys "skipOldMarkers" and "markerListInfo", and
     * "balloonPopups" uses "balloonPopupListInfo".
     */
    private Object add(String kind, int layer, boolean skip, Object... elements) {
        String type = kind.substring(0, 1).toUpperCase() + kind.substring(1);
        String singular = kind.substring(0, kind.length() - 1);
        return map.call("map#" + kind + "#add" + type, map("layerIndex", layer, "skipOld" + type, skip,
                singular + "ListInfo", list(elements)));
    }

    /**
     * Runs every method of one kind on the vector layer (ids 1 and 2 under keys "a" and "b"; 7 shown and 8
     * hidden for clearAllAndAddNew) and returns the element that addOrUpdateOne put in the data source.
     */
    private VectorElement cycle(String kind, BiFunction<Long, String, Map<String, Object>> make,
                                boolean skips, List<Long> afterClearAllAndAdd) {
        // For "balloonPopups" this gives singular "balloonPopup" and type "BalloonPopup", so the
        // call is "addOrUpdateOneBalloonPopup" with key "balloonPopupInfo", and later
        // "clearAllAndAddNewBalloonPopups".
        String singular = kind.substring(0, kind.length() - 1);
        String type = singular.substring(0, 1).toUpperCase() + singular.substring(1);
        map.call("map#" + kind + "#addOrUpdateOne" + type, map("layerIndex", 1, singular + "Info", make.apply(1L, "a")));
        // The layer is empty at the start of a cycle, so the one element just added sits at index
        // 0.
        VectorElement first = elements(vector).get(0);
        add(kind, 1, true, make.apply(1L, "a"), make.apply(2L, "b"));
        // skips says whether the earlier element object survives an add with skip set: true for
        // markers, points and balloon popups, false for lines and texts.
        assertEquals(skips, elements(vector).contains(first));
        add(kind, 1, false, make.apply(1L, "a"));
        // With skip off, re-adding id 1 leaves it after id 2, and the next line shows it is a new
        // element rather than first.
        assertEquals(List.of(2L, 1L), ids(vector));
        assertNotEquals(first, elements(vector).get(1));
        // Only id 2 was made with key "b", so clearing by that key leaves id 1.
        map.call("map#" + kind + "#clearByMetaKey", map("layerIndex", 1, "metaKey", "b"));
        assertEquals(List.of(1L), ids(vector));
        // Lines and texts pass null and never send clearAllAndAddNew.
        if (afterClearAllAndAdd != null) {
            map.call("map#" + kind + "#clearAllAndAddNew" + type + "s", map("layerIndex", 1,
                    singular + "ListInfo", list(make.apply(7L, "a"), make.apply(8L, "a"))));
            assertEquals(afterClearAllAndAdd, ids(vector));
        }
        // clearAll takes the bare layer index as its argument, not a map.
        map.call("map#" + kind + "#clearAll", 1);
        assertEquals(List.of(), ids(vector));
        // first has left the data source by now but keeps the properties the callers assert on.
        return first;
    }

    /**
     * Every factory places elements at 10.5 N, 106.5 E; the metadata maps the meta key "a" to the
     * id, 1 for the addOrUpdateOne element.
     */
    private void assertAtTheElementsPlace(VectorElement element) {
        MapPos expected = projected(10.5, 106.5);
        assertEquals(expected.getX(), element.getGeometry().getCenterPos().getX(), 1e-6);
        assertEquals(expected.getY(), element.getGeometry().getCenterPos().getY(), 1e-6);
        assertEquals(1L, element.getMetaDataElement("a").getLong());
    }

    @Test
    public void markers() {
        // id != 8 hides id 8, and clearAllAndAddNew then leaves only id 7 in the data source.
        Marker marker = (Marker) cycle("markers", (id, key) -> marker(id, key, id != 8), true, List.of(7L));
        assertAtTheElementsPlace(marker);
        assertEquals(30f, marker.getStyle().getSize(), 0);
        assertEquals(0xFF00FF00, marker.getStyle().getColor().getARGB());
        // The marker bitmap is the 4 by 4 PNG from the marker factory.
        assertEquals(4, marker.getStyle().getBitmap().getWidth());
        assertEquals(45f, marker.getRotation(), 0);
    }

    @Test
    public void points() {
        // point() has no visible flag, so both 7 and 8 stay after clearAllAndAddNew.
        Point point = (Point) cycle("points", (id, key) -> point(id, key), true, List.of(7L, 8L));
        assertAtTheElementsPlace(point);
        assertEquals(12f, point.getStyle().getSize(), 0);
    }

    @Test
    public void lines() {
        Line line = (Line) cycle("lines", (id, key) -> line(id, key, id != 2), false, null);
        // The second pose is the line's end point, 11 N, 107 E.
        assertEquals(projected(11.0, 107.0).getY(), line.getPoses().get(1).getY(), 1e-6);
        assertEquals(5f, line.getStyle().getWidth(), 0);
        assertEquals(0xFFFF0000, line.getStyle().getColor().getARGB());
        // The cycle ended with clearAll, so the hidden line id 2 added here is the only element,
        // at index 0.
        map.call("map#lines#addLines", map("layerIndex", 1, "lineListInfo", list(line(2, "b", false))));
        assertFalse(elements(vector).get(0).isVisible());
    }

    @Test
    public void texts() {
        Text text = (Text) cycle("texts", (id, key) -> text(id, key), false, null);
        assertAtTheElementsPlace(text);
        // textField is "stop " plus the id, so id 1 reads "stop 1".
        assertEquals("stop 1", text.getText());
        assertEquals(14f, text.getStyle().getFontSize(), 0);
        assertEquals(0xFF0000FF, text.getStyle().getColor().getARGB());
    }

    @Test
    public void balloonPopups() {
        BalloonPopup popup = (BalloonPopup) cycle("balloonPopups", (id, key) -> balloon(id, key, id != 8), true,
                List.of(7L));
        assertAtTheElementsPlace(popup);
        assertEquals("title 1", popup.getTitle());
        assertEquals(0xFFFFFF00, popup.getStyle().getColor().getARGB());
    }

    @Test
    public void clusterLayerTakesBatchesAndClearsEachKindAlone() {
        // Type 1 is the cluster layer, added at index 2 with cluster size 2.
        Layer cluster = map.addLayer(2, 1, clusterLayer(2, list(), list(), list()));
        add("markers", 2, false, marker(1, "a", true), marker(2, "a", true), marker(3, "a", true));
        add("points", 2, true, point(4, "a"));
        add("balloonPopups", 2, true, balloon(5, "a", true));
        // With skip set, the repeated id 1 is not added again, so each of the six ids appears once
        // in insertion order.
        add("markers", 2, true, marker(1, "a", true), marker(6, "a", true));
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 6L), ids(cluster));
        map.call("map#markers#clearAll", 2);
        assertEquals(List.of(4L, 5L), ids(cluster));
        map.call("map#points#clearAllAndAddNewPoints", map("layerIndex", 2, "pointListInfo",
                list(point(7, "a"), point(8, "a"), point(9, "a"))));
        map.call("map#markers#clearAllAndAddNewMarkers", map("layerIndex", 2, "markerListInfo",
                list(marker(10, "a", true), marker(11, "a", false))));
        map.call("map#balloonPopups#clearAll", 2);
        assertEquals(List.of(7L, 8L, 9L, 10L), ids(cluster));
    }
}
