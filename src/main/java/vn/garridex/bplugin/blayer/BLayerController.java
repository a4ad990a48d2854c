/*
 * Turns one layer model from the Flutter side into native map objects and keeps them until delete
 * is called. The constructor reads the layer type and builds a clustered vector layer, a plain
 * vector layer, or a bitmap overlay raster tile layer, and adds that layer to the map view at
 * once. For the two vector kinds it also creates element managers, which all write into one shared
 * local data source and receive the same method channel and layer index. A click listener is
 * attached last, and only when the layer config enables it. delete undoes all of this.
 */
package vn.garridex.bplugin.blayer;

import android.content.Context;

import com.carto.core.MapPos;
import com.carto.core.MapPosVector;
import com.carto.core.MapRange;
import com.carto.core.ScreenPos;
import com.carto.core.ScreenPosVector;
import com.carto.datasources.BitmapOverlayRasterTileDataSource;
import com.carto.datasources.LocalSpatialIndexType;
import com.carto.datasources.LocalVectorDataSource;
import com.carto.datasources.PersistentCacheTileDataSource;
import com.carto.graphics.Bitmap;
import com.carto.layers.ClusteredVectorLayer;
import com.carto.layers.RasterTileLayer;
import com.carto.layers.VectorLayer;
import com.carto.projections.Projection;
import com.carto.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import vn.garridex.bplugin.bballoon_popup.BBalloonPopupManager;
import vn.garridex.bplugin.bmap.BVectorElementListener;
import vn.garridex.bplugin.bmarker.BMarkerManager;
import vn.garridex.bplugin.bmodel.BLatLng;
import vn.garridex.bplugin.bmodel.blayer.BAbstractLayer;
import vn.garridex.bplugin.bmodel.blayer.BClusterLayer;
import vn.garridex.bplugin.bmodel.blayer.BLayerConfig;
import vn.garridex.bplugin.bmodel.blayer.BLayerType;
import vn.garridex.bplugin.bmodel.blayer.BRasterLayer;
import vn.garridex.bplugin.bmodel.blayer.BRasterPoint;
import vn.garridex.bplugin.bmodel.blayer.BRasterScreenPos;
import vn.garridex.bplugin.bpoint.BPointManager;
import vn.garridex.bplugin.bpolyline.BPolylineManager;
import vn.garridex.bplugin.btext.BTextManager;

public class BLayerController {
    private MapView mapView;
    private final Context context;
    private BLayerType layerType;
    private BAbstractLayer abstractLayer;
    /**
     * This is the key of the layer in BLayerManager. It is passed unchanged to every manager and
     * to the click listener.
     */
    private int layerIndex;
    private MethodChannel methodChannel;
    private VectorLayer vectorLayer;
    private ClusteredVectorLayer clusteredVectorLayer;
    /**
     * All managers share this one KD-tree indexed source. For a raster layer the source is still
     * created, but nothing is added to it.
     */
    private LocalVectorDataSource source;
    private BMarkerManager markerManager;
    private BPolylineManager polylineManager;
    private BPointManager pointManager;
    private BTextManager textManager;
    private BBalloonPopupManager balloonPopupManager;
    private RasterTileLayer rasterTileLayer;

