/*
 * Wraps one Carto Text label built from a BTextModel. The constructor copies the model's style
 * settings into a TextStyleBuilder and builds a TextStyle from it. It then projects the model's
 * WGS84 latitude and longitude into the map projection and creates the Text, giving it the model's
 * id and a metadata entry under the model's meta key. Style setters change the kept builder and
 * rebuild the style through resetTextStyle, while position, rotation and visibility go straight to
 * the Text. The native text, position, style and builder are owned here and released together by
 * delete().
 */
package vn.garridex.bplugin.btext;

import com.carto.core.MapPos;
import com.carto.core.Variant;
import com.carto.graphics.Color;
import com.carto.projections.Projection;
import com.carto.styles.TextMargins;
import com.carto.styles.TextStyle;
import com.carto.styles.TextStyleBuilder;
import com.carto.vectorelements.Text;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.garridex.bplugin.bmodel.BTextModel;

public class BTextController {
    private final Projection projection;
    private String metaKey;
    /**
     * The builder is kept for the controller's whole life so each later style setter starts from
     * every earlier setting.
     */
    private TextStyleBuilder textStyleBuilder;
    private TextStyle textStyle;
    private Text text;
    /**
     * Holds the position in map projection coordinates, not WGS84.
     */
    private MapPos position;

    public BTextController(BTextModel textModel, Projection projection) {
        this.projection = projection;
        this.metaKey = textModel.getMetaKey();
        textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setAnchorPoint(
                (float) textModel.getAnchorX(),
                (float) textModel.getAnchorY());
        textStyleBuilder.setPlacementPriority(textModel.getPlacementPriority());
        textStyleBuilder.setOrientationMode(textModel.getBillboardOrientation());
        textStyleBuilder.setScalingMode(textModel.getBillboardScalingMode());
        textStyleBuilder.setScaleWithDPI(textModel.isScaleWithDPI());
        textStyleBuilder.setHideIfOverlapped(textModel.isHideIfOverlapped());
        textStyleBuilder.setCausesOverlap(textModel.isCauseOverlap());
        textStyleBuilder.setFlippable(textModel.isSetFlippable());
        textStyleBuilder.setRenderScale((float) textModel.getRenderScale());
        textStyleBuilder.setBreakLines(textModel.isBreakLines());
        textStyleBuilder.setBorderWidth((float) textModel.getBorderWidth());
        textStyleBuilder.setFontSize((float) textModel.getFontSize());
        textStyleBuilder.setStrokeWidth((float) textModel.getStrokeWidth());
        textStyleBuilder.setTextField(textModel.getTextField());

        // The model must supply at least four margins, or get() throws IndexOutOfBoundsException;
        // they go to TextMargins in list order.
        List<Integer> tmpTextMargins = textModel.getTextMargins();
        TextMargins textMargins =
                new TextMargins(
                        tmpTextMargins.get(0),
                        tmpTextMargins.get(1),
                        tmpTextMargins.get(2),
                        tmpTextMargins.get(3));
        textStyleBuilder.setTextMargins(textMargins);

        // A code of -1 means unset and leaves the builder default; any other value is narrowed to
        // int, keeping its low 32 bits, before building the Color. The same rule applies to the
        // background, stroke and border colours below.
        if (textModel.getColorCode() != -1) {
            Color textColor = new Color((int) textModel.getColorCode());
            textStyleBuilder.setColor(textColor);
        }
        if (textModel.getBackgroundColorCode() != -1) {
            Color backgroundColor = new Color((int) textModel.getBackgroundColorCode());
            textStyleBuilder.setBackgroundColor(backgroundColor);
        }
        if (textModel.getStrokeColorCode() != -1) {
            Color strokeColor = new Color((int) textModel.getStrokeColorCode());
            textStyleBuilder.setStrokeColor(strokeColor);
        }
        if (textModel.getBorderColorCode() != -1) {
            Color borderColor = new Color((int) textModel.getBorderColorCode());
            textStyleBuilder.setBorderColor(borderColor);
        }

        this.textStyle = textStyleBuilder.buildStyle();

        double latitude = textModel.getLatitude();
        double longitude = textModel.getLongitude();

        // MapPos takes x then y, so longitude comes first, the reverse of the getters above.
        this.position = this.projection.fromWgs84(new MapPos(longitude, latitude));

        this.text = new Text(this.position, this.textStyle, textModel.getTextField());
        this.text.setId(textModel.getId());
        this.text.setVisible(textModel.isVisible());
        this.text.setRotation((float) textModel.getRotation());

        // Stores the id as a decimal string; BTextManager.onPressed reads it back with
        // Long.parseLong to report taps.
        this.text.setMetaDataElement(textModel.getMetaKey(),
                Variant.fromString(String.valueOf(textModel.getId())));
    }

