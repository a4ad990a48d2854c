/*
 * Builds one vector layer that holds two markers, one named userLocationMarker and one named
 * chevronLocationMarker, both kept in a single local data source under the given projection. The
 * constructor creates the source first, wraps it in the layer, and then adds each marker, which
 * BMarkerController builds from a BMarkerModel. Callers get the layer through getVector and reach
 * the markers through their controller getters. removeAll deletes the native layer and then its
 * source.
 */
package vn.garridex.bplugin.blayer;

import com.carto.core.MapRange;
import com.carto.datasources.LocalVectorDataSource;
import com.carto.layers.VectorLayer;
import com.carto.projections.Projection;

import java.util.Map;

import vn.garridex.bplugin.bmarker.BMarkerController;
import vn.garridex.bplugin.bmodel.BMarkerModel;
import vn.garridex.bplugin.bresources.BResources;

public class BDefaultLayer {
    private VectorLayer vector;
    private BMarkerController userLocationMarker;
    private BMarkerController chevronLocationMarker;
    /**
     * Both the layer and the two markers use this source, so the constructor creates it before
     * initVectorLayer runs.
     */
    private LocalVectorDataSource source;
    private Projection projection;

    public BDefaultLayer(Projection projection, Map<String, Double> userLocation, Map<String, Double> chevronLocation){
        this.source = new LocalVectorDataSource(projection);
        this.projection = projection;
        this.initVectorLayer();
        this.initUserLocationMarker(userLocation);
        this.initChevronLocationMarker(chevronLocation);
    }

    private void initVectorLayer(){
        vector = new VectorLayer(this.source);
        // The zoom range 0 to 24 and update priority 1 are passed to the SDK as they are.
        vector.setVisibleZoomRange(new MapRange(0, 24));
        vector.setVisible(true);
        vector.setUpdatePriority(1);
    }

    private void initUserLocationMarker(Map<String, Double> userLocation){

        double lat = 0, lng = 0;
        boolean isVisible = false;
        if(userLocation != null) {
            lat = userLocation.get("latitude");
            lng = userLocation.get("longitude");
            isVisible = true;
            // A coordinate of exactly 0 on either axis counts as no position. For example,
            // latitude 10.7 with longitude 0 still builds the marker, but hidden. A null map also
            // builds a hidden marker at 0,0 instead of skipping it, so getUserLocationMarker does
            // not return null after construction.
            if(lat == 0 || lng == 0){
                isVisible = false;
            }
        }
        BMarkerModel markerModel = new BMarkerModel(
                0,
                "userLocationMarker",
                0,
                0,
                5,
                -1,
                25,
                25,
                isVisible,
                lat,
                lng,
                0,
                BResources.getInstance().getCartoIconMarkerUserColor(),
                2,
                0,
                true,
                false
        );
        userLocationMarker = new BMarkerController(markerModel, projection);
        // The marker is added to the source right away, so it is on the layer even while hidden.
        this.source.add(userLocationMarker.getMarker());
    }

    private void initChevronLocationMarker(Map<String, Double> chevronLocation){
        double lat = 0, lng = 0;
        boolean isVisible = false;
        if(chevronLocation != null) {
            lat = chevronLocation.get("latitude");
            lng = chevronLocation.get("longitude");
            isVisible = true;
            // This is the same zero check as the user marker. This marker differs from the user
            // marker only in its name, in two numeric model arguments (40 instead of 25) and in
            // its icon.
            if(lat == 0 || lng == 0){
                isVisible = false;
            }
        }
        BMarkerModel markerModel = new BMarkerModel(
                0,
                "chevronLocationMarker",
                0,
                0,
                5,
                -1,
                40,
                40,
                isVisible,
                lat,
                lng,
                0,
                BResources.getInstance().getCartoIconMarkerChevronColor(),
                2,
                0,
                true,
                false
        );
        chevronLocationMarker = new BMarkerController(markerModel, projection);
        this.source.add(chevronLocationMarker.getMarker());
    }

    public void removeAll(){
        // The layer is deleted before the source it draws from.
        this.vector.delete();
        this.source.delete();
    }

    public VectorLayer getVector() {
        return vector;
    }

    public BMarkerController getUserLocationMarker(){
        return userLocationMarker;
    }

    public BMarkerController getChevronLocationMarker(){
        return  chevronLocationMarker;
    }
}
