// Stand-in for the map engine's CartoBaseMapStyle: the built-in looks of the base map.
package com.carto.layers;

public enum CartoBaseMapStyle {
    CARTO_BASEMAP_STYLE_VOYAGER,
    CARTO_BASEMAP_STYLE_POSITRON,
    CARTO_BASEMAP_STYLE_DARKMATTER
}
