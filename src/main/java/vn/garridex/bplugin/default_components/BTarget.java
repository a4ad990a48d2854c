/*
 * A round white 48dp button that shows the target icon above the map. A tap invokes
 * "map#requestUserLocation" on the Flutter method channel, from the main thread, with no arguments
 * and no result handler. BContainer places the button through makeLayout and shows or hides it.
 */
package vn.garridex.bplugin.default_components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import vn.garridex.bplugin.bresources.BResources;
import vn.garridex.bplugin.utils.Utils;

public class BTarget {
    private CircleImageView targetButton;
    private int buttonSize;
    private Bitmap targetBitmap;
    private final MethodChannel methodChannel;
    private final Handler uiThreadHandler;

    public BTarget(MethodChannel methodChannel, Context context) {
        this.buttonSize = (int) Utils.convertDpToPixel(48.0f, context);
        this.targetButton = new CircleImageView(context);

        // The bitmap has to be loaded before makeStyle puts it on the view.
        this.targetBitmap = BResources.getInstance().getAndroidIconTargetColor();

        makeStyle();
        listenOnclick();

        // The channel is assigned after the click listener is registered; this works because the
        // lambda reads the field only when a click happens, after construction.
        this.methodChannel = methodChannel;
        uiThreadHandler = new Handler(Looper.getMainLooper());
    }

    public void makeLayout(List<Integer> alignRules, List<Integer> margins) {
        RelativeLayout.LayoutParams menuBtnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuBtnLp.width = this.buttonSize;
        menuBtnLp.height = this.buttonSize;
        for (int i = 0; i < alignRules.size(); i++) {
            menuBtnLp.addRule(alignRules.get(i));
        }
        // The margins list needs at least four entries, in left, top, right, bottom order;
        // negative values are clamped to 0.
        menuBtnLp.setMargins(
                margins.get(0) < 0 ? 0 : margins.get(0),
                margins.get(1) < 0 ? 0 : margins.get(1),
                margins.get(2) < 0 ? 0 : margins.get(2),
                margins.get(3) < 0 ? 0 : margins.get(3)
        );
        this.targetButton.setLayoutParams(menuBtnLp);
        // Padding, in raw pixels, is set again on every layout call, unlike BCompass, which sets
        // it once in makeStyle.
        this.targetButton.setPaddingRelative(5, 5, 5, 5);
    }

    private void makeStyle() {
        this.targetButton.setElevation(8.0f); // shadow
        this.targetButton.setCircleBackgroundColor(Color.WHITE);
        this.targetButton.setImageBitmap(this.targetBitmap);
    }

    private void listenOnclick() {
        this.targetButton.setOnClickListener(v -> uiThreadHandler.post(() -> methodChannel.invokeMethod("map#requestUserLocation", null, null)));
    }

    public View getView() {
        return this.targetButton;
    }

    public void hideView() {
        // GONE takes the button out of the layout entirely, not just out of sight.
        this.targetButton.setVisibility(View.GONE);
    }

    public void showView() {
        this.targetButton.setVisibility(View.VISIBLE);
    }

}
