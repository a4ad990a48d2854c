/*
 * Wraps one map line built from a BLineModel. The constructor sets colour, join type, width and
 * stretch factor on a LineStyleBuilder and converts each location map, read by its "longitude" and
 * "latitude" keys, from WGS84 into the map projection. It then creates a Line carrying the model's
 * visibility and id. The builder is kept, so setColor and setWidth change one field and rebuild
 * the whole style. delete releases the line and the builder.
 */
package vn.garridex.bplugin.bpolyline;

import com.carto.core.MapPos;
import com.carto.core.MapPosVector;
import com.carto.graphics.Color;
import com.carto.projections.Projection;
import com.carto.styles.LineStyleBuilder;
import com.carto.vectorelements.Line;

import java.util.Map;

import vn.garridex.bplugin.bmodel.BLineModel;

public class BLineController {

    private final Projection projection;
    private String metaKey;
    private LineStyleBuilder lineStyleBuilder;
    private Line line;

    public BLineController(BLineModel lineModel, Projection projection) {
        this.projection = projection;

        metaKey = lineModel.getMetaKey();
        lineStyleBuilder = new LineStyleBuilder();
        // The long colour code is narrowed to int, keeping its low 32 bits.
        lineStyleBuilder.setColor(new Color((int) lineModel.getColorCode()));
        lineStyleBuilder.setLineJoinType(lineModel.getLineJoinType());
        lineStyleBuilder.setWidth((float) lineModel.getWidth());
        lineStyleBuilder.setStretchFactor((float) lineModel.getStretchFactor());

        MapPosVector mapPosVector = new MapPosVector();
        MapPos mapPos;
        for (Map<String, Double> location : lineModel.getLocations()) {
            // MapPos takes longitude as x and latitude as y.
            mapPos = new MapPos(location.get("longitude"), location.get("latitude"));
            mapPos = this.projection.fromWgs84(mapPos);
            mapPosVector.add(mapPos);
        }

        line = new Line(mapPosVector, lineStyleBuilder.buildStyle());
        line.setVisible(lineModel.isVisible());
        line.setId(lineModel.getLineId());
    }

    public void setColor(Color color) {
        if (color == null) return;
        lineStyleBuilder.setColor(color);
        line.setStyle(lineStyleBuilder.buildStyle());
    }

    public void setWidth(float width) {
        // Zero and negative widths are ignored and the current style stays.
        if (width <= 0) return;
        lineStyleBuilder.setWidth(width);
        line.setStyle(lineStyleBuilder.buildStyle());
    }

    public void setVisible(boolean isVisible) {
        line.setVisible(isVisible);
    }

    public MapPosVector getMapPosVector() {
        return line.getPoses();
    }

    public void delete() {
        line.delete();
        lineStyleBuilder.delete();
    }

    public Line getLine() {
        return line;
    }

    public LineStyleBuilder getLineStyleBuilder() {
        return lineStyleBuilder;
    }

    public long getLineId() {
        return line.getId();
    }

    public String getMetaKey() {
        return metaKey;
    }
}
