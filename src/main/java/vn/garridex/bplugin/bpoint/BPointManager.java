/*
 * Keeps the points of one map layer in a two-level map from metaKey to point id to
 * BPointController and mirrors them in a LocalVectorDataSource. The layer type gates the add
 * paths: addPoints without a group size and addOrUpdateOnePoint do nothing on a cluster layer,
 * while the grouped addPoints does nothing on a vector layer. The grouped path hands points to the
 * data source in batches and remembers each batch so clearAll can remove them together. With
 * checkExisting, models whose id is already stored under their metaKey are skipped; otherwise a
 * new controller replaces the stored one. Taps are reported to Flutter on the main thread.
 */
package vn.garridex.bplugin.bpoint;

import android.os.Handler;
import android.os.Looper;

import com.carto.core.Variant;
import com.carto.datasources.LocalVectorDataSource;
import com.carto.projections.Projection;
import com.carto.vectorelements.Point;
import com.carto.vectorelements.VectorElementVector;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import vn.garridex.bplugin.bmodel.BPointModel;
import vn.garridex.bplugin.bmodel.blayer.BLayerType;

public class BPointManager {

    private final MethodChannel methodChannel;
    private final Projection projection;
    private final LocalVectorDataSource dataSource;

    // Map<metaKey, Map<pointId, controller>>
    private final Map<String, Map<Long, BPointController>> pointManager;
    /**
     * Bound to the main looper; tap events are posted through it because Flutter method channels
     * are invoked on the platform's main thread.
     */
    private final Handler uiThreadHandler;

    private final int layerIndex;
    private final BLayerType layerType;
    /**
     * Batches handed to the data source by the grouped addPoints; on a cluster layer clearAll
     * removes points through these batches.
     */
    private final List<VectorElementVector> vectorElementVectorList;

    public BPointManager(
            MethodChannel methodChannel,
            Projection projection,
            LocalVectorDataSource dataSource,
            int layerIndex,
            BLayerType layerType
    ) {
        pointManager = new ConcurrentHashMap<>();
        this.methodChannel = methodChannel;
        this.projection = projection;
        this.dataSource = dataSource;
        this.uiThreadHandler = new Handler(Looper.getMainLooper());

        this.layerIndex = layerIndex;
        this.layerType = layerType;
        this.vectorElementVectorList = new ArrayList<>();
    }

    /**
     * Stores the controller under its metaKey and point id, creating the inner map on first use.
     * If a controller with the same id is stored, its point is first taken off the data source, so
     * the caller's add leaves only the new point shown. Returns false only if the inner map is
     * missing after the put.
     */
    private synchronized boolean addElementToMap(String metaKey, BPointController controller) {

        if (!pointManager.containsKey(metaKey)) {
            pointManager.put(metaKey, new ConcurrentHashMap<>());
        }

        Map<Long, BPointController> pointControllerMap = pointManager.get(metaKey);
        if (pointControllerMap == null) return false;

        Long pointId = controller.getPointId();

        if (pointControllerMap.containsKey(pointId)) {
            BPointController oldController = pointControllerMap.get(pointId);
            if (oldController != null) {
                Point oldPoint = oldController.getPoint();
                dataSource.remove(oldPoint);
            }
        }

        pointControllerMap.put(pointId, controller);

        // The caller adds the new point to the dataSource after this returns
        return true;
    }

    /**
     * Returns a new, already stored controller when the model's id is not under its metaKey, and
     * null when one exists, leaving the existing point as it is. For example, passing id 7 under
     * key "a" twice yields a controller the first time and null the second.
     */
    private synchronized BPointController checkIsNewPoint(BPointModel pointModel) {
        // Check whether the point already exists

        if (!pointManager.containsKey(pointModel.getMetaKey())) {
            pointManager.put(pointModel.getMetaKey(), new ConcurrentHashMap<>());
        }

        Map<Long, BPointController> pointControllerMap = pointManager.get(pointModel.getMetaKey());
        if (pointControllerMap == null) return null;

        Long pointId = pointModel.getId();

        if (pointControllerMap.containsKey(pointId) && pointControllerMap.get(pointId) instanceof BPointController) {
            // Point already exists: nothing to do
            return null;
        }

        // Only create a BPointController for a new point
        BPointController newController = new BPointController(pointModel, projection);
        pointControllerMap.put(pointId, newController);
        return newController;
    }

