// Stand-in for the map engine's RasterTileLayer: a tile layer of raster images.
package com.carto.layers;

import com.carto.datasources.TileDataSource;

public class RasterTileLayer extends TileLayer {
    private long textureCacheCapacity;

    public RasterTileLayer(TileDataSource dataSource) {
        super(dataSource);
    }

    public synchronized void setTextureCacheCapacity(long textureCacheCapacity) {
        this.textureCacheCapacity = textureCacheCapacity;
    }
}
