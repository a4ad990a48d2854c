/*
 * Keeps the markers of one map layer in a Carto LocalVectorDataSource and indexes their
 * controllers by meta key, then by marker id. Non-cluster layers take markers one at a time
 * through addMarkers(list, flag) or addOrUpdateOneMarker. Cluster layers take the batched
 * addMarkers, which records each batch so clearAll can remove whole batches. Depending on the
 * isNewMarkers flag, an id already registered is either skipped or has its marker replaced.
 * onPressed maps a tapped marker back to its layer index, id and meta key and reports them to
 * Flutter on the main thread.
 */
package vn.garridex.bplugin.bmarker;

import android.os.Handler;
import android.os.Looper;

import com.carto.core.Variant;
import com.carto.datasources.LocalVectorDataSource;
import com.carto.projections.Projection;
import com.carto.vectorelements.Marker;
import com.carto.vectorelements.VectorElementVector;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vn.garridex.bplugin.bmodel.BMarkerModel;
import vn.garridex.bplugin.bmodel.blayer.BLayerType;

public class BMarkerManager {
    /**
     * Bound to the main looper so that onPressed makes its method channel calls on the Android
     * main thread, where Flutter platform channels are used.
     */
    private final Handler uiThreadHandler;
    /**
     * Maps meta key to a map of marker id to controller, so an id is unique only within its meta
     * key.
     */
    private final Map<String, Map<Long, BMarkerController>> markerManager = new ConcurrentHashMap<>();
    private final MethodChannel methodChannel;
    private final Projection projection;
    private final LocalVectorDataSource dataSource;
    /**
     * Sent with every press event so the Dart side can tell which layer was tapped.
     */
    private final int layerIndex;
    private final BLayerType layerType;
    /**
     * Batches added by the batched addMarkers; clearAll removes cluster-layer markers through
     * these rather than through the controllers.
     */
    private final List<VectorElementVector> vectorElementVectorList;


    public BMarkerManager(MethodChannel methodChannel,
                          Projection projection,
                          LocalVectorDataSource dataSource,
                          int layerIndex, BLayerType layerType) {
        this.methodChannel = methodChannel;
        this.projection = projection;
        this.dataSource = dataSource;
        this.uiThreadHandler = new Handler(Looper.getMainLooper());
        this.layerIndex = layerIndex;
        this.layerType = layerType;
        this.vectorElementVectorList = new ArrayList<>();
    }

    /**
     * Registers the controller under its meta key and creates the inner map on first use. If a
     * controller with the same id is already there, its marker is removed from the data source and
     * the entry is overwritten, so the caller can add the new marker in its place. Returns false
     * only if the inner map cannot be found.
     */
    private synchronized boolean addElementToMap(String vMetaKey, BMarkerController controller) {
        if (!markerManager.containsKey(vMetaKey)) {
            markerManager.put(vMetaKey, new ConcurrentHashMap<Long, BMarkerController>());
        }
        Map<Long, BMarkerController> tmpMap = markerManager.get(vMetaKey);
        if (tmpMap == null) {
            return false;
        }

        Long vId = controller.getMarkerId();
        if (tmpMap.containsKey(vId)) {
            BMarkerController markerController = tmpMap.get(vId);
            if (markerController != null) {
                Marker vMarker = markerController.getMarker();
                dataSource.remove(vMarker);//so two markers cannot exist with the same id
            }
        }
        tmpMap.put(vId, controller);
        return true;
    }

