/*
 * Builds one map balloon popup from a BBalloonModel and keeps the style builder, the built style,
 * the projected position and the popup so they can be changed and released later. The constructor
 * copies model fields into the builder, builds the style, projects the WGS84 latitude and
 * longitude into map coordinates, and creates the popup with its id, visibility, rotation and a
 * metadata entry holding the id. Style changes go back through the kept builder and rebuild the
 * style; position changes replace the projected MapPos. After delete() the controller holds only
 * released objects, so no other method may be called.
 */
package vn.garridex.bplugin.bballoon_popup;

import com.carto.core.MapPos;
import com.carto.core.Variant;
import com.carto.graphics.Color;
import com.carto.projections.Projection;
import com.carto.styles.BalloonPopupMargins;
import com.carto.styles.BalloonPopupStyle;
import com.carto.styles.BalloonPopupStyleBuilder;
import com.carto.vectorelements.BalloonPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.garridex.bplugin.bmodel.BBalloonModel;

public class BBalloonPopupController {
    private final Projection projection;
    private final BBalloonModel model;
    private String metaKey;
    private BalloonPopupStyleBuilder balloonPopupStyleBuilder;
    private BalloonPopupStyle balloonPopupStyle;
    private MapPos position;
    private BalloonPopup balloonPopup;

    public BBalloonPopupController(BBalloonModel model, Projection projection) {
        this.projection = projection;
        this.model = model;
        this.metaKey = model.getMetaKey();
        this.balloonPopupStyleBuilder = new BalloonPopupStyleBuilder();
        this.balloonPopupStyleBuilder.setAttachAnchorPoint((float) model.getAnchorX(), (float) model.getAnchorY());
        this.balloonPopupStyleBuilder.setPlacementPriority(model.getPlacementPriority());
        this.balloonPopupStyleBuilder.setScaleWithDPI(model.isScaleWithDPI());
        this.balloonPopupStyleBuilder.setHideIfOverlapped(model.isHideIfOverlapped());
        this.balloonPopupStyleBuilder.setCausesOverlap(model.isCauseOverlap());
        // A color code of -1 leaves the builder's default; any other value is cast to int, keeping
        // its low 32 bits, so 0xFFFF0000 becomes -65536.
        if (model.getStrokeColorCode() != -1) this.balloonPopupStyleBuilder.setStrokeColor(new Color((int) model.getStrokeColorCode()));
        this.balloonPopupStyleBuilder.setStrokeWidth(model.getStrokeWidth());
        this.balloonPopupStyleBuilder.setTriangleHeight(model.getTriangleHeight());
        this.balloonPopupStyleBuilder.setTriangleWidth(model.getTriangleWidth());
        this.balloonPopupStyleBuilder.setCornerRadius(model.getCornerRadiusInDP());
        List<Integer> buttonMargins = model.getButtonMargins();
        // Each margin list is read at indexes 0 to 3; a list with fewer than four entries throws
        // IndexOutOfBoundsException.
        this.balloonPopupStyleBuilder.setButtonMargins(new BalloonPopupMargins(buttonMargins.get(0), buttonMargins.get(1), buttonMargins.get(2), buttonMargins.get(3)));
        if (model.getCenterBackgroundColorCode() != -1) this.balloonPopupStyleBuilder.setColor(new Color((int) model.getCenterBackgroundColorCode()));
        this.balloonPopupStyleBuilder.setTitleWrap(model.isTitleWrap());
        this.balloonPopupStyleBuilder.setTitleFontSize(model.getTitleFontSize());
        String titleField = model.getTitleField();
        List<Integer> titleMargins = model.getTitleMargins();
        this.balloonPopupStyleBuilder.setTitleMargins(new BalloonPopupMargins(titleMargins.get(0), titleMargins.get(1), titleMargins.get(2), titleMargins.get(3)));
        if (model.getTitleColorCode() != -1) this.balloonPopupStyleBuilder.setTitleColor(new Color((int) model.getTitleColorCode()));
        this.balloonPopupStyleBuilder.setDescriptionWrap(model.isDescriptionWrap());
        this.balloonPopupStyleBuilder.setDescriptionFontSize(model.getDescriptionFontSize());
        String descriptionField = model.getDescriptionField();
        List<Integer> descriptionMargins = model.getDescriptionMargins();
        this.balloonPopupStyleBuilder.setDescriptionMargins(new BalloonPopupMargins(descriptionMargins.get(0), descriptionMargins.get(1), descriptionMargins.get(2), descriptionMargins.get(3)));
        if (model.getDescriptionColorCode() != -1) this.balloonPopupStyleBuilder.setDescriptionColor(new Color((int) model.getDescriptionColorCode()));
        List<Integer> rightMargins = model.getRightMargins();
        this.balloonPopupStyleBuilder.setRightMargins(new BalloonPopupMargins(rightMargins.get(0), rightMargins.get(1), rightMargins.get(2), rightMargins.get(3)));
        if (model.getRightBackgroundColorCode() != -1) this.balloonPopupStyleBuilder.setRightColor(new Color((int) model.getRightBackgroundColorCode()));
        // A null bitmap leaves the builder's image unset.
        if (model.getRightBitmap() != null) this.balloonPopupStyleBuilder.setRightImage(model.getRightBitmap());
        List<Integer> leftMargins = model.getLeftMargins();
        this.balloonPopupStyleBuilder.setLeftMargins(new BalloonPopupMargins(leftMargins.get(0), leftMargins.get(1), leftMargins.get(2), leftMargins.get(3)));
        if (model.getLeftBackgroundColorCode() != -1) this.balloonPopupStyleBuilder.setLeftColor(new Color((int) model.getLeftBackgroundColorCode()));
        if (model.getLeftBitmap() != null) this.balloonPopupStyleBuilder.setLeftImage(model.getLeftBitmap());
        // Later builder changes only reach the popup once resetBalloonPopupStyle builds a new
        // style from it.
        this.balloonPopupStyle = this.balloonPopupStyleBuilder.buildStyle();
        final double latitude = model.getLatitude();
        final double longitude = model.getLongitude();
        // MapPos takes x before y, so longitude goes first; the projection turns WGS84 degrees
        // into the map's own coordinates.
        this.position = this.projection.fromWgs84(new MapPos(longitude, latitude));
        this.balloonPopup = new BalloonPopup(this.position, this.balloonPopupStyle, titleField, descriptionField);
        this.balloonPopup.setId(model.getId());
        this.balloonPopup.setVisible(model.isVisible());
        this.balloonPopup.setRotation((float) model.getRotation());
        // The id is stored as a decimal string under the model's meta key;
        // BBalloonPopupManager.onPressed finds that key on a pressed popup and parses the id back
        // with Long.parseLong.
        this.balloonPopup.setMetaDataElement(model.getMetaKey(), Variant.fromString(String.valueOf(model.getId())));
    }

