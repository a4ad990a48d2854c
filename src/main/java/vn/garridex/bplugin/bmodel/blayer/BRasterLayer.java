/*
 * Models a raster layer that describes a single image by four corner points, each pairing a
 * location with a screen position, along with tile generation, caching and refresh settings.
 * fromJson decodes the optional image into a Carto bitmap, parses each setting from a string-keyed
 * map and builds the corners through BRasterPoint; the constructor stores them and normalizes the
 * cache file name. The layer holds no vector content, so every model-list getter returns a new
 * empty list.
 */
package vn.garridex.bplugin.bmodel.blayer;

import android.graphics.BitmapFactory;

import com.carto.graphics.Bitmap;
import com.carto.layers.TileSubstitutionPolicy;
import com.carto.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.garridex.bplugin.bmodel.BBalloonModel;
import vn.garridex.bplugin.bmodel.BLineModel;
import vn.garridex.bplugin.bmodel.BMarkerModel;
import vn.garridex.bplugin.bmodel.BPointModel;
import vn.garridex.bplugin.bmodel.BTextModel;

public class BRasterLayer extends BAbstractLayer{
    /**
     * A Carto bitmap, unlike the Android bitmap of the cluster layer; null when no image bytes
     * were supplied.
     */
    private final Bitmap bitmap;
    private final int priority;
    private final boolean synchronizedRefresh;
    private final boolean preLoading;
    private final float zoomLevelBias;
    /**
     * Raw index kept as given; getTileSubstitutionPolicy turns it into the Carto enum.
     */
    private final int tileSubstitutionPolicyIndex;
    private final long textureCacheCapacityInBytes;
    private final int generatedTilesMinZoom;
    private final int generatedTilesMaxZoom;
    private final BRasterPoint topLeftPoint;
    private final BRasterPoint topRightPoint;
    private final BRasterPoint bottomLeftPoint;
    private final BRasterPoint bottomRightPoint;
    private final int cullDelayMilliSeconds;
    private final boolean persistentCacheTile;
    private final String persistentCacheName;

    /**
     * Takes an already converted Carto bitmap and parsed corners; only the cache name is altered
     * before it is stored.
     */
    public BRasterLayer(BLayerConfig layerConfig, Bitmap bitmap, int priority,
                        boolean synchronizedRefresh, boolean preLoading, float zoomLevelBias,
                        int tileSubstitutionPolicyIndex, long textureCacheCapacityInBytes,
                        int generatedTilesMinZoom, int generatedTilesMaxZoom,
                        BRasterPoint topLeftPoint, BRasterPoint topRightPoint,
                        BRasterPoint bottomLeftPoint, BRasterPoint bottomRightPoint,
                        int cullDelayMilliSeconds, boolean persistentCacheTile, String persistentCacheName) {
        super(layerConfig);
        this.bitmap = bitmap;
        this.priority = priority;
        this.synchronizedRefresh = synchronizedRefresh;
        this.preLoading = preLoading;
        this.zoomLevelBias = zoomLevelBias;
        this.tileSubstitutionPolicyIndex = tileSubstitutionPolicyIndex;
        this.textureCacheCapacityInBytes = textureCacheCapacityInBytes;
        this.generatedTilesMinZoom = generatedTilesMinZoom;
        this.generatedTilesMaxZoom = generatedTilesMaxZoom;
        this.topLeftPoint = topLeftPoint;
        this.topRightPoint = topRightPoint;
        this.bottomLeftPoint = bottomLeftPoint;
        this.bottomRightPoint = bottomRightPoint;
        this.cullDelayMilliSeconds = cullDelayMilliSeconds;
        this.persistentCacheTile = persistentCacheTile;
        // Ensures the name ends in .db: tiles becomes tiles.db and tiles.db is kept. A null name
        // throws NullPointerException here.
        if (persistentCacheName.endsWith(".db")) {
            this.persistentCacheName = persistentCacheName;
        } else {
            this.persistentCacheName = persistentCacheName + ".db";
        }
    }

