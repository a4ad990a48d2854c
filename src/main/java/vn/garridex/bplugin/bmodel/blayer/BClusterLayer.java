/*
 * Builds a cluster layer model from a string-keyed map. fromJson turns the optional image bytes
 * into an Android bitmap, parses the cluster and label settings, and passes the raw marker, point
 * and balloon maps to the constructor, which converts each into its model object. The marker,
 * point and balloon lists are returned by reference, while polyline and text requests yield new
 * empty lists.
 */
package vn.garridex.bplugin.bmodel.blayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.carto.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.garridex.bplugin.bmodel.BBalloonModel;
import vn.garridex.bplugin.bmodel.BLineModel;
import vn.garridex.bplugin.bmodel.BMarkerModel;
import vn.garridex.bplugin.bmodel.BPointModel;
import vn.garridex.bplugin.bmodel.BTextModel;
import vn.garridex.bplugin.bresources.BResources;

public class BClusterLayer extends BAbstractLayer {
    private final int clusterSize;
    private final boolean setAnimatedClusters;
    private final float maxClusterZoom;
    private final float minClusterPixelDistance;
    private final float spTextSize;
    private final long textColor;
    private final long backgroundColor;
    private final Bitmap bitmap;
    private final float bitmapSize;
    private List<BMarkerModel> markers;
    private List<BPointModel> points;
    private List<BBalloonModel> balloonPopups;

    /**
     * Each of the three lists must be non-null, as size() is called on it; an empty one gives an
     * empty model list. Entries are converted in order, so input index i becomes stored index i.
     */
    public BClusterLayer(BLayerConfig layerConfig, int clusterSize, boolean setAnimatedClusters, float maxClusterZoom, float minClusterPixelDistance,
                         float spTextSize,  long textColor, long backgroundColor, Bitmap bitmap, float bitmapSize,
                         List<Map<String, Object>> markers, List<Map<String, Object>> points, List<Map<String, Object>> balloonPopups) {
        super(layerConfig);
        this.clusterSize = clusterSize;
        this.setAnimatedClusters = setAnimatedClusters;
        this.maxClusterZoom = maxClusterZoom;
        this.minClusterPixelDistance = minClusterPixelDistance;
        this.spTextSize = spTextSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.bitmap = bitmap;
        this.bitmapSize = bitmapSize;
        this.markers = new ArrayList<>();
        // Handle markers
        for (int i = 0; i < markers.size(); i++) {
            this.markers.add(BMarkerModel.fromJson(markers.get(i)));
        }
        this.points = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            this.points.add(BPointModel.fromJson(points.get(i)));
        }
        this.balloonPopups = new ArrayList<>();
        for (int i = 0; i < balloonPopups.size(); i++) {
            this.balloonPopups.add(BBalloonModel.fromJson(balloonPopups.get(i)));
        }
    }

    /**
     * Returns null for a null map. Each numeric key goes through String.valueOf and a parse, so
     * Integer, Long, Double or numeric String values work where the format fits, while a missing
     * key becomes the text null and throws NumberFormatException. For example a Double 5.0 for
     * clusterSize gives 5.0, which Integer.parseInt rejects, and an Integer 18 for maxClusterZoom
     * gives 18.0f.
     */
    public static BClusterLayer fromJson(Map<String, Object> clusterLayerMap) {
        if (clusterLayerMap == null) {
            return null;
        }
        byte[] bitmapByteArray = (byte[]) clusterLayerMap.get("bitmapByteArray");
        Bitmap bitmap;
        // A missing or zero-length byte array falls back to the default colored dot from
        // BResources instead of leaving the bitmap null.
        if (bitmapByteArray == null || bitmapByteArray.length == 0) {
            // Use default colored dot
            bitmap = BResources.getInstance().getAndroidIconDotColor();
        } else {
            Bitmap rawBitmap = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length);
            // The decoded Android bitmap is converted to a Carto bitmap and back, so the stored
            // value is the Android bitmap produced by BitmapUtils rather than the one
            // BitmapFactory returned.
            bitmap = BitmapUtils.createAndroidBitmapFromBitmap(BitmapUtils.createBitmapFromAndroidBitmap(rawBitmap));
        }

        // setAnimatedClusters must be a present Boolean, since a null fails when unboxed into the
        // boolean parameter. The colors are parsed as longs, so a value above Integer.MAX_VALUE
        // such as 4294967295 is kept intact.
        return new BClusterLayer(
                BLayerConfig.fromJson(clusterLayerMap),
                Integer.parseInt(String.valueOf(clusterLayerMap.get("clusterSize"))),
                (Boolean) clusterLayerMap.get("setAnimatedClusters"),
                Float.parseFloat(String.valueOf(clusterLayerMap.get("maxClusterZoom"))),
                Float.parseFloat(String.valueOf(clusterLayerMap.get("minClusterPixelDistance"))),
                Float.parseFloat(String.valueOf(clusterLayerMap.get("spTextSize"))),
                Long.parseLong(String.valueOf(clusterLayerMap.get("textColor"))),
                Long.parseLong(String.valueOf(clusterLayerMap.get("backgroundColor"))),
                bitmap,
                Float.parseFloat(String.valueOf(clusterLayerMap.get("bitmapSize"))),
                (List<Map<String, Object>>) clusterLayerMap.get("markers"),
                (List<Map<String, Object>>) clusterLayerMap.get("points"),
                (List<Map<String, Object>>) clusterLayerMap.get("balloonPopups")
        );
    }

    public int getClusterSize() {
        return clusterSize;
    }

    public boolean isSetAnimatedClusters() {
        return setAnimatedClusters;
    }

    public float getMaxClusterZoom() {
        return maxClusterZoom;
    }

    public float getMinClusterPixelDistance() {
        return minClusterPixelDistance;
    }

    public float getSpTextSize() {
        return spTextSize;
    }

    public long getTextColor() {
        return textColor;
    }

    public long getBackgroundColor() {
        return backgroundColor;
    }

    public Bitmap getAndroidBitmap() {
        return bitmap;
    }

    public float getBitmapSize() {
        return bitmapSize;
    }

    @Override
    public BLayerType getLayerType() {
        return BLayerType.B_CLUSTER_LAYER;
    }

    @Override
    public BLayerConfig getLayerConfig() {
        return super.getLayerConfig();
    }

    @Override
    public List<BMarkerModel> getMarkers() {
        return markers;
    }

    @Override
    public List<BPointModel> getPoints() {
        return points;
    }

    /**
     * Returns a new empty list on each call, as getTexts does, so anything a caller adds to it is
     * not kept by the layer.
     */
    @Override
    public List<BLineModel> getPolyline() {
        return new ArrayList<>();
    }

    @Override
    public List<BTextModel> getTexts() {
        return new ArrayList<>();
    }

    @Override
    public List<BBalloonModel> getBalloonPopups() {
        return balloonPopups;
    }
}
