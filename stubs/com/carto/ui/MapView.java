// Stand-in for the map engine's MapView: keeps the camera, options and layers; draws nothing.
// Camera changes given a duration take effect at once, without animation.
package com.carto.ui;

import android.content.Context;
import android.view.View;

import com.carto.core.MapBounds;
import com.carto.core.MapPos;
import com.carto.core.MapRange;
import com.carto.core.MapVec;
import com.carto.core.ScreenBounds;
import com.carto.layers.LayerVector;
import com.carto.projections.EPSG3857;
import com.carto.utils.AndroidUtils;

public class MapView extends View {
    /**
     * Width in pixels of the whole world at zoom 0 on a 160 DPI screen; each zoom level doubles it.
     */
    private static final double WORLD_PIXELS_AT_ZOOM_0 = 256;

    private final Options options;
    private final LayerVector layers = new LayerVector();
    private MapEventListener mapEventListener;
    private MapPos focusPos = new MapPos(0, 0);
    private float zoom;
    private float rotation;
    private float tilt = 90;

    public MapView(Context context) {
        super(context);
        this.options = new Options(context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Keeps the context, through which the engine reads the app's assets. No license key is
     * checked here, so none is accepted: always false.
     */
    public static boolean registerLicense(String licenseKey, Context context) {
        AndroidUtils.setContext(context);
        return false;
    }

    public Options getOptions() {
        return options;
    }

    public LayerVector getLayers() {
        return layers;
    }

    /**
     * Null until one is set.
     */
    public synchronized MapEventListener getMapEventListener() {
        return mapEventListener;
    }

    public synchronized void setMapEventListener(MapEventListener mapEventListener) {
        this.mapEventListener = mapEventListener;
    }

    /**
     * Does nothing: there is no renderer to resume.
     */
    public void onResume() {
    }

    /**
     * Does nothing: there is no renderer to pause.
     */
    public void onPause() {
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }

    /**
     * The position at the centre of the view, in the base projection.
     */
    public synchronized MapPos getFocusPos() {
        return focusPos;
    }

    public synchronized void setFocusPos(MapPos pos, float durationSeconds) {
        focusPos = pos;
    }

    /**
     * Moves the focus by the given vector, in the base projection.
     */
    public synchronized void pan(MapVec deltaPos, float durationSeconds) {
        focusPos = new MapPos(focusPos.getX() + deltaPos.getX(), focusPos.getY() + deltaPos.getY(),
                focusPos.getZ() + deltaPos.getZ());
    }

    public synchronized float getZoom() {
        return zoom;
    }

    /**
     * The zoom is kept within the options' zoom range.
     */
    public synchronized void setZoom(float zoom, float durationSeconds) {
        this.zoom = clampZoom(zoom);
    }

    /**
     * Zooms so that the target position keeps its place on the screen.
     */
    public synchronized void setZoom(float zoom, MapPos targetPos, float durationSeconds) {
        float newZoom = clampZoom(zoom);
        double shrink = Math.pow(2, this.zoom - newZoom);
        focusPos = new MapPos(targetPos.getX() + (focusPos.getX() - targetPos.getX()) * shrink,
                targetPos.getY() + (focusPos.getY() - targetPos.getY()) * shrink, focusPos.getZ());
        this.zoom = newZoom;
    }

    public synchronized void zoom(float deltaZoom, float durationSeconds) {
        setZoom(zoom + deltaZoom, durationSeconds);
    }

    public synchronized void zoom(float deltaZoom, MapPos targetPos, float durationSeconds) {
        setZoom(zoom + deltaZoom, targetPos, durationSeconds);
    }

    /**
     * In degrees, from -180 (excluded) to 180.
     */
    public synchronized float getMapRotation() {
        return rotation;
    }

    public synchronized void setMapRotation(float rotation, float durationSeconds) {
        float angle = rotation % 360;
        if (angle > 180) {
            angle -= 360;
        } else if (angle <= -180) {
            angle += 360;
        }
        this.rotation = angle;
    }

    /**
     * In degrees; 90 looks straight down.
     */
    public synchronized float getTilt() {
        return tilt;
    }

    /**
     * Not clamped here; the real MapView keeps the tilt within its range, 30 to 90 by default.
     */
    public synchronized void setTilt(float tilt, float durationSeconds) {
        this.tilt = tilt;
    }

    /**
     * Moves the camera so that the map bounds fill the screen bounds (pixels of this view) as far
     * as the zoom range allows; optionally turns the map north-up, looks straight down, and keeps
     * to a whole zoom level. The fit is computed for a north-up map.
     */
    public synchronized void moveToFitBounds(MapBounds mapBounds, ScreenBounds screenBounds, boolean resetRotation,
                                             boolean resetTilt, boolean integerZoom, float durationSeconds) {
        if (resetRotation) {
            rotation = 0;
        }
        if (resetTilt) {
            tilt = 90;
        }
        double mapWidth = Math.abs(mapBounds.getMax().getX() - mapBounds.getMin().getX());
        double mapHeight = Math.abs(mapBounds.getMax().getY() - mapBounds.getMin().getY());
        double screenWidth = Math.abs(screenBounds.getMax().getX() - screenBounds.getMin().getX());
        double screenHeight = Math.abs(screenBounds.getMax().getY() - screenBounds.getMin().getY());
        double fitZoom = Double.POSITIVE_INFINITY;
        if (mapWidth > 0) {
            fitZoom = Math.min(fitZoom, log2(screenWidth / (mapWidth * pixelsPerMapUnit(0))));
        }
        if (mapHeight > 0) {
            fitZoom = Math.min(fitZoom, log2(screenHeight / (mapHeight * pixelsPerMapUnit(0))));
        }
        if (integerZoom) {
            fitZoom = Math.floor(fitZoom);
        }
        zoom = clampZoom((float) fitZoom);

        // The centre of the map bounds goes to the centre of the screen bounds; the focus is at
        // the centre of the view, and screen y grows downwards while map y grows upwards.
        MapPos center = mapBounds.getCenter();
        double scale = pixelsPerMapUnit(zoom);
        double screenCenterX = (screenBounds.getMin().getX() + screenBounds.getMax().getX()) / 2.0;
        double screenCenterY = (screenBounds.getMin().getY() + screenBounds.getMax().getY()) / 2.0;
        focusPos = new MapPos(center.getX() + (getWidth() / 2.0 - screenCenterX) / scale,
                center.getY() - (getHeight() / 2.0 - screenCenterY) / scale, center.getZ());
    }

    private float clampZoom(float value) {
        MapRange range = options.getZoomRange();
        return Math.max(range.getMin(), Math.min(range.getMax(), value));
    }

    /**
     * Screen pixels per base-projection unit at the given zoom, for this view's DPI.
     */
    private double pixelsPerMapUnit(float atZoom) {
        double worldPixels = WORLD_PIXELS_AT_ZOOM_0 * (options.getDPI() / 160.0) * Math.pow(2, atZoom);
        return worldPixels / (2 * Math.PI * EPSG3857.EARTH_RADIUS);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
