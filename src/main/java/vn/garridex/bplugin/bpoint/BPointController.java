/*
 * Wraps one map point built from a BPointModel. The constructor turns the model's style fields
 * into a PointStyleBuilder, projects its WGS84 latitude and longitude into the map projection, and
 * creates the Point. The model id becomes the element id and is also stored as a string metadata
 * value under the model's metaKey. The builder is kept for the controller's lifetime, so each
 * setter changes one builder field and resetPointStyle rebuilds the whole style from it, keeping
 * the other settings. delete releases every held object and must be the last call.
 */
package vn.garridex.bplugin.bpoint;

import android.graphics.BitmapFactory;

import com.carto.core.MapPos;
import com.carto.core.Variant;
import com.carto.graphics.Bitmap;
import com.carto.graphics.Color;
import com.carto.projections.Projection;
import com.carto.styles.PointStyle;
import com.carto.styles.PointStyleBuilder;
import com.carto.utils.BitmapUtils;
import com.carto.vectorelements.Point;

import java.util.HashMap;
import java.util.Map;

import vn.garridex.bplugin.bmodel.BPointModel;

public class BPointController {

    private final Projection projection;
    private String metaKey;
    private Point point;
    private PointStyle pointStyle;
    /**
     * Holds the current style settings, so a rebuilt style keeps the earlier size, click size,
     * colour and bitmap.
     */
    private PointStyleBuilder pointStyleBuilder;
    /**
     * Projected map coordinates, not WGS84; setPosition replaces and releases it.
     */
    private MapPos position;
    private Bitmap bitmap;
    private Color color;

    public BPointController(BPointModel pointModel, Projection projection) {
        this.projection = projection;

        metaKey = pointModel.getMetaKey();
        pointStyleBuilder = new PointStyleBuilder();

        bitmap = pointModel.getBitmap();
        if (bitmap != null) {
            pointStyleBuilder.setBitmap(bitmap);
        }

        color = null;
        // A colour code of -1 means no colour is set, so the builder keeps its default. Other
        // codes are narrowed to int, keeping their low 32 bits.
        if (pointModel.getColorCode() != -1L) {
            color = new Color((int) pointModel.getColorCode());
            pointStyleBuilder.setColor(color);
        }

        pointStyleBuilder.setSize((float) pointModel.getSize());
        pointStyleBuilder.setClickSize((float) pointModel.getClickSize());

        pointStyle = pointStyleBuilder.buildStyle();

        double latitude = pointModel.getLatitude();
        double longitude = pointModel.getLongitude();
        // MapPos takes x first, so longitude goes before latitude; fromWgs84 converts into the
        // projection's coordinates.
        position = this.projection.fromWgs84(new MapPos(longitude, latitude));

        point = new Point(position, pointStyle);
        point.setId(pointModel.getId());
        // The id is stored as a string under the metaKey so BPointManager.onPressed can find the
        // key on a tapped point and parse the id back.
        point.setMetaDataElement(
                pointModel.getMetaKey(),
                Variant.fromString(String.valueOf(pointModel.getId()))
        );
    }

    /**
     * Releases the current style, builds a new one from the builder and assigns it, so the point
     * does not keep the released style.
     */
    private void resetPointStyle() {
        pointStyle.delete();
        pointStyle = pointStyleBuilder.buildStyle();
        point.setStyle(pointStyle);
    }

    public void setColor(Color color) {
        if (color == null) return;
        pointStyleBuilder.setColor(color);
        resetPointStyle();
    }

    public Color getColor() {
        return color;
    }

    public void setSize(float size) {
        // Zero and negative sizes are ignored and the current style stays.
        if (size <= 0) return;
        pointStyleBuilder.setSize(size);
        resetPointStyle();
    }

    public float getSize() {
        return pointStyleBuilder.getSize();
    }

    public float getClickSize() {
        return pointStyleBuilder.getClickSize();
    }

    public void setBitmap(byte[] icon) {
        // Null, empty or undecodable bytes leave the bitmap and style unchanged.
        if (icon != null && icon.length != 0) {
            android.graphics.Bitmap cacheBitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            if (cacheBitmap != null) {
                bitmap = BitmapUtils.createBitmapFromAndroidBitmap(cacheBitmap);
                pointStyleBuilder.setBitmap(bitmap);
                resetPointStyle();
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // The field is replaced even when the argument is null, but the builder and style change
        // only for a non-null bitmap.
        this.bitmap = bitmap;
        if (bitmap != null) {
            pointStyleBuilder.setBitmap(bitmap);
            resetPointStyle();
        }
    }

    public void setPosition(double latitude, double longitude) {
        // The previous projected position is released before it is replaced.
        position.delete();
        position = projection.fromWgs84(new MapPos(longitude, latitude));
        point.setPos(position);
    }

    public MapPos getPointPosition() {
        // Converts the stored projected position back to WGS84, with longitude as x and latitude
        // as y.
        return projection.toWgs84(position);
    }

    public MapPos getPointPositionOnMap() {
        return position;
    }

    public Map<String, Double> getLocation() {
        MapPos wgs84Pos = projection.toWgs84(position);
        Map<String, Double> location = new HashMap<>();
        // y of the WGS84 position is latitude and x is longitude, matching the order used when
        // projecting in the constructor.
        location.put("latitude", wgs84Pos.getY());
        location.put("longitude", wgs84Pos.getX());
        return location;
    }

    /**
     * Releases the bitmap, point, position, style and builder; no other method may be called
     * afterwards.
     */
    public void delete() {
        // A point may have no bitmap.
        if (bitmap != null) {
            bitmap.delete();
        }
        point.delete();
        position.delete();
        pointStyle.delete();
        pointStyleBuilder.delete();
    }

    public Point getPoint() {
        return point;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public long getPointId() {
        return point.getId();
    }

    public String getMetaKey() {
        return metaKey;
    }
}
