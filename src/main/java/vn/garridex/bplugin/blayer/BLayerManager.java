/*
 * Keeps the live BLayerController for each layer index, and is where layers are added to and
 * removed from the map. Adding and removing are synchronized on this manager, so for any index a
 * controller cannot be built and deleted at the same time. getLayer reads the concurrent map
 * without taking that lock.
 */
package vn.garridex.bplugin.blayer;

import android.content.Context;

import com.carto.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vn.garridex.bplugin.bmodel.blayer.BAbstractLayer;

public class BLayerManager {
    private final Context context;
    private final MapView mapView;
    private final Map<Integer, BLayerController> layerManager;
    private final MethodChannel methodChannel;

    public BLayerManager(Context context, MapView mapView, MethodChannel methodChannel){
        this.context = context;
        this.mapView = mapView;
        this.layerManager = new ConcurrentHashMap<>();
        this.methodChannel = methodChannel;
    }

    public synchronized void addOneLayer(int layerIndex, BAbstractLayer layer){

        // An index that is already in use is left alone, and the new model is ignored instead of
        // replacing the existing layer.
        if (layerManager.containsKey(layerIndex))
            return;

        BLayerController layerController = new BLayerController(this.context, this.mapView, this.methodChannel, layer, layerIndex);
        layerManager.put(layerIndex, layerController);
    }

    public synchronized void removeOneLayer(int layerIndex){

        BLayerController layerController = this.layerManager.get(layerIndex);
        if(layerController == null)
            return;

        // Native objects are released before the entry is removed, so if delete throws, the
        // controller stays registered.
        layerController.delete();
        this.layerManager.remove(layerIndex);
    }

    public synchronized void removeAllLayers(){
        for(Map.Entry<Integer, BLayerController> oneLayer: this.layerManager.entrySet()){
            BLayerController oneLayerController = oneLayer.getValue();
            if(oneLayerController != null)
                oneLayerController.delete();
        }
        // Clearing after the loop also drops any entries whose value was null.
        this.layerManager.clear();
    }

    public BLayerController getLayer(int layerIndex){
        return this.layerManager.get(layerIndex);
    }
}
