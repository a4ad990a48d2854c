/*
 * Builds a cluster layer with three bus markers, two stop points and two info balloons, then calls
 * the layer's cluster element builder directly with chosen subsets of those elements. A
 * one-element cluster must come back as a copy of its element: same style, id and metadata, placed
 * at the cluster center. Larger clusters must come back as a count element of the same kind, with
 * the count in its metadata, a generated style and, for markers, a placement priority that falls
 * as the count grows.
 */
package vn.garridex.bplugin.blayer;

import static org.junit.Assert.*;
import static vn.garridex.bplugin.bmap.MapLayersTestSupport.*;

import com.carto.core.MapPos;
import com.carto.layers.ClusteredVectorLayer;
import com.carto.styles.MarkerStyle;
import com.carto.styles.PointStyle;
import com.carto.vectorelements.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vn.garridex.bplugin.bmap.MapLayersTestSupport;

/** Job 22: MyClusterElementBuilder, called as the map engine calls it for a cluster layer. */
@RunWith(RobolectricTestRunner.class)
public class ClusterTest {
    private final MapPos center = new MapPos(1000, 2000);
    /**
     * Elements come back in the order they were added: indexes 0 to 2 are the markers with ids 1
     * to 3, indexes 3 and 4 are the points with ids 4 and 5, and indexes 5 and 6 are the balloons
     * with ids 6 and 7.
     */
    private final ClusteredVectorLayer layer = (ClusteredVectorLayer) new MapLayersTestSupport().addLayer(1, 1,
            clusterLayer(9, list(marker(1, "bus", true), marker(2, "bus", true), marker(3, "bus", true)),
                    list(point(4, "stop"), point(5, "stop")), list(balloon(6, "info", true), balloon(7, "info", true))));
    private final List<VectorElement> elements = elements(layer);

    /**
     * Copies the chosen elements into a VectorElementVector and asks the builder for the cluster
     * at the fixed center, as the engine does for one cluster.
     */
    private VectorElement build(int... indexes) {
        VectorElementVector vector = new VectorElementVector();
        for (int index : indexes) {
            vector.add(elements.get(index));
        }
        return layer.getClusterElementBuilder().buildClusterElement(center, vector);
    }

    @Test
    public void clusterOfOneKeepsItsMarkerAndLargerOnesShowTheCount() {
        Marker single = (Marker) build(0);
        assertSame(((Marker) elements.get(0)).getStyle(), single.getStyle());
        assertEquals(1, single.getId());
        assertEquals(1, single.getMetaDataElement("bus").getLong());
        // The single element is placed at the center object passed in, not at a copy of it.
        assertSame(center, single.getGeometry().getCenterPos());

        Marker cluster = (Marker) build(0, 1);
        MarkerStyle style = cluster.getStyle();
        // The "cluster_marker" metadata holds the number of members.
        assertEquals(2, cluster.getMetaDataElement("cluster_marker").getLong());
        assertEquals(36f, style.getSize(), 0);
        // Priority is the negative member count: -2 for two members and -3 for three (checked
        // below).
        assertEquals(-2, style.getPlacementPriority());
        assertEquals(20, style.getBitmap().getWidth());
        // The generated bitmap is 20 px wide, and its first pixel is opaque red.
        assertEquals(0xFFFF0000, style.getBitmap().getPixelData()[0]);
        // A cluster made of two different markers gets the very same style object, so the style
        // depends on the count and not on which members are in the cluster.
        assertSame(style, ((Marker) build(1, 2)).getStyle());
        assertEquals(-3, ((Marker) build(0, 1, 2)).getStyle().getPlacementPriority());
    }

    @Test
    public void pointAndBalloonClusters() {
        Point single = (Point) build(3);
        assertSame(((Point) elements.get(3)).getStyle(), single.getStyle());
        assertEquals(4, single.getId());
        Point points = (Point) build(3, 4);
        PointStyle style = points.getStyle();
        // Point clusters use the "cluster_point" key and the same size and colour as marker
        // clusters.
        assertEquals(2, points.getMetaDataElement("cluster_point").getLong());
        assertEquals(36f, style.getSize(), 0);
        assertEquals(0xFFFF0000, style.getBitmap().getPixelData()[0]);

        BalloonPopup one = (BalloonPopup) build(5);
        assertSame(((BalloonPopup) elements.get(5)).getStyle(), one.getStyle());
        assertEquals(6, one.getId());
        assertEquals(6, one.getMetaDataElement("info").getLong());
        // A single balloon keeps its member's title and description as well as its style.
        assertEquals(((BalloonPopup) elements.get(5)).getTitle(), one.getTitle());
        assertEquals(((BalloonPopup) elements.get(5)).getDescription(), one.getDescription());
        BalloonPopup balloons = (BalloonPopup) build(5, 6);
        // A balloon cluster shows the member count as its title.
        assertEquals("2", balloons.getTitle());
        assertEquals(2, balloons.getMetaDataElement("cluster_balloon_popup").getLong());
        assertEquals(0xFF336699, balloons.getStyle().getColor().getARGB());
    }
}
