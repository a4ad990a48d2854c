/*
 * Models a general vector layer that holds markers, polylines, points, texts and balloon popups.
 * fromJson pulls the layer settings and five raw lists from one map, and the constructor converts
 * every entry into its model object, which the getters then hand back by reference.
 */
package vn.garridex.bplugin.bmodel.blayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.garridex.bplugin.bmodel.BBalloonModel;
import vn.garridex.bplugin.bmodel.BLineModel;
import vn.garridex.bplugin.bmodel.BMarkerModel;
import vn.garridex.bplugin.bmodel.BPointModel;
import vn.garridex.bplugin.bmodel.BTextModel;

public class BVectorLayer extends BAbstractLayer {
    private List<BMarkerModel> markers;
    private List<BLineModel> polyline;
    private List<BPointModel> points;
    private List<BTextModel> texts;
    private List<BBalloonModel> balloonPopups;

    /**
     * All five lists must be non-null because size() is called on each; an empty list yields an
     * empty model list. Entries keep their input order, so the third polyline map becomes the
     * third BLineModel.
     */
    public BVectorLayer(BLayerConfig layerConfig, List<Map<String, Object>>  markers, List<Map<String, Object>>  polyline, List<Map<String, Object>>  points, List<Map<String, Object>>  texts, List<Map<String, Object>>  balloonPopups) {
        super(layerConfig);
        this.markers = new ArrayList<>();
        // Handle markers
        for (int i = 0; i < markers.size(); i++) {
            this.markers.add(BMarkerModel.fromJson(markers.get(i)));
        }
        // Handle polyline
        this.polyline = new ArrayList<>();
        for (int i = 0; i < polyline.size(); i++) {
            this.polyline.add(BLineModel.fromJson(polyline.get(i)));
        }
        // Handle points
        this.points = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            this.points.add(BPointModel.fromJson(points.get(i)));
        }
        // Handle texts
        this.texts = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            this.texts.add(BTextModel.fromJson(texts.get(i)));
        }
        // Handle balloonPopups
        this.balloonPopups = new ArrayList<>();
        for (int i = 0; i < balloonPopups.size(); i++) {
            this.balloonPopups.add(BBalloonModel.fromJson(balloonPopups.get(i)));
        }
    }

    /**
     * Returns null for a null map. The list casts are unchecked, so a List holding something other
     * than maps fails only inside the constructor loops, with a ClassCastException.
     */
    public static BVectorLayer fromJson(Map<String, Object> vectorLayerMap) {
        if (vectorLayerMap == null) {
            return null;
        }

        return new BVectorLayer(
                BLayerConfig.fromJson(vectorLayerMap),
                (List<Map<String, Object>>) vectorLayerMap.get("markers"),
                (List<Map<String, Object>>) vectorLayerMap.get("polyline"),
                (List<Map<String, Object>>) vectorLayerMap.get("points"),
                (List<Map<String, Object>>) vectorLayerMap.get("texts"),
                (List<Map<String, Object>>) vectorLayerMap.get("balloonPopups")
        );
    }

    @Override
    public BLayerType getLayerType() {
        return BLayerType.B_VECTOR_LAYER;
    }

    @Override
    public BLayerConfig getLayerConfig() {
        return super.getLayerConfig();
    }

    @Override
    public List<BMarkerModel> getMarkers() {
        return markers;
    }

    @Override
    public List<BPointModel> getPoints() {
        return points;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in later calls; the
     * other model getters behave the same way.
     */
    @Override
    public List<BLineModel> getPolyline() {
        return polyline;
    }

    @Override
    public List<BTextModel> getTexts() {
        return texts;
    }

    @Override
    public List<BBalloonModel> getBalloonPopups() {
        return balloonPopups;
    }
}
