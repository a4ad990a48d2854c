/*
 * Tracks balloon popups shown through one LocalVectorDataSource, grouped by meta key and then
 * popup id in nested concurrent maps, with every public method synchronized. The single-popup
 * methods are refused on B_CLUSTER_LAYER and the batch overload on B_VECTOR_LAYER. The batch
 * overload adds popups with dataSource.addAll and records each batch so clearAll can later remove
 * cluster popups batch by batch. The checkExist flag picks between skipping ids already present
 * and replacing them. A press is traced back through popup metadata to a meta key and id and
 * reported over the MethodChannel on the main thread.
 */
package vn.garridex.bplugin.bballoon_popup;

import android.os.Handler;
import android.os.Looper;

import com.carto.datasources.LocalVectorDataSource;
import com.carto.projections.Projection;
import com.carto.vectorelements.BalloonPopup;
import com.carto.vectorelements.VectorElementVector;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vn.garridex.bplugin.bmodel.BBalloonModel;
import vn.garridex.bplugin.bmodel.blayer.BLayerType;

public class BBalloonPopupManager {
    private final MethodChannel methodChannel;
    private final Projection projection;
    private final LocalVectorDataSource dataSource;
    private final Handler uiThreadHandler;
    private final int layerIndex;
    private final BLayerType layerType;
    /**
     * Meta key to popup id to controller; an inner map is created the first time a key is added.
     */
    private final Map<String, Map<Long, BBalloonPopupController>> balloonPopupManager = new ConcurrentHashMap<>();
    /**
     * Every batch passed to dataSource.addAll by the batch overload, kept so clearAll can remove
     * cluster popups with removeAll.
     */
    private final List<VectorElementVector> vectorElementVectorList;

    public BBalloonPopupManager(MethodChannel methodChannel, Projection projection, LocalVectorDataSource dataSource, int layerIndex, BLayerType layerType) {
        this.methodChannel = methodChannel;
        this.projection = projection;
        this.dataSource = dataSource;
        // Bound to the main looper so the channel call in onPressed runs on the Android main
        // thread whichever thread reports the press.
        this.uiThreadHandler = new Handler(Looper.getMainLooper());
        this.layerIndex = layerIndex;
        this.layerType = layerType;
        this.vectorElementVectorList = new ArrayList<>();
    }

    /**
     * Stores the controller under its meta key and id, replacing any entry with the same id;
     * returns true once stored, and false only if the inner map is still missing after the put
     * above.
     */
    private synchronized boolean addElementToMap(String metaKey, BBalloonPopupController bBalloonPopupController) {

        if(!this.balloonPopupManager.containsKey(metaKey)) {
            this.balloonPopupManager.put(metaKey, new ConcurrentHashMap<>());
        }

        Map<Long, BBalloonPopupController> map = this.balloonPopupManager.get(metaKey);

        if(map == null) return false;

        Long balloonPopupId = bBalloonPopupController.getBalloonPopupId();

        // Remove the previous popup with the same id from the data source before replacing it
        if(map.containsKey(balloonPopupId)) {
            BBalloonPopupController oldController = map.get(balloonPopupId);
            if(oldController != null) {
                BalloonPopup balloonPopup = oldController.getBalloonPopup();
                this.dataSource.remove(balloonPopup);
            }
        }

        map.put(balloonPopupId, bBalloonPopupController);

        return true;
    }

    /**
     * Returns a new controller, already stored, when the model's id is new under its meta key;
     * returns null when an entry exists, and then no popup is built for that model.
     */
    private synchronized BBalloonPopupController checkIsNewBalloonPopup(BBalloonModel bBalloonModel) {

        if(!this.balloonPopupManager.containsKey(bBalloonModel.getMetaKey())) {
            this.balloonPopupManager.put(bBalloonModel.getMetaKey(), new ConcurrentHashMap<>());
        }

        Map<Long, BBalloonPopupController> map = this.balloonPopupManager.get(bBalloonModel.getMetaKey());

        if(map == null) return null;

        long balloonPopupId = bBalloonModel.getId();

        if(map.containsKey(balloonPopupId) && map.get(balloonPopupId) instanceof BBalloonPopupController) {
            // bBalloonPopupController is existing on map
            return null;
        }

        BBalloonPopupController bBalloonPopupController = new BBalloonPopupController(bBalloonModel, this.projection);
        map.put(balloonPopupId, bBalloonPopupController);

        return bBalloonPopupController;
    }

