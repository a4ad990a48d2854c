// Stand-in for the map engine's TextStyleBuilder: collects a text's settings (font size 12 to
// start with) and builds TextStyle objects from them.
package com.carto.styles;

import com.carto.graphics.Color;

/**
 * Builds TextStyle objects from colour, placement priority and font size only; the anchor point,
 * orientation, scaling, flipping, render scale, line breaking, border, stroke, background, margins
 * and text field it stores are dropped, unlike the map engine's builder, whose text styles carry
 * them.
 */
public class TextStyleBuilder extends BillboardStyleBuilder {
    private float fontSize = 12;
    private float anchorPointX;
    private float anchorPointY;
    private BillboardOrientation orientationMode;
    private BillboardScaling scalingMode;
    private boolean flippable;
    private float renderScale;
    private boolean breakLines;
    private float borderWidth;
    private float strokeWidth;
    private String textField;
    private TextMargins textMargins;
    private Color backgroundColor;
    private Color strokeColor;
    private Color borderColor;

    public TextStyleBuilder() {
    }

    public synchronized float getFontSize() {
        return fontSize;
    }

    public synchronized void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public synchronized void setAnchorPoint(float anchorPointX, float anchorPointY) {
        this.anchorPointX = anchorPointX;
        this.anchorPointY = anchorPointY;
    }

    public synchronized void setOrientationMode(BillboardOrientation orientationMode) {
        this.orientationMode = orientationMode;
    }

    public synchronized void setScalingMode(BillboardScaling scalingMode) {
        this.scalingMode = scalingMode;
    }

    public synchronized void setFlippable(boolean flippable) {
        this.flippable = flippable;
    }

    public synchronized void setRenderScale(float renderScale) {
        this.renderScale = renderScale;
    }

    public synchronized void setBreakLines(boolean breakLines) {
        this.breakLines = breakLines;
    }

    public synchronized void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public synchronized void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public synchronized void setTextField(String textField) {
        this.textField = textField;
    }

    public synchronized void setTextMargins(TextMargins textMargins) {
        this.textMargins = textMargins;
    }

    public synchronized void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public synchronized void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public synchronized void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public synchronized TextStyle buildStyle() {
        return new TextStyle(getColor(), getPlacementPriority(), fontSize);
    }
}
