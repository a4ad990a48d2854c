// Stand-in for the map engine's BitmapOverlayRasterTileDataSource: keeps a bitmap and the control
// points that pin its pixels to map positions; no tile is generated.
package com.carto.datasources;

import com.carto.core.MapPosVector;
import com.carto.core.ScreenPosVector;
import com.carto.graphics.Bitmap;
import com.carto.projections.Projection;

public class BitmapOverlayRasterTileDataSource extends TileDataSource {
    private final Bitmap bitmap;
    private final Projection projection;
    private final MapPosVector mapPoses;
    private final ScreenPosVector bitmapPoses;

    /**
     * mapPoses[i] (in the projection's coordinates) is where the bitmap pixel bitmapPoses[i] goes.
     */
    public BitmapOverlayRasterTileDataSource(int minZoom, int maxZoom, Bitmap bitmap, Projection projection,
                                             MapPosVector mapPoses, ScreenPosVector bitmapPoses) {
        super(minZoom, maxZoom);
        this.bitmap = bitmap;
        this.projection = projection;
        this.mapPoses = mapPoses;
        this.bitmapPoses = bitmapPoses;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Projection getProjection() {
        return projection;
    }

    public MapPosVector getMapPoses() {
        return mapPoses;
    }
}