    /**
     * With checkExist, ids already present are skipped; without it, the new popup replaces the old
     * one in the data source. Every non-null model is deleted once its controller is built, so
     * callers must not reuse the models.
     */
    public synchronized void addBalloonPopups(List<BBalloonModel> balloonModels, boolean checkExist) {
        if(this.layerType == BLayerType.B_CLUSTER_LAYER) return;

        if(balloonModels == null || balloonModels.size() == 0) return;

        int listSize = balloonModels.size();

        for (int i = 0; i < listSize; i++) {
            BBalloonModel model = balloonModels.get(i);

            if(model == null) continue;

            if(checkExist) {
                BBalloonPopupController balloonPopupController = checkIsNewBalloonPopup(model);
                if(balloonPopupController != null) {
                    this.dataSource.add(balloonPopupController.getBalloonPopup());
                }
            } else {
                BBalloonPopupController balloonPopupController = new BBalloonPopupController(model, this.projection);

                if(this.addElementToMap(balloonPopupController.getMetaKey(), balloonPopupController)) {
                    this.dataSource.add(balloonPopupController.getBalloonPopup());
                }
            }

            model.delete(); // Delete model after use
        }
    }

    /**
     * Popups are collected into batches of at most batchSize and each batch goes to the data
     * source with one addAll call.
     */
    public synchronized void addBalloonPopups(List<BBalloonModel> balloonModels, int batchSize, boolean checkExist) {

        if(this.layerType == BLayerType.B_VECTOR_LAYER) return;

        if(balloonModels == null || balloonModels.size() == 0 || batchSize <= 0) return;

        int listSize = balloonModels.size();

        VectorElementVector balloonPopupVectorElementVector = new VectorElementVector();

        for (int i = 0; i < listSize; i++) {
            BBalloonModel model = balloonModels.get(i);

            if(model == null) continue;

            if(checkExist) {
                BBalloonPopupController balloonPopupController = checkIsNewBalloonPopup(model);
                if(balloonPopupController != null) {
                    // A popup is queued while the batch holds fewer than batchSize - 1 and it is
                    // not the last model; otherwise it joins and the batch is flushed. With
                    // batchSize 3 and 7 new models, flushes happen at indexes 2, 5 and 6, giving
                    // batches of 3, 3 and 1; with batchSize 1 every popup is flushed alone.
                    if(balloonPopupVectorElementVector.size() < batchSize - 1 && i < listSize - 1) {
                        balloonPopupVectorElementVector.add(balloonPopupController.getBalloonPopup());
                    } else {
                        balloonPopupVectorElementVector.add(balloonPopupController.getBalloonPopup());
                        this.dataSource.addAll(balloonPopupVectorElementVector);

                        // The flushed vector is recorded as is, and a fresh vector is started so
                        // the recorded one is not changed by later adds.
                        this.vectorElementVectorList.add(balloonPopupVectorElementVector);
                        balloonPopupVectorElementVector = new VectorElementVector();
                    }
                }
            } else {
                BBalloonPopupController balloonPopupController = new BBalloonPopupController(model, this.projection);
                if(this.addElementToMap(balloonPopupController.getMetaKey(), balloonPopupController)) {
                    // Same batching rule as the checkExist branch.
                    if(balloonPopupVectorElementVector.size() < batchSize - 1 && i < listSize - 1) {
                        balloonPopupVectorElementVector.add(balloonPopupController.getBalloonPopup());
                    } else {
                        balloonPopupVectorElementVector.add(balloonPopupController.getBalloonPopup());
                        this.dataSource.addAll(balloonPopupVectorElementVector);

                        this.vectorElementVectorList.add(balloonPopupVectorElementVector);
                        balloonPopupVectorElementVector = new VectorElementVector();
                    }
                }
            }

            model.delete(); // Delete model after use
        }

        // Flush the last batch when the final models were skipped
        if(balloonPopupVectorElementVector.size() > 0) {
            // For example, with batchSize 3, models 0 and 1 new and model 2 already present,
            // popups 0 and 1 are still queued when the loop ends and are flushed here.
            this.dataSource.addAll(balloonPopupVectorElementVector);
            this.vectorElementVectorList.add(balloonPopupVectorElementVector);
        }
    }