    // need to call to apply style
    private void resetTextStyle() {
        // Frees the previous style before building its replacement; setStyle then points the Text
        // at the new one.
        this.textStyle.delete();
        this.textStyle = this.textStyleBuilder.buildStyle();
        this.text.setStyle(this.textStyle);
    }

    public void setColor(Color color) {
        // A null colour is ignored and the style stays unchanged.
        if (color == null) {
            return;
        }
        textStyleBuilder.setColor(color);
        resetTextStyle();
    }

    public Color getColor() {
        return textStyleBuilder.getColor();
    }

    public void setAnchor(double x, double y) {
        textStyleBuilder.setAnchorPoint((float) x, (float) y);
        resetTextStyle();
    }

    public void setFontSize(float fontSize) {
        // Zero and negative sizes are ignored silently.
        if (fontSize <= 0) {
            return;
        }
        textStyleBuilder.setFontSize(fontSize);
        resetTextStyle();
    }

    public float getFontSize() {
        return textStyleBuilder.getFontSize();
    }

    public void setVisible(boolean visible) {
        this.text.setVisible(visible);
    }

    public boolean isVisible() {
        return this.text.isVisible();
    }

    public void setPosition(double lat, double lon) {
        // Frees the old position first, so a MapPos obtained earlier from getTextPositionOnMap
        // must not be used after this call.
        this.position.delete();
        this.position = this.projection.fromWgs84(new MapPos(lon, lat));
        this.text.setPos(this.position);
    }

    // WGS84
    public MapPos getTextPosition() {
        // Returns a newly projected WGS84 point, with x as longitude and y as latitude.
        return this.projection.toWgs84(this.position);
    }

    // map layer
    public MapPos getTextPositionOnMap() {
        return this.position;
    }

    /**
     * Converts the position back to WGS84 and reports it under the keys "latitude" and
     * "longitude".
     */
    public Map<String, Double> getLocation() {
        MapPos point = this.projection.toWgs84(this.position);
        Map<String, Double> returnMap = new HashMap<>();
        returnMap.put("latitude", point.getY());
        returnMap.put("longitude", point.getX());
        return returnMap;
    }

    public void setRotation(double rotation) {
        this.text.setRotation((float) rotation);
    }

    public double getRotation() {
        return this.text.getRotation();
    }

    public void setPlacementPriority(int priority) {
        // Negative priorities are ignored, while zero is accepted.
        if (priority < 0) {
            return;
        }
        textStyleBuilder.setPlacementPriority(priority);
        resetTextStyle();
    }

    /**
     * Frees all four native objects, so the Text should already be out of any data source;
     * BTextManager removes it first.
     */
    public void delete() {
        this.text.delete();
        this.position.delete();
        this.textStyle.delete();
        this.textStyleBuilder.delete();
    }

    public Text getText() {
        return this.text;
    }

    public TextStyle getTextStyle() {
        return this.textStyle;
    }

    public long getTextId() {
        return this.text.getId();
    }

    public String getMetaKey() {
        return metaKey;
    }

}
