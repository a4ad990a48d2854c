// Stand-in for the map engine's CartoOnlineTileDataSource: keeps the name of the online tile
// source it would read; nothing is downloaded.
package com.carto.datasources;

public class CartoOnlineTileDataSource extends TileDataSource {
    private final String source;

    /**
     * No tile is served, so the zoom range is left as wide as the map's (0 to 24).
     */
    public CartoOnlineTileDataSource(String source) {
        super(0, 24);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
