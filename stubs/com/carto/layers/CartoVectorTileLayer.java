// Stand-in for the map engine's CartoVectorTileLayer: the base map's vector tile layer; keeps its
// source, look and label languages.
package com.carto.layers;

import com.carto.datasources.TileDataSource;

public class CartoVectorTileLayer extends TileLayer {
    private final CartoBaseMapStyle style;
    private String language = "";
    private String fallbackLanguage = "";

    public CartoVectorTileLayer(TileDataSource dataSource, CartoBaseMapStyle style) {
        super(dataSource);
        this.style = style;
    }

    public CartoBaseMapStyle getStyle() {
        return style;
    }

    public synchronized String getLanguage() {
        return language;
    }

    public synchronized void setLanguage(String language) {
        this.language = language;
    }

    public synchronized String getFallbackLanguage() {
        return fallbackLanguage;
    }

    public synchronized void setFallbackLanguage(String fallbackLanguage) {
        this.fallbackLanguage = fallbackLanguage;
    }
}