    /**
     * Returns null for a null map. Most numeric keys go through String.valueOf and a parse, so a
     * missing one throws NumberFormatException; tileSubstitutionPolicyIndex is instead cast
     * straight to Integer, so it must arrive as an Integer, and a Long or String there throws
     * ClassCastException. The boolean keys must be present Boolean values.
     */
    public static BRasterLayer fromJson(Map<String, Object> rasterLayerMap) {
        if (rasterLayerMap == null) {
            return null;
        }
        byte[] bitmapByteArray = (byte[]) rasterLayerMap.get("bitmapByteArray");
        Bitmap bitmap = null;
        // Missing or empty bytes leave the bitmap null; unlike the cluster layer, there is no
        // default image.
        if (bitmapByteArray != null && bitmapByteArray.length != 0) {
            android.graphics.Bitmap rawBitmap = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length);
            bitmap = BitmapUtils.createBitmapFromAndroidBitmap(rawBitmap);
        }

        // Each corner key must hold a map, since BRasterPoint.fromJson reads both its location and
        // its screen position from it. textureCacheCapacityInBytes is parsed as a long, so sizes
        // past Integer.MAX_VALUE such as 3000000000 are kept. The cache name goes through
        // String.valueOf, so a missing key becomes null and then null.db.
        return new BRasterLayer(
                BLayerConfig.fromJson(rasterLayerMap),
                bitmap,
                Integer.parseInt(String.valueOf(rasterLayerMap.get("priority"))),
                (Boolean) rasterLayerMap.get("synchronizedRefresh"),
                (Boolean) rasterLayerMap.get("preLoading"),
                Float.parseFloat(String.valueOf(rasterLayerMap.get("zoomLevelBias"))),
                (Integer) rasterLayerMap.get("tileSubstitutionPolicyIndex"),
                Long.parseLong(String.valueOf(rasterLayerMap.get("textureCacheCapacityInBytes"))),
                Integer.parseInt(String.valueOf(rasterLayerMap.get("generatedTilesMinZoom"))),
                Integer.parseInt(String.valueOf(rasterLayerMap.get("generatedTilesMaxZoom"))),
                BRasterPoint.fromJson((Map<String, Object>) rasterLayerMap.get("topLeftPoint")),
                BRasterPoint.fromJson((Map<String, Object>) rasterLayerMap.get("topRightPoint")),
                BRasterPoint.fromJson((Map<String, Object>) rasterLayerMap.get("bottomLeftPoint")),
                BRasterPoint.fromJson((Map<String, Object>) rasterLayerMap.get("bottomRightPoint")),
                Integer.parseInt(String.valueOf(rasterLayerMap.get("cullDelayMilliSeconds"))),
                (Boolean) rasterLayerMap.get("persistentCacheTile"),
                String.valueOf(rasterLayerMap.get("persistentCacheName"))
        );
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSynchronizedRefresh() {
        return synchronizedRefresh;
    }

    public boolean isPreLoading() {
        return preLoading;
    }

    public float getZoomLevelBias() {
        return zoomLevelBias;
    }

    public long getTextureCacheCapacityInBytes() {
        return textureCacheCapacityInBytes;
    }

    public int getGeneratedTilesMinZoom() {
        return generatedTilesMinZoom;
    }

    public int getGeneratedTilesMaxZoom() {
        return generatedTilesMaxZoom;
    }

    public BRasterPoint getTopLeftPoint() {
        return topLeftPoint;
    }

    public BRasterPoint getTopRightPoint() {
        return topRightPoint;
    }

    public BRasterPoint getBottomLeftPoint() {
        return bottomLeftPoint;
    }

    public BRasterPoint getBottomRightPoint() {
        return bottomRightPoint;
    }

    public int getCullDelayMilliSeconds() {
        return cullDelayMilliSeconds;
    }

    public boolean isPersistentCacheTile() {
        return persistentCacheTile;
    }

    public String getPersistentCacheName() {
        return persistentCacheName;
    }

    /**
     * Maps 0 to ALL and 1 to VISIBLE; any other index, for example 2 or -1, falls to NONE.
     */
    public TileSubstitutionPolicy getTileSubstitutionPolicy() {
        switch (tileSubstitutionPolicyIndex) {
            case 0:
                return TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_ALL;
            case 1:
                return TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE;
            default:
                return TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_NONE;
        }
    }

    @Override
    public BLayerType getLayerType() {
        return BLayerType.B_RASTER_LAYER;
    }

    /**
     * Returns a new empty list on each call, as do the other model-list getters below, so
     * additions are not kept.
     */
    @Override
    public List<BMarkerModel> getMarkers() {
        return new ArrayList<>();
    }

    @Override
    public List<BPointModel> getPoints() {
        return new ArrayList<>();
    }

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
        return new ArrayList<>();
    }
}
