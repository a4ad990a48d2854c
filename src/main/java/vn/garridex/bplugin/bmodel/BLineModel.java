/*
 * Describes a map polyline: id, meta key, width, visibility, colour, stretch factor, a numeric
 * join-type index, and the list of points. fromJson turns a loosely typed map into this model and
 * returns null when there is nothing to draw. getLineJoinType turns the stored index into Carto's
 * line join enum when the style is built.
 */
package vn.garridex.bplugin.bmodel;

import com.carto.styles.LineJoinType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BLineModel {

    private long lineId;
    private String metaKey;
    private double width;

    private boolean visible;
    private long colorCode;
    private double stretchFactor;
    private int lineJoinTypeIndex;

    private List<Map<String, Double>> locations;

    public BLineModel(long lineId, String metaKey, double width,
                      boolean visible, long colorCode, double stretchFactor, int lineJoinTypeIndex, List<Map<String, Double>> locations) {
        this.lineId = lineId;
        this.metaKey = metaKey;
        this.width = width;
        this.visible = visible;
        this.colorCode = colorCode;
        this.stretchFactor = stretchFactor;
        this.lineJoinTypeIndex = lineJoinTypeIndex;
        this.locations = locations;
    }

    /**
     * Returns null for a null map or for a missing or empty "locations" list, so every model it
     * builds has at least one point.
     */
    public static BLineModel fromJson(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        List<Map<String, Double>> locations = (List<Map<String, Double>>) map.get("locations");
        if (locations == null || locations.size() == 0) {
            return null;
        }

        // Copies into a new list so that the model's list is separate from the caller's, while
        // each point map is still shared.
        List<Map<String, Double>> latLongList = new ArrayList<>();
        for (Map<String, Double> location : locations) {
            latLongList.add(location);
        }

        // The (double), (boolean) and (int) casts unbox through Double, Boolean and Integer. A
        // width sent as Integer 3, for example, throws ClassCastException, and a missing key
        // throws NullPointerException.
        return new BLineModel(
                Long.parseLong(String.valueOf(map.get("lineId"))),
                String.valueOf(map.get("metaKey")),
                (double) map.get("width"),
                (boolean) map.get("visible"),
                Long.parseLong(String.valueOf(map.get("colorCode"))),
                (double) map.get("stretchFactor"),
                (int) map.get("lineJoinTypeIndex"),
                latLongList
        );
    }

    public long getLineId() {
        return lineId;
    }

    public String getMetaKey() {
        return metaKey;
    }

    public double getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public long getColorCode() {
        return colorCode;
    }

    public double getStretchFactor() {
        return stretchFactor;
    }

    public int getLineJoinTypeIndex() {
        return lineJoinTypeIndex;
    }

    /**
     * Index 1 gives bevel, 2 gives miter and 3 gives none. Any other value, including 0 and
     * out-of-range numbers, falls back to round.
     */
    public LineJoinType getLineJoinType() {
        LineJoinType type;
        switch (lineJoinTypeIndex) {
            case 1:
                type = LineJoinType.LINE_JOIN_TYPE_BEVEL;
                break;
            case 2:
                type = LineJoinType.LINE_JOIN_TYPE_MITER;
                break;
            case 3:
                type = LineJoinType.LINE_JOIN_TYPE_NONE;
                break;
            default:
                type = LineJoinType.LINE_JOIN_TYPE_ROUND;
                break;
        }
        return type;
    }

    public List<Map<String, Double>> getLocations() {
        return locations;
    }
}
