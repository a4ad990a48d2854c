// Stand-in for the map engine's MapPos: a position in map coordinates (x, y, z); for WGS84, x is
// the longitude and y the latitude.
package com.carto.core;

public class MapPos {
    private final double x;
    private final double y;
    private final double z;

    public MapPos(double x, double y) {
        this(x, y, 0);
    }

    public MapPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }

    @Override
    public String toString() {
        return "MapPos [x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