    // Add points with checkExisting flag
    public synchronized void addPoints(List<BPointModel> pointModels, boolean checkExisting) {
        // Cluster layers cannot add points this way; only the grouped addPoints adds to them.
        if (layerType == BLayerType.B_CLUSTER_LAYER) return;
        if (pointModels == null || pointModels.size() == 0) return;

        int pointCount = pointModels.size();
        BPointController controller;
        BPointModel pointModel;

        for (int i = 0; i < pointCount; i++) {
            pointModel = pointModels.get(i);
            if (pointModel != null) {
                if (checkExisting) {
                    // checkExisting flow: check whether the point exists before creating a controller
                    controller = checkIsNewPoint(pointModel);
                    if (controller != null) {
                        dataSource.add(controller.getPoint());
                    }
                } else {
                    // Non-checkExisting flow: create the controller and add it to the dataSource
                    controller = new BPointController(pointModel, projection);
                    if (addElementToMap(controller.getMetaKey(), controller)) {
                        dataSource.add(controller.getPoint());
                    }
                }
                // Runs for skipped models too, so deleteBitmap is called once for each non-null
                // model after its controller step.
                pointModel.deleteBitmap();
            }
        }
    }

    // Add points with group size and checkExisting flag
    public synchronized void addPoints(List<BPointModel> pointModels, int groupSize, boolean checkExisting) {
        // Does nothing on a vector layer, for a null or empty list, or for a group size below 1.
        if (layerType == BLayerType.B_VECTOR_LAYER) return;
        if (pointModels == null || pointModels.size() == 0) return;
        if (groupSize <= 0) return;

        int pointCount = pointModels.size();

        VectorElementVector vectorElementVector = new VectorElementVector();
        BPointController pointController;
        BPointModel pointModel;

        for (int i = 0; i < pointCount; i++) {
            pointModel = pointModels.get(i);
            if (pointModel != null) {
                if (checkExisting) {
                    // checkExisting flow: check whether the point exists before creating a controller
                    pointController = checkIsNewPoint(pointModel);
                    if (pointController != null) {
                        // A batch is flushed when this point brings it to groupSize or when this
                        // is the last model. With groupSize 3, the third stored point sees size 2,
                        // which is at least 2, so the batch of three goes to the data source; with
                        // groupSize 1 every point is flushed alone.
                        if (vectorElementVector.size() >= groupSize - 1 || i >= pointCount - 1) {
                            vectorElementVector.add(pointController.getPoint());

                            dataSource.addAll(vectorElementVector);
                            // Each flushed batch is kept so clearAll can remove it as a whole, and
                            // a fresh vector starts the next batch.
                            vectorElementVectorList.add(vectorElementVector);
                            vectorElementVector = new VectorElementVector();
                        } else {
                            vectorElementVector.add(pointController.getPoint());
                        }
                    }

                } else {
                    // Non-checkExisting flow: create the controller and add it by group
                    pointController = new BPointController(pointModel, projection);
                    // Same batching as the checkExisting branch, but any stored point with the
                    // same id is replaced.
                    if (addElementToMap(pointController.getMetaKey(), pointController)) {
                        if (vectorElementVector.size() >= groupSize - 1 || i >= pointCount - 1) {
                            vectorElementVector.add(pointController.getPoint());

                            dataSource.addAll(vectorElementVector);
                            vectorElementVectorList.add(vectorElementVector);
                            vectorElementVector = new VectorElementVector();
                        } else {
                            vectorElementVector.add(pointController.getPoint());
                        }
                    }
                }

                pointModel.deleteBitmap();
            }
        }

        // Flush a partial group left over when the last models were skipped
        if (vectorElementVector.size() > 0) {
            dataSource.addAll(vectorElementVector);
            vectorElementVectorList.add(vectorElementVector);
        }
    }

