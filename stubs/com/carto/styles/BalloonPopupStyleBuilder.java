// Stand-in for the map engine's BalloonPopupStyleBuilder: collects a balloon popup's settings and
// builds BalloonPopupStyle objects from them.
package com.carto.styles;

import com.carto.graphics.Bitmap;
import com.carto.graphics.Color;

/**
 * Collects every balloon popup setting under synchronized setters, but buildStyle hands only the
 * colour and placement priority to the new BalloonPopupStyle. The stroke, triangle, corner,
 * button, title, description and side margin, colour and image settings are stored and never read,
 * unlike the map engine's builder, whose balloon popup styles carry them.
 */
public class BalloonPopupStyleBuilder extends BillboardStyleBuilder {
    private float attachAnchorPointX;
    private float attachAnchorPointY;
    private Color strokeColor;
    private int strokeWidth;
    private int triangleWidth;
    private int triangleHeight;
    private int cornerRadius;
    private BalloonPopupMargins buttonMargins;
    private boolean titleWrap;
    private int titleFontSize;
    private BalloonPopupMargins titleMargins;
    private Color titleColor;
    private boolean descriptionWrap;
    private int descriptionFontSize;
    private BalloonPopupMargins descriptionMargins;
    private Color descriptionColor;
    private BalloonPopupMargins leftMargins;
    private Color leftColor;
    private Bitmap leftImage;
    private BalloonPopupMargins rightMargins;
    private Color rightColor;
    private Bitmap rightImage;

    public BalloonPopupStyleBuilder() {
    }

    public synchronized void setAttachAnchorPoint(float attachAnchorPointX, float attachAnchorPointY) {
        this.attachAnchorPointX = attachAnchorPointX;
        this.attachAnchorPointY = attachAnchorPointY;
    }

    public synchronized void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public synchronized void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public synchronized void setTriangleWidth(int triangleWidth) {
        this.triangleWidth = triangleWidth;
    }

    public synchronized void setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
    }

    public synchronized void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public synchronized void setButtonMargins(BalloonPopupMargins buttonMargins) {
        this.buttonMargins = buttonMargins;
    }

    public synchronized void setTitleWrap(boolean titleWrap) {
        this.titleWrap = titleWrap;
    }

    public synchronized void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public synchronized void setTitleMargins(BalloonPopupMargins titleMargins) {
        this.titleMargins = titleMargins;
    }

    public synchronized void setTitleColor(Color titleColor) {
        this.titleColor = titleColor;
    }

    public synchronized void setDescriptionWrap(boolean descriptionWrap) {
        this.descriptionWrap = descriptionWrap;
    }

    public synchronized void setDescriptionFontSize(int descriptionFontSize) {
        this.descriptionFontSize = descriptionFontSize;
    }

    public synchronized void setDescriptionMargins(BalloonPopupMargins descriptionMargins) {
        this.descriptionMargins = descriptionMargins;
    }

    public synchronized void setDescriptionColor(Color descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public synchronized void setLeftMargins(BalloonPopupMargins leftMargins) {
        this.leftMargins = leftMargins;
    }

    public synchronized void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
    }

    public synchronized void setLeftImage(Bitmap leftImage) {
        this.leftImage = leftImage;
    }

    public synchronized void setRightMargins(BalloonPopupMargins rightMargins) {
        this.rightMargins = rightMargins;
    }

    public synchronized void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
    }

    public synchronized void setRightImage(Bitmap rightImage) {
        this.rightImage = rightImage;
    }

    public synchronized BalloonPopupStyle buildStyle() {
        return new BalloonPopupStyle(getColor(), getPlacementPriority());
    }
}
