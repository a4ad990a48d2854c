/*
 * Builds the root view of the map: a RelativeLayout with the map view filling it and the compass
 * and target buttons added above it. Both buttons go to the same corner, chosen by
 * getAddsOnMapButtonPosition: 1 is top right, 2 bottom left, 3 bottom right, and any other value
 * top left. When the compass is enabled, the target is moved 72dp from the corner's top or bottom
 * edge so it sits clear of the 48dp compass. updateContainerLayout reads the options again each
 * time it runs and re-places and shows or hides both buttons.
 */
package vn.garridex.bplugin.default_components;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.carto.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import vn.garridex.bplugin.bmodel.BOptions;
import vn.garridex.bplugin.utils.Utils;

public class BContainer {
    private RelativeLayout container;
    private BCompass bCompass;
    private BTarget bTarget;
    private BOptions options;
    private Context mContext;

    public BContainer(MethodChannel methodChannel, Context context, MapView baseMapView, BOptions options) {
        this.container = new RelativeLayout(context);
        this.options = options;
        this.bCompass = new BCompass(context, baseMapView);
        this.bTarget = new BTarget(methodChannel, context);
        this.mContext = context;

        // The map view is added first, so it is drawn beneath the buttons added after it.
        makeLayout(baseMapView);
        updateContainerLayout();
        addView(bCompass.getView());
        addView(bTarget.getView());
    }

    private void makeLayout(MapView baseMapView) {
        this.container.addView(baseMapView);

        RelativeLayout.LayoutParams mapViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        baseMapView.setLayoutParams(mapViewLP);
    }

    /**
     * A view added later is drawn above the ones added before it.
     */
    public void addView(View view) {
        this.container
                .addView(view);
    }

    public View getView() {
        return this.container;
    }

    /**
     * This also removes the map view, not only the buttons.
     */
    public void removeAllViews() {
        this.container.removeAllViews();
    }

    public void removeView(View view) {
        this.container.removeView(view);
    }

    public BCompass getBCompass() {
        return this.bCompass;
    }

    public BTarget getBTarget() {
        return this.bTarget;
    }


    /**
     * Can be called again after the options change, to move and show or hide both buttons.
     */
    public void updateContainerLayout() {
        updateBCompassLayout();
        updateBTargetLayout();
    }

    private void updateBCompassLayout() {
        List<Integer> alignRules = new ArrayList<>();
        List<Integer> margins = new ArrayList<>();

        // Margins are raw pixels; the default top-left placement puts the compass 25 from the left
        // and 30 from the top.
        int left = 25, top = 30, right = 0, bottom = 0;

        switch (this.options.getAddsOnMapButtonPosition()) {
            // top right
            case 1: {
                alignRules.add(RelativeLayout.ALIGN_PARENT_TOP);
                alignRules.add(RelativeLayout.ALIGN_PARENT_END);
                // In right corners the horizontal margin moves from the left side to the right
                // side.
                right = 25;
                left = 0;
                break;
            }
            // bottom left
            case 2: {
                alignRules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                alignRules.add(RelativeLayout.ALIGN_PARENT_START);
                top = 0;
                bottom = 30;
                break;
            }
            // bottom right
            case 3: {
                alignRules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                alignRules.add(RelativeLayout.ALIGN_PARENT_END);
                right = 25;
                top = 0;
                left = 0;
                bottom = 30;
                break;
            }
            // top left
            default: {
                alignRules.add(RelativeLayout.ALIGN_PARENT_TOP);
                alignRules.add(RelativeLayout.ALIGN_PARENT_START);
                break;
            }
        }

        margins.add(left);
        margins.add(top);
        margins.add(right);
        margins.add(bottom);

        this.bCompass.makeLayout(alignRules, margins);

        // A hidden button is set to GONE, so it takes no space in the layout.
        if (!this.options.isCompassEnabled()) {
            this.bCompass.hideView();
        } else {
            this.bCompass.showView();
        }
    }


    private void updateBTargetLayout() {
        List<Integer> alignRules = new ArrayList<>();
        List<Integer> margins = new ArrayList<>();

        // Starts from the same margins as the compass, so with the compass disabled both buttons
        // share one spot.
        int left = 25, top = 30, right = 0, bottom = 0;

        switch (this.options.getAddsOnMapButtonPosition()) {
            // top right
            case 1: {
                alignRules.add(RelativeLayout.ALIGN_PARENT_TOP);
                alignRules.add(RelativeLayout.ALIGN_PARENT_END);
                right = 25;
                left = 0;

                if (this.options.isCompassEnabled()) {
                    // 72dp clears the 48dp compass with a 24dp gap; this replaces the compass's
                    // 30-pixel top margin instead of adding to it.
                    top = (int) Utils.convertDpToPixel(72.0f, this.mContext);
                }

                break;
            }
            // bottom left
            case 2: {
                alignRules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                alignRules.add(RelativeLayout.ALIGN_PARENT_START);
                top = 0;

                if (this.options.isCompassEnabled()) {
                    bottom = (int) Utils.convertDpToPixel(72.0f, this.mContext);
                } else {
                    // Without the compass, the target takes the same 30-pixel bottom margin the
                    // compass would have used.
                    bottom = 30;
                }

                break;
            }
            // bottom right
            case 3: {
                alignRules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                alignRules.add(RelativeLayout.ALIGN_PARENT_END);
                right = 25;
                top = 0;
                left = 0;

                if (this.options.isCompassEnabled()) {
                    bottom = (int) Utils.convertDpToPixel(72.0f, this.mContext);
                } else {
                    bottom = 30;
                }

                break;
            }
            // top left
            default: {
                alignRules.add(RelativeLayout.ALIGN_PARENT_TOP);
                alignRules.add(RelativeLayout.ALIGN_PARENT_START);

                if (this.options.isCompassEnabled()) {
                    top = (int) Utils.convertDpToPixel(72.0f, this.mContext);
                }

                break;
            }
        }

        margins.add(left);
        margins.add(top);
        margins.add(right);
        margins.add(bottom);

        this.bTarget.makeLayout(alignRules, margins);

        // Target visibility depends only on its own option, separate from the compass.
        if (!this.options.isTargetEnabled()) {
            this.bTarget.hideView();
        } else {
            this.bTarget.showView();
        }
    }

}