    public BLayerController(
            Context context,
            MapView mapView,
            MethodChannel methodChannel,
            BAbstractLayer abstractLayer,
            int index
    ) {
        this.context = context;
        this.mapView = mapView;
        this.methodChannel = methodChannel;
        this.layerIndex = index;
        this.layerType = abstractLayer.getLayerType();
        Projection projection = this.mapView.getOptions().getBaseProjection();
        this.source = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        this.abstractLayer = abstractLayer;
        BLayerConfig layerConfig = abstractLayer.getLayerConfig();
        // Cluster layers get only marker, point and balloon popup managers. Polylines and texts in
        // the model are ignored, and their managers stay null, so callers of getPolylineManager or
        // getTextManager must handle null.
        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            BClusterLayer layer = (BClusterLayer) abstractLayer;
            // The cluster model goes to MyClusterElementBuilder, and each manager below also
            // passes its cluster size when adding elements.
            this.clusteredVectorLayer = new ClusteredVectorLayer(this.source, new MyClusterElementBuilder(this.mapView.getContext(), layer));
            this.clusteredVectorLayer.setVisibleZoomRange(new MapRange(layerConfig.getVisibleMinZoom(), layerConfig.getVisibleMaxZoom()));
            this.clusteredVectorLayer.setVisible(layerConfig.isVisible());
            this.clusteredVectorLayer.setOpacity(layerConfig.getOpacity());
            this.clusteredVectorLayer.setMaximumClusterZoom(layer.getMaxClusterZoom());
            this.clusteredVectorLayer.setMinimumClusterDistance(layer.getMinClusterPixelDistance());
            this.clusteredVectorLayer.setAnimatedClusters(layer.isSetAnimatedClusters());
            // The layer is on the map before any element is added, and elements then reach it
            // through the shared source.
            this.mapView.getLayers().add(this.clusteredVectorLayer);

            this.polylineManager = null;
            this.textManager = null;

            this.markerManager = new BMarkerManager(methodChannel, projection, this.source, layerIndex, layerType);
            this.markerManager.addMarkers(abstractLayer.getMarkers(), layer.getClusterSize(), false);

            this.pointManager = new BPointManager(methodChannel, projection, this.source, layerIndex, layerType);
            this.pointManager.addPoints(abstractLayer.getPoints(), layer.getClusterSize(), false);

            this.balloonPopupManager = new BBalloonPopupManager(methodChannel, projection, this.source, layerIndex, layerType);
            this.balloonPopupManager.addBalloonPopups(abstractLayer.getBalloonPopups(), layer.getClusterSize(), false);

        } else if (layerType == BLayerType.B_VECTOR_LAYER) {
            // Vector layers build all five managers, and each one fills the shared source from its
            // own part of the model.
            this.vectorLayer = new VectorLayer(this.source);
            this.vectorLayer.setVisibleZoomRange(new MapRange(layerConfig.getVisibleMinZoom(), layerConfig.getVisibleMaxZoom()));
            this.vectorLayer.setVisible(layerConfig.isVisible());
            this.vectorLayer.setOpacity(layerConfig.getOpacity());
            this.mapView.getLayers().add(this.vectorLayer);

            this.markerManager = new BMarkerManager(methodChannel, projection, this.source, layerIndex, layerType);
            this.markerManager.addMarkers(abstractLayer.getMarkers(), false);

            this.polylineManager = new BPolylineManager(methodChannel, projection, this.source, layerIndex, layerType);
            this.polylineManager.addLines(abstractLayer.getPolyline());

            this.pointManager = new BPointManager(methodChannel, projection, this.source, layerIndex, layerType);
            this.pointManager.addPoints(abstractLayer.getPoints(), false);

            this.textManager = new BTextManager(methodChannel, projection, this.source, layerIndex, layerType);
            this.textManager.addTexts(abstractLayer.getTexts());

            this.balloonPopupManager = new BBalloonPopupManager(methodChannel, projection, this.source, layerIndex, layerType);
            this.balloonPopupManager.addBalloonPopups(abstractLayer.getBalloonPopups(), false);

        } else if (layerType == BLayerType.B_RASTER_LAYER) {
            BRasterLayer layer = (BRasterLayer) abstractLayer;

            this.rasterTileLayer = this.addBitmapOverlayRasterTile(layer);
            // With no bitmap there is no raster layer. The early return also skips
            // setClickListener, which does nothing for a raster layer anyway.
            if (this.rasterTileLayer == null)
                return;

            this.mapView.getLayers().add(this.rasterTileLayer);
        }

