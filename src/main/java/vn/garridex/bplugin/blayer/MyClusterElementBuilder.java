/*
 * Builds the one map element that stands for a group of clustered markers, points or balloon
 * popups, choosing the kind from the group's first element. A group of one is rebuilt with that
 * element's own style and its identifying metadata, so it looks and reacts like the original. A
 * larger group gets a style keyed by its size, built once and kept in one of three maps. Marker
 * and point styles draw the count onto a copy of the layer's bitmap, while popup styles use the
 * layer's colors and show the count as the title.
 */
package vn.garridex.bplugin.blayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.carto.core.MapPos;
import com.carto.core.Variant;
import com.carto.graphics.Color;
import com.carto.layers.ClusterElementBuilder;
import com.carto.styles.BalloonPopupMargins;
import com.carto.styles.BalloonPopupStyle;
import com.carto.styles.BalloonPopupStyleBuilder;
import com.carto.styles.MarkerStyle;
import com.carto.styles.MarkerStyleBuilder;
import com.carto.styles.PointStyle;
import com.carto.styles.PointStyleBuilder;
import com.carto.utils.BitmapUtils;
import com.carto.vectorelements.BalloonPopup;
import com.carto.vectorelements.Marker;
import com.carto.vectorelements.Point;
import com.carto.vectorelements.VectorElement;
import com.carto.vectorelements.VectorElementVector;

import java.util.HashMap;
import java.util.Map;

import vn.garridex.bplugin.bmodel.blayer.BClusterLayer;
import vn.garridex.bplugin.utils.Utils;

public class MyClusterElementBuilder extends ClusterElementBuilder {
    private Context mContext;
    private BClusterLayer clusterLayer;

    /**
     * Styles for a given element count, built on the first group of that size. Each entry keeps
     * the bitmap, text size and colors the layer had at that moment, so later changes to the layer
     * do not reach counts already cached.
     */
    private Map<Integer, MarkerStyle> markerStyleMap = new HashMap<>();
    private Map<Integer, PointStyle> pointStyleMap = new HashMap<>();
    private Map<Integer, BalloonPopupStyle> balloonPopupStyleMap = new HashMap<>();

    public MyClusterElementBuilder(Context context, BClusterLayer layer) {
        super();
        mContext = context;
        clusterLayer = layer;
    }

    @Override
    public VectorElement buildClusterElement(MapPos clusterCenterPos, VectorElementVector originalElements) {
        // Index 0 is read without a size check, so the group must hold at least one element. A
        // mixed group is handled only by the type of its first element.
        VectorElement firstElement = originalElements.get(0);

        if (firstElement instanceof Marker) {
            return processMarker(clusterCenterPos, originalElements);
        }
        if (firstElement instanceof Point) {
            return processPoint(clusterCenterPos, originalElements);
        }
        if (firstElement instanceof BalloonPopup) {
            return processBalloonPopup(clusterCenterPos, originalElements);
        }

        // Element kinds other than the three above, such as text, get no cluster element from this
        // builder.
        return null;
    }

    private Bitmap drawTextOnObject(String text) {
        Bitmap currentBitmap = clusterLayer.getAndroidBitmap();
        // Canvas needs a mutable bitmap, and drawing on a copy leaves the layer's own bitmap
        // unchanged for the next count.
        Bitmap newBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Utils.spToPx(mContext, clusterLayer.getSpTextSize()));
        // The layer's color is narrowed to an int, which Paint reads as a packed ARGB value.
        paint.setColor((int) clusterLayer.getTextColor());
        // The text is centred at half the width, with its baseline at 68% of the height: on a
        // 100×100 bitmap the count is drawn at x 50, y 68.
        float yPos = (float) (newBitmap.getHeight() * 0.68);

        canvas.drawText(text, (float) (newBitmap.getWidth() * 1. / 2), yPos, paint);

