/*
 * Wraps one Carto map Marker built from a BMarkerModel and keeps what is needed to change it
 * later. The constructor copies the model's style settings into a MarkerStyleBuilder and projects
 * the model's WGS84 latitude and longitude into map coordinates. It also tags the marker with its
 * id under the model's meta key. Style setters change the kept builder and then rebuild the style
 * through resetMarkerStyle, while position, rotation and visibility go straight to the marker.
 * delete frees the native objects held here, so nothing should be called after it.
 */
package vn.garridex.bplugin.bmarker;

import android.graphics.BitmapFactory;

import com.carto.core.MapPos;
import com.carto.core.Variant;
import com.carto.graphics.Bitmap;
import com.carto.graphics.Color;
import com.carto.projections.Projection;
import com.carto.styles.MarkerStyle;
import com.carto.styles.MarkerStyleBuilder;
import com.carto.utils.BitmapUtils;
import com.carto.vectorelements.Marker;

import java.util.HashMap;
import java.util.Map;

import vn.garridex.bplugin.bmodel.BMarkerModel;

public class BMarkerController {
    /**
     * Converts between WGS84 latitude/longitude and the map's own coordinates, both when setting
     * and when reading the position.
     */
    private final Projection projection;
    private Marker marker;
    /**
     * Held in projected map coordinates, not WGS84; each setPosition deletes and replaces it.
     */
    private MapPos position;
    private MarkerStyle markerStyle;
    /**
     * Kept for the controller's lifetime: every style change edits this builder and builds a fresh
     * MarkerStyle from it.
     */
    private MarkerStyleBuilder markerStyleBuilder;
    /**
     * base on need to control properties can add local variable
     */
    private Bitmap bitmap;
    private Color color;
    /**
     * Key under which the manager groups this controller, and under which the marker's metadata
     * stores its id.
     */
    private String metaKey;

    public BMarkerController(BMarkerModel markerModel, Projection projection) {
        this.projection = projection;
        this.metaKey = markerModel.getMetaKey();
        markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setAnchorPoint((float) markerModel.getAnchorX(), (float) markerModel.getAnchorY());
        markerStyleBuilder.setPlacementPriority(markerModel.getPlacementPriority());
        markerStyleBuilder.setOrientationMode(markerModel.getBillboardOrientation());
        markerStyleBuilder.setScalingMode(markerModel.getBillboardScalingMode());
        markerStyleBuilder.setScaleWithDPI(markerModel.isScaleWithDPI());
        markerStyleBuilder.setHideIfOverlapped(markerModel.isHideIfOverlapped());
        bitmap = markerModel.getBitmap();
        if (bitmap != null) {
            markerStyleBuilder.setBitmap(bitmap);
        }
        color = null;
        // A colour code of -1 means no colour was given, so the builder keeps its default colour
        // and the color field stays null.
        if (markerModel.getColorCode() != -1) {
            color = new Color((int) markerModel.getColorCode());
            markerStyleBuilder.setColor(color);
        }
        markerStyleBuilder.setSize((float) markerModel.getSize());
        markerStyleBuilder.setClickSize((float) markerModel.getClickSize());
        markerStyle = markerStyleBuilder.buildStyle();
        double latitude = markerModel.getLatitude();
        double longitude = markerModel.getLongitude();
        // MapPos takes x then y, so longitude goes first; the result is in the projection's
        // coordinates.
        position = this.projection.fromWgs84(new MapPos(longitude, latitude));
        marker = new Marker(position, markerStyle);
        marker.setId(markerModel.getId());
        marker.setVisible(markerModel.isVisible());
        marker.setRotation((float) markerModel.getRotation());
        // Stores the id as a string, so id 42 becomes "42", which BMarkerManager.onPressed parses
        // back to identify a tapped marker.
        marker.setMetaDataElement(markerModel.getMetaKey(), Variant.fromString(String.valueOf(markerModel.getId())));
    }

    /**
     * Deletes the previous native style, builds a new one from the builder's current settings and
     * puts it on the marker; every style setter ends here.
     */
    private void resetMarkerStyle() {
        markerStyle.delete();
        markerStyle = markerStyleBuilder.buildStyle();
        marker.setStyle(markerStyle);
    }

    public void setColor(Color color) {
        // A null colour is ignored and the style stays as it was.
        if (color == null) {
            return;
        }
        markerStyleBuilder.setColor(color);
        resetMarkerStyle();
    }

    public Color getColor() {
        return this.color;
    }

    public void setAnchor(double dx, double dy) {
        markerStyleBuilder.setAnchorPoint((float) dx, (float) dy);
        resetMarkerStyle();
    }

    public void setSize(float sz) {
        // Zero or negative sizes are ignored, so the builder keeps its last accepted size.
        if (sz <= 0) {
            return;
        }
        markerStyleBuilder.setSize(sz);
        resetMarkerStyle();
    }

    public float getSize() {
        // Read from the builder, so it reflects the latest accepted setSize.
        return markerStyleBuilder.getSize();
    }

    public float getClickSize() {
        return markerStyleBuilder.getClickSize();
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public boolean isVisible() {
        return marker.isVisible();
    }

    public void setBitmap(byte[] bytes) {
        // Null or empty input is ignored; otherwise the bytes are decoded as an Android image and
        // converted to a Carto bitmap before the style is rebuilt.
        if (bytes == null || bytes.length == 0) {
            return;
        } else {
            this.bitmap = BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        if (this.bitmap != null) {
            markerStyleBuilder.setBitmap(this.bitmap);
            resetMarkerStyle();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap is stored, but the style keeps its previous image.
        if (this.bitmap != null) {
            markerStyleBuilder.setBitmap(this.bitmap);
            resetMarkerStyle();
        }
    }

    public void setPosition(double latitude, double longitude) {
        // Arguments come as latitude then longitude and are swapped into MapPos order; the old
        // projected position is freed first.
        position.delete();
        position = projection.fromWgs84(new MapPos(longitude, latitude));
        marker.setPos(position);
    }

    /**
     * Converts the stored projected position back to WGS84, where x is longitude and y is
     * latitude.
     */
    public MapPos getMarkerPosition() {
        return projection.toWgs84(this.position);
    }

    /**
     * Returns the stored object itself, which the next setPosition or delete frees.
     */
    public MapPos getMarkerPositionOnMap() {
        return this.position;
    }

    public Map<String, Double> getLocation() {
        MapPos wgs84Position = projection.toWgs84(position);
        Map<String, Double> locationMap = new HashMap<String, Double>();
        // The WGS84 y is latitude and x is longitude.
        locationMap.put("latitude", wgs84Position.getY());
        locationMap.put("longitude", wgs84Position.getX());
        return locationMap;
    }

    public void setRotation(double rotation) {
        marker.setRotation((float) rotation);
    }

    public double getRotation() {
        return marker.getRotation();
    }

    public void setPlacementPriority(int placementPriority) {
        // Negative priorities are ignored.
        if (placementPriority < 0) {
            return;
        }
        markerStyleBuilder.setPlacementPriority(placementPriority);
        resetMarkerStyle();
    }

    public void delete() {
        if (bitmap != null) {
            bitmap.delete();
        }
        marker.delete();
        position.delete();
        markerStyle.delete();
        markerStyleBuilder.delete();
    }

    public Marker getMarker() {
        return marker;
    }

    public MarkerStyle getMarkerStyle() {
        return this.markerStyle;
    }

    public long getMarkerId() {
        return this.marker.getId();
    }

    public String getMetaKey() {
        return this.metaKey;
    }
}