    private void resetBalloonPopupStyle() {
        // The old style is released before the rebuild, and the popup is switched to the new style
        // in the next step.
        this.balloonPopupStyle.delete();
        this.balloonPopupStyle = this.balloonPopupStyleBuilder.buildStyle();
        this.balloonPopup.setStyle(this.balloonPopupStyle);
    }

    public void setVisible(boolean visible) {
        this.balloonPopup.setVisible(visible);
    }

    public boolean isVisible() {
        return this.balloonPopup.isVisible();
    }

    public void setPosition(double latitude, double longitude) {
        // Any object returned earlier by getBallonPopupPositionOnMap is deleted here and must not
        // be used afterwards.
        this.position.delete();
        this.position = this.projection.fromWgs84(new MapPos(longitude, latitude));
        this.balloonPopup.setPos(this.position);
    }

    public MapPos getBallonPopupPosition() {
        // The result is in WGS84 degrees with longitude as x and latitude as y, as getLocation
        // reads them.
        return this.projection.toWgs84(this.position);
    }

    public MapPos getBallonPopupPositionOnMap() {
        // Returns the held object itself in map coordinates; setPosition and delete release it.
        return this.position;
    }

    public Map<String, Double> getLocation() {
        final MapPos convertedPos = this.projection.toWgs84(this.position);
        Map<String, Double> location = new HashMap<>();
        location.put("latitude", convertedPos.getY());
        location.put("longitude", convertedPos.getX());

        return location;
    }

    public void setRotation(double rotation) {
        this.balloonPopup.setRotation((float) rotation);
    }

    public double getRotation() {
        return this.balloonPopup.getRotation();
    }

    public void setPlacementPriority(int priority) {

        // Negative priorities are ignored and the current style stays in place.
        if (priority < 0) return;

        this.balloonPopupStyleBuilder.setPlacementPriority(priority);
        resetBalloonPopupStyle();
    }

    public void delete() {
        // Releases the model and each Carto object this controller created; every getter reads
        // released objects from here on.
        this.model.delete();
        this.balloonPopup.delete();
        this.position.delete();
        this.balloonPopupStyle.delete();
        this.balloonPopupStyleBuilder.delete();
    }

    public BalloonPopup getBalloonPopup() {
        return this.balloonPopup;
    }

    public BalloonPopupStyle getBalloonPopupStyle() {
        return this.balloonPopupStyle;
    }

    /**
     * Read back from the popup, where the constructor set it to the model id; the manager uses it
     * as the inner map key.
     */
    public long getBalloonPopupId() {
        return this.balloonPopup.getId();
    }

    public String getMetaKey() {
        return this.metaKey;
    }
}
