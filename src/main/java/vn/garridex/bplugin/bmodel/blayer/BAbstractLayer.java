/*
 * Defines the common shape of every layer model: each holds one BLayerConfig set at construction
 * and exposes its layer type plus five lists of drawable models, which subclasses either fill or
 * return empty.
 */
package vn.garridex.bplugin.bmodel.blayer;

import java.util.List;

import vn.garridex.bplugin.bmodel.BBalloonModel;
import vn.garridex.bplugin.bmodel.BLineModel;
import vn.garridex.bplugin.bmodel.BMarkerModel;
import vn.garridex.bplugin.bmodel.BPointModel;
import vn.garridex.bplugin.bmodel.BTextModel;

public abstract class BAbstractLayer {
    /**
     * Shared by subclasses through getLayerConfig; it is set once and never replaced.
     */
    private final BLayerConfig layerConfig;

    public BAbstractLayer(BLayerConfig layerConfig) {
        this.layerConfig = layerConfig;
    }

    public BLayerConfig getLayerConfig() {
        return layerConfig;
    }

    public abstract BLayerType getLayerType();
    public abstract List<BMarkerModel> getMarkers();
    public abstract List<BPointModel> getPoints();
    public abstract List<BLineModel> getPolyline();
    public abstract List<BTextModel> getTexts();
    public abstract List<BBalloonModel> getBalloonPopups();
}
