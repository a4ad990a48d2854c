// Stand-in for the map engine's EPSG3857: the spherical web-mercator projection (sphere radius
// 6378137 m), with x growing to the east and y to the north, in metres.
package com.carto.projections;

import com.carto.core.MapPos;

public class EPSG3857 extends Projection {
    public static final double EARTH_RADIUS = 6378137.0;
    /**
     * The latitude at which the projected map becomes square; higher latitudes are clamped to it.
     */
    public static final double MAX_LATITUDE = 85.0511287798066;

    public EPSG3857() {
    }

    @Override
    public MapPos fromWgs84(MapPos wgs84Pos) {
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, wgs84Pos.getY()));
        double x = EARTH_RADIUS * Math.toRadians(wgs84Pos.getX());
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
        return new MapPos(x, y, wgs84Pos.getZ());
    }

    @Override
    public MapPos toWgs84(MapPos mapPos) {
        double longitude = Math.toDegrees(mapPos.getX() / EARTH_RADIUS);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(mapPos.getY() / EARTH_RADIUS)) - Math.PI / 2);
        return new MapPos(longitude, latitude, mapPos.getZ());
    }
}
