// Stand-in for the map engine's LineGeometry: an ordered list of positions.
package com.carto.geometry;

import com.carto.core.MapPos;
import com.carto.core.MapPosVector;

public class LineGeometry extends Geometry {
    private final MapPosVector poses;

    public LineGeometry(MapPosVector poses) {
        this.poses = new MapPosVector();
        for (int i = 0; i < poses.size(); i++) {
            this.poses.add(poses.get(i));
        }
    }

    /**
     * A copy of the positions.
     */
    public MapPosVector getPoses() {
        MapPosVector copy = new MapPosVector();
        for (int i = 0; i < poses.size(); i++) {
            copy.add(poses.get(i));
        }
        return copy;
    }

    /**
     * The centre of the box around all positions; (0, 0) for a line without positions.
     */
    @Override
    public MapPos getCenterPos() {
        if (poses.size() == 0) {
            return new MapPos(0, 0);
        }
        MapPos first = poses.get(0);
        double minX = first.getX();
        double minY = first.getY();
        double maxX = minX;
        double maxY = minY;
        for (int i = 1; i < poses.size(); i++) {
            MapPos pos = poses.get(i);
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
        }
        return new MapPos((minX + maxX) / 2, (minY + maxY) / 2);
    }
}