        return newBitmap;
    }

    private Marker processMarker(MapPos clusterCenterPos, VectorElementVector originalElements) {
        // The cached style for this count is looked up first, and a group of one then replaces it
        // with the element's own style. A single element therefore reaches the cache only when its
        // own style is null, and then it caches a "1" bitmap under key 1.
        MarkerStyle markerStyle = markerStyleMap.get((int) originalElements.size());
        if (originalElements.size() == 1) {
            markerStyle = ((Marker) originalElements.get(0)).getStyle();
        }
        if (markerStyle == null) {
            Bitmap bitmap = drawTextOnObject(Integer.toString((int) originalElements.size()));
            MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
            markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap));
            markerStyleBuilder.setSize(clusterLayer.getBitmapSize());
            // The priority is the negated count, so a group of 5 gets -5 and a group of 12 gets
            // -12.
            markerStyleBuilder.setPlacementPriority((int) -originalElements.size());
            markerStyle = markerStyleBuilder.buildStyle();

            // Example: the first group of 5 misses the cache, draws "5" and stores the style under
            // 5. Every later group of 5 reuses that style.
            markerStyleMap.put((int) originalElements.size(), markerStyle);
        }

        Marker clusterMarker = new Marker(clusterCenterPos, markerStyle);

        if (originalElements.size() == 1) {
            Marker firstMarker = (Marker) originalElements.get(0);
            // A single element must have at least one metadata entry. The key at index 0 is
            // treated as its id key, and its value must be readable as a long; that value becomes
            // both the copied metadata and the element id.
            String metaDataKey = firstMarker.getMetaData().get_key(0);
            long current_id = firstMarker.getMetaDataElement(metaDataKey).getLong();
            clusterMarker.setMetaDataElement(metaDataKey, new Variant(current_id));
            clusterMarker.setId(current_id);
        } else {
            // The value is the number of grouped elements, which the click listener compares with
            // 1 to decide between reporting a press and zooming in.
            clusterMarker.setMetaDataElement("cluster_marker", new Variant(originalElements.size()));
        }

        return clusterMarker;
    }

    private Point processPoint(MapPos clusterCenterPos, VectorElementVector originalElements) {
        // Same flow as processMarker, but with no placement priority.
        PointStyle pointStyle = pointStyleMap.get((int) originalElements.size());
        if (originalElements.size() == 1) {
            pointStyle = ((Point) originalElements.get(0)).getStyle();
        }
        if (pointStyle == null) {
            Bitmap bitmap = drawTextOnObject(Integer.toString((int) originalElements.size()));
            PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
            pointStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap));
            pointStyleBuilder.setSize(clusterLayer.getBitmapSize());
            pointStyle = pointStyleBuilder.buildStyle();

            pointStyleMap.put((int) originalElements.size(), pointStyle);
        }

        Point clusterPoint = new Point(clusterCenterPos, pointStyle);

        if (originalElements.size() == 1) {
            Point firstPoint = (Point) originalElements.get(0);
            String metaDataKey = firstPoint.getMetaData().get_key(0);
            long current_id = firstPoint.getMetaDataElement(metaDataKey).getLong();
            clusterPoint.setMetaDataElement(metaDataKey, new Variant(current_id));
            clusterPoint.setId(current_id);
        } else {
            clusterPoint.setMetaDataElement("cluster_point", new Variant(originalElements.size()));
        }

        return clusterPoint;
    }

    private BalloonPopup processBalloonPopup(MapPos clusterCenterPos, VectorElementVector originalElements) {
        // Popup styles do not depend on the count, yet they are still cached per count, so the
        // first group of each size builds its own copy.
        BalloonPopupStyle balloonPopupStyle = balloonPopupStyleMap.get((int) originalElements.size());
        if (originalElements.size() == 1) {
            balloonPopupStyle = ((BalloonPopup) originalElements.get(0)).getStyle();
        }
        if (balloonPopupStyle == null) {
            BalloonPopupStyleBuilder balloonPopupStyleBuilder = new BalloonPopupStyleBuilder();
            // Fixed shape: square corners, a 10 by 5 pointer triangle and 10/5 title margins. The
            // side areas get zero margins and the background color.
            balloonPopupStyleBuilder.setCornerRadius(0);
            balloonPopupStyleBuilder.setTriangleWidth(10);
            balloonPopupStyleBuilder.setTriangleHeight(5);
            BalloonPopupMargins balloonMargins = new BalloonPopupMargins(10, 5, 10, 5);
            balloonPopupStyleBuilder.setTitleMargins(balloonMargins);
            Color textColor = new Color((int) clusterLayer.getTextColor());
            balloonPopupStyleBuilder.setTitleColor(textColor);
            Color bgColor = new Color((int) clusterLayer.getBackgroundColor());
            balloonPopupStyleBuilder.setColor(bgColor);
            BalloonPopupMargins sideMargins = new BalloonPopupMargins(0, 0, 0, 0);
            balloonPopupStyleBuilder.setLeftMargins(sideMargins);
            balloonPopupStyleBuilder.setLeftColor(bgColor);
            balloonPopupStyleBuilder.setRightMargins(sideMargins);
            balloonPopupStyleBuilder.setRightColor(bgColor);
            balloonPopupStyle = balloonPopupStyleBuilder.buildStyle();

            balloonPopupStyleMap.put((int) originalElements.size(), balloonPopupStyle);
        }

        // A single popup keeps its title and description; a larger cluster's title is the element
        // count and its description is empty.
        BalloonPopup clusterBalloonPopup = originalElements.size() == 1
                ? new BalloonPopup(clusterCenterPos, balloonPopupStyle, ((BalloonPopup) originalElements.get(0)).getTitle(),
                        ((BalloonPopup) originalElements.get(0)).getDescription())
                : new BalloonPopup(clusterCenterPos, balloonPopupStyle, String.valueOf(originalElements.size()), "");

        if (originalElements.size() == 1) {
            BalloonPopup firstBalloonPopup = (BalloonPopup) originalElements.get(0);
            // Same id rule as for markers: the metadata key at index 0 must hold a long.
            String metaDataKey = firstBalloonPopup.getMetaData().get_key(0);
            long current_id = firstBalloonPopup.getMetaDataElement(metaDataKey).getLong();
            clusterBalloonPopup.setMetaDataElement(metaDataKey, new Variant(current_id));
            clusterBalloonPopup.setId(current_id);
        } else {
            clusterBalloonPopup.setMetaDataElement("cluster_balloon_popup", new Variant(originalElements.size()));
        }

        return clusterBalloonPopup;
    }
}