    /**
     * Always replaces: a popup with the same meta key and id is removed from the data source
     * before the new one is added, and the model is deleted afterwards.
     */
    public synchronized void addOrUpdateOneBalloonPopup(BBalloonModel balloonModel) {
        if(this.layerType == BLayerType.B_CLUSTER_LAYER) return;

        BBalloonPopupController balloonPopupController = new BBalloonPopupController(balloonModel, this.projection);

        if(this.addElementToMap(balloonPopupController.getMetaKey(), balloonPopupController)) {
            this.dataSource.add(balloonPopupController.getBalloonPopup());
        }

        balloonModel.delete(); // Delete model right after use
    }

    public synchronized void clearAll() {
        if(this.balloonPopupManager.size() == 0) return;
        
        // Cluster popups were added in batches, so they are removed through the recorded batches;
        // other layers remove each controller's popup one by one.
        if(this.layerType == BLayerType.B_CLUSTER_LAYER) {
            for(Map.Entry<String, Map<Long, BBalloonPopupController>> entry: this.balloonPopupManager.entrySet()) {
                Map<Long, BBalloonPopupController> balloonPopupControllerMap = entry.getValue();
                balloonPopupControllerMap.clear();
            }

            for(int i = 0; i < this.vectorElementVectorList.size(); i++) {
                this.dataSource.removeAll(this.vectorElementVectorList.get(i));
            }

            this.vectorElementVectorList.clear();
        } else {
            for(Map.Entry<String, Map<Long, BBalloonPopupController>> entry: this.balloonPopupManager.entrySet()) {
                Map<Long, BBalloonPopupController> balloonPopupControllerMap = entry.getValue();

                for(Map.Entry<Long, BBalloonPopupController> balloonPopupControllerEntry : balloonPopupControllerMap.entrySet()) {
                    BBalloonPopupController balloonPopupController = balloonPopupControllerEntry.getValue();

                    BalloonPopup balloonPopup = balloonPopupController.getBalloonPopup();
                    this.dataSource.remove(balloonPopup);
                }

                balloonPopupControllerMap.clear();
            }
        }

        // Drops every meta key; later adds create fresh inner maps.
        this.balloonPopupManager.clear();
    }

    /**
     * Removes the popups of one meta key one by one and forgets that key; cluster layers are
     * ignored here, so their popups are removed only by clearAll's batch removal.
     */
    public synchronized void clearByMetaKey(String metaKey) {

        if(this.layerType == BLayerType.B_CLUSTER_LAYER) return;

        if(this.balloonPopupManager.size() == 0 || !this.balloonPopupManager.containsKey(metaKey)) return;

        Map<Long, BBalloonPopupController> balloonPopupControllerMap = this.balloonPopupManager.get(metaKey);

        if(balloonPopupControllerMap == null || balloonPopupControllerMap.size() == 0) return;

        for(Map.Entry<Long, BBalloonPopupController> balloonPopupControllerEntry : balloonPopupControllerMap.entrySet()) {
            BBalloonPopupController balloonPopupController = balloonPopupControllerEntry.getValue();

            BalloonPopup balloonPopup = balloonPopupController.getBalloonPopup();
            this.dataSource.remove(balloonPopup);
        }

        balloonPopupControllerMap.clear();
        this.balloonPopupManager.remove(metaKey);
    }

    /**
     * Looks for the first tracked meta key the pressed popup carries and reports its id with this
     * manager's layer index; a popup carrying none of the keys sends nothing.
     */
    public synchronized void onPressed(BalloonPopup balloonPopup) {

        if(this.balloonPopupManager.size() == 0 || balloonPopup == null) return;

        for(String key: this.balloonPopupManager.keySet()) {

            if(balloonPopup.containsMetaDataKey(key)) {
                // Long.parseLong throws NumberFormatException if the stored value is not a whole
                // number.
                long balloonPopupId = Long.parseLong(balloonPopup.getMetaDataElement(key).getString());

                final Map<String, Object> arguments = new HashMap<>();

                arguments.put("layerIndex", this.layerIndex);
                arguments.put("balloonPopupId", balloonPopupId);
                arguments.put("metaKey", key);

                // MethodChannel calls must run on the main thread, hence the post; the arguments
                // are built first and captured by the lambda.
                this.uiThreadHandler.post(() -> {
                    this.methodChannel.invokeMethod("map#balloonPopups#onPressed", arguments, null);
                });

                // Stops at the first matching key, so one press sends at most one event.
                break;
            }
        }
    }
}