    // createOrUpdate One Point
    public synchronized void addOrUpdateOnePoint(BPointModel pointModel) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) return;

        // The new controller replaces any stored one with the same metaKey and id; the old point
        // is removed from the data source before the new one is added.
        BPointController controller = new BPointController(pointModel, projection);
        if (addElementToMap(controller.getMetaKey(), controller)) {
            dataSource.add(controller.getPoint());
        }
        pointModel.deleteBitmap();
    }

    // clear all
    public synchronized void clearAll() {
        if (pointManager.size() == 0) return;

        // On a cluster layer points were added in batches, so they are removed batch by batch and
        // the controller maps are only emptied.
        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            Set<Map.Entry<String, Map<Long, BPointController>>> entrySet = pointManager.entrySet();

            for (Map.Entry<String, Map<Long, BPointController>> entry : entrySet) {
                Map<Long, BPointController> pointControllerMap = entry.getValue();
                pointControllerMap.clear();
            }

            for (int i = 0; i < vectorElementVectorList.size(); i++) {
                dataSource.removeAll(vectorElementVectorList.get(i));
            }

            vectorElementVectorList.clear();

        } else {

            // Other layers remove each stored point from the data source one by one.
            Set<Map.Entry<String, Map<Long, BPointController>>> entrySet = pointManager.entrySet();

            for (Map.Entry<String, Map<Long, BPointController>> entry : entrySet) {
                Map<Long, BPointController> pointControllerMap = entry.getValue();

                Set<Map.Entry<Long, BPointController>> set = pointControllerMap.entrySet();

                for (Map.Entry<Long, BPointController> controllerEntry : set) {
                    Point point = controllerEntry.getValue().getPoint();
                    dataSource.remove(point);
                }

                pointControllerMap.clear();
            }

        }

        // Drops every metaKey, so the next add recreates the inner maps.
        pointManager.clear();
    }

    // clear by metaKey
    public synchronized void clearByMetaKey(String metaKey) {
        // Cluster layers do not support this; their points are removed only as batches by
        // clearAll.
        if (layerType == BLayerType.B_CLUSTER_LAYER) return;
        if (pointManager.size() == 0 || !pointManager.containsKey(metaKey)) return;

        Map<Long, BPointController> pointControllerMap = pointManager.get(metaKey);

        if (pointControllerMap == null || pointControllerMap.size() == 0) return;

        Set<Map.Entry<Long, BPointController>> set = pointControllerMap.entrySet();

        for (Map.Entry<Long, BPointController> controllerEntry : set) {
            Point point = controllerEntry.getValue().getPoint();
            dataSource.remove(point);
        }

        pointControllerMap.clear();

        // The key is removed after clearing, so a later add recreates its inner map.
        pointManager.remove(metaKey);
    }

    // on pressed
    public synchronized void onPressed(Point point) {
        // Finds the first stored metaKey present in the tapped point's metadata and parses the
        // point id that BPointController stored there as a string.
        if (pointManager.size() == 0 || point == null) return;

        Set<String> metaKeys = pointManager.keySet();

        for (String metaKey : metaKeys) {
            if (point.containsMetaDataKey(metaKey)) {
                Variant pointIdVariant = point.getMetaDataElement(metaKey);
                long pointId = Long.parseLong(pointIdVariant.getString());

                Map<String, Object> pressedPoint = new HashMap<>();
                pressedPoint.put("layerIndex", layerIndex);
                pressedPoint.put("pointId", pointId);
                pressedPoint.put("metaKey", metaKey);

                // Sends layer index, point id and metaKey to Flutter without waiting for a result;
                // only the first matching metaKey is reported.
                uiThreadHandler.post(() -> {
                    methodChannel.invokeMethod("map#points#onPressed", pressedPoint, null);
                });
                return;
            }
        }
    }


}
