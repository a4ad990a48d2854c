/*
 * A round white 48dp button that shows the compass icon above the map. Tapping it animates the map
 * back to north-up over 0.5 s when the map is rotated. rotateCompass animates the icon from the
 * last angle it received to the new one and remembers the new angle as the start of the next turn.
 * BContainer places the button through makeLayout and toggles it with hideView and showView.
 */
package vn.garridex.bplugin.default_components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.carto.ui.MapView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import vn.garridex.bplugin.bresources.BResources;
import vn.garridex.bplugin.utils.Utils;

public class BCompass {
    private CircleImageView compassButton;
    private int buttonSize;
    private float degree;
    private Bitmap compassBitmap;
    private final Handler uiThreadHandler;

    public BCompass(Context context, MapView baseMapView) {
        // The 48dp size is converted to pixels once and used as both the width and the height in
        // makeLayout.
        this.buttonSize = (int) Utils.convertDpToPixel(48.0f, context);
        this.compassButton = new CircleImageView(context);
        this.degree = 0.0f;

        // The bitmap has to be loaded before makeStyle puts it on the view.
        makeButtonBitmap();
        makeStyle();
        listenOnclick(baseMapView);

        uiThreadHandler = new Handler(Looper.getMainLooper());
    }

    private void makeButtonBitmap() {
        this.compassBitmap = BResources.getInstance().getAndroidIconCompassColor();
    }

    public void makeLayout(List<Integer> alignRules, List<Integer> margins) {
        RelativeLayout.LayoutParams menuBtnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuBtnLp.width = this.buttonSize;
        menuBtnLp.height = this.buttonSize;
        // Each rule is added with no anchor view; the margins list needs at least four entries, in
        // left, top, right, bottom order, and negative values are clamped to 0.
        for (int i = 0; i < alignRules.size(); i++) {
            menuBtnLp.addRule(alignRules.get(i));
        }
        menuBtnLp.setMargins(
                margins.get(0) < 0 ? 0 : margins.get(0),
                margins.get(1) < 0 ? 0 : margins.get(1),
                margins.get(2) < 0 ? 0 : margins.get(2),
                margins.get(3) < 0 ? 0 : margins.get(3)
        );
        this.compassButton.setLayoutParams(menuBtnLp);
    }

    private void makeStyle() {
        this.compassButton.setElevation(8.0f); // shadow
        this.compassButton.setCircleBackgroundColor(Color.WHITE);
        this.compassButton.setImageBitmap(this.compassBitmap);
        // The padding is in raw pixels, not dp.
        this.compassButton.setPaddingRelative(5, 5, 5, 5);
    }

    private void listenOnclick(MapView baseMapView) {
        this.compassButton.setOnClickListener(v -> {
            // Skips the animation when the map is already at 0 degrees.
            if (Math.abs(baseMapView.getMapRotation()) != 0.0f) {
                baseMapView.setMapRotation(0.0f, 0.5f);
            }
        });
    }

    public void rotateCompass(float degree) {
        // Pivots on the button's centre, half its own width and height.
        RotateAnimation rotate = new RotateAnimation(this.degree, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(200L);
        // fillAfter keeps the icon at its final angle, so the next call starts from there; for
        // example, 30 then 45 turns the icon from 30 to 45 degrees.
        rotate.setFillAfter(true);
        this.uiThreadHandler.post(() -> this.compassButton.startAnimation(rotate));
        // The stored angle is updated at once, before the posted animation has run.
        this.degree = degree;
    }

    public View getView() {
        return this.compassButton;
    }

    public void hideView() {
        this.compassButton.setVisibility(View.GONE);
    }

    public void showView() {
        this.compassButton.setVisibility(View.VISIBLE);
    }
}