        // Set the click listener for the layer
        this.setClickListener(layerConfig.isEnableOnClicked());

    }

    /**
     * Both branches build the same listener. For a cluster layer, textManager is null when it is
     * passed in. The null checks skip a layer whose native object was not built or has been
     * deleted.
     */
    private void setClickListener(boolean enableOnClicked) {
        if (!enableOnClicked)
            return;

        if (layerType == BLayerType.B_CLUSTER_LAYER && this.clusteredVectorLayer != null) {
            BVectorElementListener listener = new BVectorElementListener(
                this.layerIndex,
                this.mapView,
                this.markerManager,
                this.pointManager, 
                this.textManager, 
                this.balloonPopupManager
            );
            this.clusteredVectorLayer.setVectorElementEventListener(listener);
        }
        else if (layerType == BLayerType.B_VECTOR_LAYER && this.vectorLayer != null) {
            BVectorElementListener listener = new BVectorElementListener(
                this.layerIndex,
                this.mapView,
                this.markerManager,
                this.pointManager, 
                this.textManager, 
                this.balloonPopupManager
            );
            this.vectorLayer.setVectorElementEventListener(listener);
        }
    }

    public BMarkerManager getMarkerManager() {
        return markerManager;
    }

    public BPolylineManager getPolylineManager() {
        return polylineManager;
    }

    public BPointManager getPointManager() {
        return pointManager;
    }

    public BTextManager getTextManager() {
        return textManager;
    }

    public BBalloonPopupManager getBalloonPopupManager() {
        return balloonPopupManager;
    }

    public BAbstractLayer getAbstractLayer() {
        return abstractLayer;
    }

    /**
     * Only the layer field that matches this controller's type is set, so this toggles whatever
     * was built and does nothing after delete.
     */
    public void setVisibleStatus(boolean isVisible) {

        if (this.rasterTileLayer != null)
            this.rasterTileLayer.setVisible(isVisible);

        if (this.vectorLayer != null) 
            this.vectorLayer.setVisible(isVisible);

        if(this.clusteredVectorLayer != null)
            this.clusteredVectorLayer.setVisible(isVisible);
    }

    public BLayerType getLayerType() {
        return this.layerType;
    }

    /**
     * Each step is guarded by a null check and then sets its field to null, so a second call to
     * delete does nothing. The shared source is cleared of all elements and deleted before the
     * vector layers that read from it are removed from the map.
     */
    public void delete() {
        if (this.source != null) {
            this.source.clear();
            this.source.delete();
            this.source = null;
        }

        if (this.vectorLayer != null) {
            this.mapView.getLayers().remove(this.vectorLayer);
            this.vectorLayer.delete();
            this.vectorLayer = null;
        }

        if (this.clusteredVectorLayer != null) {
            this.mapView.getLayers().remove(this.clusteredVectorLayer);
            this.clusteredVectorLayer.delete();
            this.clusteredVectorLayer = null;
        }

        if (this.rasterTileLayer != null) {
            this.mapView.getLayers().remove(this.rasterTileLayer);
            // The raster data source is reached through the layer, whether it is the bitmap
            // overlay or the persistent cache wrapper. The tile caches are cleared before the
            // layer itself is deleted.
            if (this.rasterTileLayer.getDataSource() != null)
                this.rasterTileLayer.getDataSource().delete();
            
            this.rasterTileLayer.clearTileCaches(true);
            this.rasterTileLayer.delete();
            this.rasterTileLayer = null;
        }

        // After this, every manager getter returns null, while getAbstractLayer and getLayerType
        // still return the original model and type.
        this.markerManager = null;
        this.polylineManager = null;
        this.pointManager = null;
        this.textManager = null;
        this.balloonPopupManager = null;
    }

    /**
     * Builds the raster layer but does not add it to the map; the constructor does that. It
     * returns null only when the model has no bitmap. Each corner pairs a WGS84 location with a
     * pixel position in the bitmap, so the data source can place those pixels at those map points.
     */
    private RasterTileLayer addBitmapOverlayRasterTile(BRasterLayer layerModel) {
        Bitmap bitmap = layerModel.getBitmap();
        BLayerConfig layerConfig = layerModel.getLayerConfig();
        Projection projection = this.mapView.getOptions().getBaseProjection();

        if (bitmap == null)
            return null;

        float bitmapHeight = bitmap.getHeight();

        // Get the top left, top right, bottom left and bottom right points
        BRasterPoint bTopLeftPoint = layerModel.getTopLeftPoint();
        BLatLng topLeftLocation = bTopLeftPoint.getLocation();
        BRasterScreenPos topLeftScreenPos = bTopLeftPoint.getScreenPos();

        BRasterPoint bTopRightPoint = layerModel.getTopRightPoint();
        BLatLng topRightLocation = bTopRightPoint.getLocation();
        BRasterScreenPos topRightScreenPos = bTopRightPoint.getScreenPos();

        BRasterPoint bBottomLeftPoint = layerModel.getBottomLeftPoint();
        BLatLng bottomLeftLocation = bBottomLeftPoint.getLocation();
        BRasterScreenPos bottomLeftScreenPos = bBottomLeftPoint.getScreenPos();

        BRasterPoint bBottomRightPoint = layerModel.getBottomRightPoint();
        BLatLng bottomRightLocation = bBottomRightPoint.getLocation();
        BRasterScreenPos bottomRightScreenPos = bBottomRightPoint.getScreenPos();

        // Map to the base projection
        MapPos bottomLeft = projection.fromWgs84(new MapPos(bottomLeftLocation.longitude, bottomLeftLocation.latitude));
        MapPos topLeft = projection.fromWgs84(new MapPos(topLeftLocation.longitude, topLeftLocation.latitude));
        MapPos topRight = projection.fromWgs84(new MapPos(topRightLocation.longitude, topRightLocation.latitude));
        MapPos bottomRight = projection.fromWgs84(new MapPos(bottomRightLocation.longitude, bottomRightLocation.latitude));

        // Set the bounding box
        MapPosVector bBox = new MapPosVector();
        // The four map points go in the order bottom left, top left, top right, bottom right.
        // screenBound must list the pixel positions in the same order, because the two vectors are
        // matched entry by entry.
        bBox.add(bottomLeft);
        bBox.add(topLeft);
        bBox.add(topRight);
        bBox.add(bottomRight);

        // Set the screenBound
        ScreenPosVector screenBound = new ScreenPosVector();
        // Pixel Y is flipped against the bitmap height, so a Y measured down from the top becomes
        // one measured up from the bottom. For example, with a bitmap 1000 pixels high, a corner
        // at Y 200 becomes 800; X stays the same.
        screenBound.add(new ScreenPos(bottomLeftScreenPos.getScreenPosX(), bitmapHeight - bottomLeftScreenPos.getScreenPosY()));
        screenBound.add(new ScreenPos(topLeftScreenPos.getScreenPosX(), bitmapHeight - topLeftScreenPos.getScreenPosY()));
        screenBound.add(new ScreenPos(topRightScreenPos.getScreenPosX(), bitmapHeight - topRightScreenPos.getScreenPosY()));
        screenBound.add(new ScreenPos(bottomRightScreenPos.getScreenPosX(), bitmapHeight - bottomRightScreenPos.getScreenPosY()));


        // Set the BitmapOverlayRasterTileDataSource
        BitmapOverlayRasterTileDataSource bitmapOverlayRasterTileDataSource = new BitmapOverlayRasterTileDataSource(
                layerModel.getGeneratedTilesMinZoom(),
                layerModel.getGeneratedTilesMaxZoom(),
                bitmap,
                projection,
                bBox,
                screenBound
        );

        // Create the RasterTileLayer
        RasterTileLayer rasterTileLayer;

        // With a persistent cache, generated tiles pass through a cache file named by the model
        // inside Context.getFilesDir(), so the same cache name always resolves to the same file
        // path.
        if (layerModel.isPersistentCacheTile()) {
            // Set the PersistentCacheTileDataSource
            String cacheName = layerModel.getPersistentCacheName();
            PersistentCacheTileDataSource persistentCacheTileDataSource = new PersistentCacheTileDataSource(
                bitmapOverlayRasterTileDataSource,
                new File(this.context.getFilesDir(), cacheName).getAbsolutePath()
            );

            rasterTileLayer =  new RasterTileLayer(persistentCacheTileDataSource);
        }
        else
            rasterTileLayer =  new RasterTileLayer(bitmapOverlayRasterTileDataSource);

        // Every setting below comes straight from the model, including texture cache size,
        // preloading, zoom bias, tile substitution policy, synchronized refresh, priority and cull
        // delay.
        rasterTileLayer.setVisibleZoomRange(new MapRange(layerConfig.getVisibleMinZoom(), layerConfig.getVisibleMaxZoom()));
        rasterTileLayer.setTextureCacheCapacity(layerModel.getTextureCacheCapacityInBytes());
        rasterTileLayer.setVisible(layerConfig.isVisible());
        rasterTileLayer.setOpacity(layerConfig.getOpacity());
        rasterTileLayer.setPreloading(layerModel.isPreLoading());
        rasterTileLayer.setZoomLevelBias(layerModel.getZoomLevelBias());
        rasterTileLayer.setTileSubstitutionPolicy(layerModel.getTileSubstitutionPolicy());
        rasterTileLayer.setSynchronizedRefresh(layerModel.isSynchronizedRefresh());
        rasterTileLayer.setUpdatePriority(layerModel.getPriority());
        rasterTileLayer.setCullDelay(layerModel.getCullDelayMilliSeconds());

        return rasterTileLayer;
    }
}
