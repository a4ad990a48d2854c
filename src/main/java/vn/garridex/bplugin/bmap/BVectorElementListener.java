/*
 * Handles clicks on the elements of one vector layer and sends each to the manager for its kind.
 * Markers, points and balloon popups with a cluster metadata entry whose count is not 1 are
 * treated as clusters: the map zooms in and centres on them instead of reporting a press. Every
 * other marker, point or popup, and every text, goes to its manager's onPressed. The returned flag
 * tells the engine whether the click was handled.
 */
package vn.garridex.bplugin.bmap;

import com.carto.layers.VectorElementEventListener;
import com.carto.ui.ClickType;
import com.carto.ui.MapView;
import com.carto.ui.VectorElementClickInfo;
import com.carto.vectorelements.BalloonPopup;
import com.carto.vectorelements.Marker;
import com.carto.vectorelements.Point;
import com.carto.vectorelements.Text;
import com.carto.vectorelements.VectorElement;

import vn.garridex.bplugin.bballoon_popup.BBalloonPopupManager;
import vn.garridex.bplugin.bmarker.BMarkerManager;
import vn.garridex.bplugin.bpoint.BPointManager;
import vn.garridex.bplugin.btext.BTextManager;

public class BVectorElementListener extends VectorElementEventListener {
    private final int layerIndex;
    private final BMarkerManager markerManager;
    private final BPointManager pointManager;
    private final BTextManager textManager;
    private final BBalloonPopupManager balloonPopupManager;
    private final MapView mapView;

    public BVectorElementListener(int layerIndex, MapView mapView, BMarkerManager markerManager, BPointManager pointManager, BTextManager textManager, BBalloonPopupManager balloonPopupManager) {
        super();
        this.layerIndex = layerIndex;
        this.mapView = mapView;
        this.markerManager = markerManager;
        this.pointManager = pointManager;
        this.textManager = textManager;
        this.balloonPopupManager = balloonPopupManager;
    }

    @Override
    public synchronized void delete() {
        super.delete();
    }

    @Override
    public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
        super.onVectorElementClicked(vectorElementClickInfo);
        // Only single clicks are routed, and any other click type returns false.
        if (vectorElementClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
            return detectOnPressedElement(vectorElementClickInfo);
        }
        return false;
    }

    /**
     * Synchronized on this listener, so clicks reaching it are routed one at a time.
     */
    private synchronized boolean detectOnPressedElement(VectorElementClickInfo vectorElementClickInfo) {
        VectorElement clickedElement = vectorElementClickInfo.getVectorElement();
        if (clickedElement instanceof Marker) {
            Marker clickedMarker = (Marker) clickedElement;

            if (clickedMarker.containsMetaDataKey("cluster_marker")) {
                // The count is stored as a long and narrowed to int before the comparison. A count
                // of 1 is reported like a plain marker.
                if ((int) clickedMarker.getMetaDataElement("cluster_marker").getLong() == 1) {
                    markerManager.onPressed(clickedMarker);
                } else {
                    // For example, a cluster clicked at zoom 10 animates to zoom 11.5 over 0.3 s
                    // while panning to the cluster's center.
                    mapView.setZoom(mapView.getZoom() + 1.5f, 0.3f);
                    mapView.setFocusPos(clickedMarker.getGeometry().getCenterPos(), 0.3f);
                }
            } else {
                markerManager.onPressed(clickedMarker);
            }

            // Returns true for every marker, whether it was reported or used to zoom.
            return true;
        } else if (clickedElement instanceof Point) {
            Point clickedPoint = (Point) clickedElement;

            if (clickedPoint.containsMetaDataKey("cluster_point")) {
                if ((int) clickedPoint.getMetaDataElement("cluster_point").getLong() == 1) {
                    pointManager.onPressed(clickedPoint);
                } else {
                    mapView.setZoom(mapView.getZoom() + 1.5f, 0.3f);
                    mapView.setFocusPos(clickedPoint.getGeometry().getCenterPos(), 0.3f);
                }
            } else {
                pointManager.onPressed(clickedPoint);
            }

            return true;
        } else if (clickedElement instanceof Text) {
            Text clickedText = (Text) clickedElement;

            textManager.onPressed(clickedText);

            return true;
        } else if (clickedElement instanceof BalloonPopup) {
            BalloonPopup clickedBalloonPopup = (BalloonPopup) clickedElement;

            if (clickedBalloonPopup.containsMetaDataKey("cluster_balloon_popup")) {
                if ((int) clickedBalloonPopup.getMetaDataElement("cluster_balloon_popup").getLong() == 1) {
                    balloonPopupManager.onPressed(clickedBalloonPopup);
                } else {
                    // Popup clusters zoom in by 2 levels rather than 1.5, with the same 0.3 s
                    // animation.
                    mapView.setZoom(mapView.getZoom() + 2f, 0.3f);
                    mapView.setFocusPos(clickedBalloonPopup.getGeometry().getCenterPos(), 0.3f);
                }
            } else {
                balloonPopupManager.onPressed(clickedBalloonPopup);
            }

            return true;
        }

        // Element types other than these four are not claimed, so the click stays unhandled here.
        return false;
    }

}