    /**
     * Creates and registers a controller only when the id is not yet present under the model's
     * meta key, and returns null otherwise. The first marker with a given id is kept and later
     * duplicates are dropped.
     */
    private synchronized BMarkerController checkIsNewMarker(BMarkerModel markerModel) {
        if (!markerManager.containsKey(markerModel.getMetaKey())) {
            markerManager.put(markerModel.getMetaKey(), new ConcurrentHashMap<Long, BMarkerController>());
        }
        Map<Long, BMarkerController> tmpMap = markerManager.get(markerModel.getMetaKey());
        if (tmpMap == null) {
            return null;
        }

        Long vId = markerModel.getId();
        if (!tmpMap.containsKey(vId) || !(tmpMap.get(vId) instanceof BMarkerController)) {
            BMarkerController markerController = new BMarkerController(markerModel, this.projection);
            tmpMap.put(vId, markerController);
            return markerController;
        }
        return null;
    }

    public synchronized void addMarkers(List<BMarkerModel> markerModels, boolean isNewMarkers) {
        // Cluster layers are filled only through the batched overload.
        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            return;
        }
        if (markerModels == null || markerModels.size() == 0) {
            return;
        }

        int markerCount = markerModels.size();
        for (int i = 0; i < markerCount; i++) {
            BMarkerModel markerModel = markerModels.get(i);
            if (markerModel == null) {
                continue;
            }
            // With isNewMarkers, ids already registered are skipped; without it, they replace the
            // existing marker.
            if (isNewMarkers) {
                BMarkerController markerController = checkIsNewMarker(markerModel);
                if (markerController != null) {
                    dataSource.add(markerController.getMarker());
                }
            } else {
                BMarkerController markerController = new BMarkerController(markerModel, this.projection);
                if (addElementToMap(markerController.getMetaKey(), markerController)) {
                    dataSource.add(markerController.getMarker());
                }
            }
            // Runs for every non-null model, whether or not its marker was added.
            markerModel.deleteBitmap();
        }
    }

    //adds markers to the data source in batches of markerBunchSize
    public synchronized void addMarkers(List<BMarkerModel> markerModels, int markerBunchSize, boolean isNewMarkers) {
        // Vector layers are filled only through the one-at-a-time overload.
        if (this.layerType == BLayerType.B_VECTOR_LAYER) {
            return;
        }
        if (markerModels == null || markerModels.size() == 0 || markerBunchSize <= 0) {
            return;
        }
        int markerCount = markerModels.size();
        VectorElementVector vectorElementVector  = new VectorElementVector();
        for (int i = 0; i < markerCount; i++) {
            BMarkerModel markerModel = markerModels.get(i);
            if (markerModel == null) {
                continue;
            }
            if (isNewMarkers) {
                BMarkerController markerController = checkIsNewMarker(markerModel);
                if (markerController != null) {
                    // A marker closes the batch when the batch already holds markerBunchSize - 1
                    // markers, or when it comes from the last model. With markerBunchSize 3 and
                    // seven models, batches of 3, 3 and 1 are added, the last one because i
                    // reaches 6.
                    if (vectorElementVector.size() >= markerBunchSize - 1 || i >= markerCount - 1) {
                        vectorElementVector.add(markerController.getMarker());
                        dataSource.addAll(vectorElementVector);
                        vectorElementVectorList.add(vectorElementVector);
                        vectorElementVector = new VectorElementVector();
                    } else {
                        vectorElementVector.add(markerController.getMarker());
                    }
                }
            } else {
                BMarkerController markerController = new BMarkerController(markerModel, this.projection);
                if (addElementToMap(markerController.getMetaKey(), markerController)) {
                    // Batches the same way as the isNewMarkers branch, but duplicate ids replace
                    // the earlier marker instead of being skipped.
                    if (vectorElementVector.size() >= markerBunchSize - 1 || i >= markerCount - 1) {
                        vectorElementVector.add(markerController.getMarker());
                        dataSource.addAll(vectorElementVector);
                        vectorElementVectorList.add(vectorElementVector);
                        vectorElementVector = new VectorElementVector();
                    } else {
                        vectorElementVector.add(markerController.getMarker());
                    }
                }
            }
            markerModel.deleteBitmap();
        }
        //flush markers left over when the last entries were skipped
        if (vectorElementVector.size() > 0) {
            dataSource.addAll(vectorElementVector);
            vectorElementVectorList.add(vectorElementVector);
        }
    }

    /**
     * Always builds a new controller, so an existing marker with the same meta key and id is
     * removed and replaced by this one.
     */
    public synchronized void addOrUpdateOneMarker(BMarkerModel markerModel) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            return;
        }
        BMarkerController markerController = new BMarkerController(markerModel, this.projection);
        //replace old marker with a new one
        if (addElementToMap(markerController.getMetaKey(), markerController)) {
            dataSource.add(markerController.getMarker());
        }
        markerModel.deleteBitmap();
    }

    //reset markerMapController manager
    public synchronized void clearAll() {
        if (markerManager.size() == 0) {
            return;
        }
        // Cluster-layer markers are removed batch by batch through vectorElementVectorList; other
        // layers remove them marker by marker through the controllers.
        if (layerType == BLayerType.B_CLUSTER_LAYER) {

            for (Map.Entry<String, Map<Long, BMarkerController>> entry : markerManager.entrySet()) {
                Map<Long, BMarkerController> tmpMap = entry.getValue();
                tmpMap.clear();
            }

            for (int i = 0; i < vectorElementVectorList.size(); i++) {
                VectorElementVector vectorElementVector = vectorElementVectorList.get(i);
                this.dataSource.removeAll(vectorElementVector);
            }
            vectorElementVectorList.clear();
        } else {
            for (Map.Entry<String, Map<Long, BMarkerController>> entry : markerManager.entrySet()) {
                Map<Long, BMarkerController> tmpMap = entry.getValue();
                for (Map.Entry<Long, BMarkerController> subEntry : tmpMap.entrySet()) {
                    Marker tmpMarker = subEntry.getValue().getMarker();
                    dataSource.remove(tmpMarker);
                }
                tmpMap.clear();
            }
        }
        // Drops the meta keys themselves, so later adds recreate the inner maps.
        markerManager.clear();
    }

    //removes all markers registered under the given meta key
    public synchronized void clearByMetaKey(String metaKey) {
        // Cluster layers are skipped; their markers can be removed only all together, through
        // clearAll.
        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            return;
        }
        if (this.markerManager.size() == 0 || !markerManager.containsKey(metaKey)
        ) {
            return;
        }
        Map<Long, BMarkerController> tmpMap = markerManager.get(metaKey);
        if (tmpMap == null || tmpMap.size() == 0) {
            return;
        }
        for (Map.Entry<Long, BMarkerController> entry : tmpMap.entrySet()) {
            BMarkerController markerController = entry.getValue();
            Marker tmpMarker = markerController.getMarker();
            dataSource.remove(tmpMarker);
        }
        tmpMap.clear();
        // Once the key is removed, onPressed no longer checks for it in marker metadata.
        markerManager.remove(metaKey);
    }

    public synchronized void onPressed(Marker tmpMarker) {
        if (markerManager.size() == 0 || tmpMarker == null) {
            return;
        }
        // Checks each registered meta key against the marker's metadata and reports only the first
        // match. BMarkerController stored the id there as a decimal string, so it parses back to
        // the long id.
        for (String metaKey : markerManager.keySet()) {
            if (tmpMarker.containsMetaDataKey(metaKey)) {
                Variant markerMetaData = tmpMarker.getMetaDataElement(metaKey);
                long markerId = Long.parseLong(markerMetaData.getString());
                Map<String, Object> map = new HashMap<>();
                map.put("layerIndex", this.layerIndex);
                map.put("markerId", markerId);
                map.put("metaKey", metaKey);
                // Sends layerIndex, markerId and metaKey to the Dart side without waiting for a
                // result.
                uiThreadHandler.post(
                        () -> {
                            methodChannel.invokeMethod("map#markers#onPressed", map, null);
                        });
                break;
            }
        }
    }
}
