// Stand-in for the map engine's TileLayer: a layer showing the tiles of one tile data source;
// keeps the source and the tile settings, loads no tile.
package com.carto.layers;

import com.carto.datasources.TileDataSource;

public abstract class TileLayer extends Layer {
    private final TileDataSource dataSource;
    private boolean preloading;
    private boolean synchronizedRefresh;
    private float zoomLevelBias;
    private TileSubstitutionPolicy tileSubstitutionPolicy = TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_ALL;

    protected TileLayer(TileDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TileDataSource getDataSource() {
        return dataSource;
    }

    public synchronized void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }

    public synchronized boolean isSynchronizedRefresh() {
        return synchronizedRefresh;
    }

    public synchronized void setSynchronizedRefresh(boolean synchronizedRefresh) {
        this.synchronizedRefresh = synchronizedRefresh;
    }

    public synchronized float getZoomLevelBias() {
        return zoomLevelBias;
    }

    public synchronized void setZoomLevelBias(float zoomLevelBias) {
        this.zoomLevelBias = zoomLevelBias;
    }

    public synchronized TileSubstitutionPolicy getTileSubstitutionPolicy() {
        return tileSubstitutionPolicy;
    }

    public synchronized void setTileSubstitutionPolicy(TileSubstitutionPolicy tileSubstitutionPolicy) {
        this.tileSubstitutionPolicy = tileSubstitutionPolicy;
    }

    /**
     * Does nothing: no tile is ever loaded, so no cache holds any.
     */
    public void clearTileCaches(boolean all) {
    }
}
