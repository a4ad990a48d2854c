/*
 * Draws one map border as a pair of lines on its own vector layer, which is shown from zoom 5 up.
 * renderMapBorder replaces any border already drawn: it clears the source, turns the string into
 * coordinates with PolyUtil.decode, projects them, and adds a wide outline line and a narrow inner
 * line along the same path. removeAllBorders only clears the elements, while removeAll deletes the
 * native layer and its source.
 */
package vn.garridex.bplugin.blayer;

import com.carto.core.MapPos;
import com.carto.core.MapPosVector;
import com.carto.core.MapRange;
import com.carto.datasources.LocalVectorDataSource;
import com.carto.graphics.Color;
import com.carto.layers.VectorLayer;
import com.carto.projections.Projection;
import com.carto.styles.LineEndType;
import com.carto.styles.LineJoinType;
import com.carto.styles.LineStyle;
import com.carto.styles.LineStyleBuilder;
import com.carto.vectorelements.Line;

import java.util.List;

import vn.garridex.bplugin.bmodel.BLatLng;
import vn.garridex.bplugin.utils.PolyUtil;
import vn.garridex.bplugin.utils.Utils;

public class BMBorderLayer {
    private VectorLayer vector;
    private LocalVectorDataSource source;
    private Projection projection;

    public BMBorderLayer(Projection projection){
        this.source = new LocalVectorDataSource(projection);
        this.projection = projection;
        this.initVectorLayer();
    }

    private void initVectorLayer(){
        vector = new VectorLayer(this.source);
        vector.setVisibleZoomRange(new MapRange(5, 24));
        vector.setVisible(true);
    }

    /**
     * A null or empty string still clears the previous border, so calling this with one hides the
     * border.
     */
    public void renderMapBorder(String mBorder){
        removeAllBorders();
        if(Utils.checkStringIsNullOrEmpty(mBorder)){
            return;
        }
        List<BLatLng> decodePolyLine = PolyUtil.decode(mBorder);
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setColor(new Color(0xFFFFFFFF));
        lineStyleBuilder.setLineJoinType(LineJoinType.LINE_JOIN_TYPE_ROUND);
        lineStyleBuilder.setLineEndType(LineEndType.LINE_END_TYPE_ROUND);
        lineStyleBuilder.setStretchFactor(2f);
        lineStyleBuilder.setWidth(2f);
        // The builder is reused, so the second style keeps the round joins, round ends and stretch
        // factor and changes only color and width: 6 for the outline against 2 for the inner line.
        LineStyle childLineStyle = lineStyleBuilder.buildStyle();

        lineStyleBuilder.setColor(new Color(0xFF34B67A));
        lineStyleBuilder.setWidth(6f);
        LineStyle lineStyle = lineStyleBuilder.buildStyle();

        MapPosVector outlineVectorPosition = new MapPosVector();
        MapPosVector vectorPosition = new MapPosVector();
        for (BLatLng itLL: decodePolyLine) {
            // Each point is projected twice with different Z values, 0.2 for the inner line and
            // 0.1 for the outline, so the two lines sit at separate heights.
            MapPos vectorPos = this.projection.fromWgs84(new MapPos(itLL.longitude, itLL.latitude, 0.2f));
            MapPos outlinePos = this.projection.fromWgs84(new MapPos(itLL.longitude, itLL.latitude, 0.1f));
            vectorPosition.add(vectorPos);
            outlineVectorPosition.add(outlinePos);
        }
        // The outline is added to the source before the inner line.
        this.source.add(new Line (outlineVectorPosition, lineStyle));
        this.source.add(new Line (vectorPosition, childLineStyle));
    }

    public void removeAllBorders(){
        this.source.clear();
    }

    public void removeAll(){
        this.vector.delete();
        this.source.delete();
    }

    public VectorLayer getVector() {
        return vector;
    }
}
