/*
 * Keeps the lines of one layer in a map from metaKey to line id to BLineController and mirrors
 * them in a LocalVectorDataSource. Adding a line whose id is already stored under its metaKey
 * removes the old line from the data source and puts the new controller in its place, so addLines
 * and addOrUpdateOneLine both create or replace. Every public method does nothing on a cluster
 * layer. Public methods are synchronized on the manager.
 */
package vn.garridex.bplugin.bpolyline;

import android.os.Handler;
import android.os.Looper;

import com.carto.datasources.LocalVectorDataSource;
import com.carto.projections.Projection;
import com.carto.vectorelements.Line;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import vn.garridex.bplugin.bmodel.BLineModel;
import vn.garridex.bplugin.bmodel.blayer.BLayerType;

public class BPolylineManager {

    private final MethodChannel methodChannel;
    private final Projection projection;
    private final LocalVectorDataSource dataSource;

    // Map<metaKey, (Map<lineId, controller>)>
    private final Map<String, Map<Long, BLineController>> polylineManager;
    private final Handler uiThreadHandler;
    private final int layerIndex;
    private final BLayerType layerType;

    public BPolylineManager(
            MethodChannel methodChannel,
            Projection projection,
            LocalVectorDataSource dataSource,
            int layerIndex,
            BLayerType layerType
    ) {
        polylineManager = new ConcurrentHashMap<>();
        this.methodChannel = methodChannel;
        this.projection = projection;
        this.dataSource = dataSource;
        this.uiThreadHandler = new Handler(Looper.getMainLooper());
        this.layerIndex = layerIndex;
        this.layerType = layerType;
    }

    /**
     * Unlike the point manager, this adds the line to the data source itself. It is not
     * synchronized, and only the synchronized add methods call it. A replaced line is removed
     * before the new one is added; for example, adding id 4 under key "roads" twice leaves one
     * line shown.
     */
    private void addElementToMap(String metaKey, BLineController controller) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) return;

        if (!polylineManager.containsKey(metaKey)) {
            polylineManager.put(metaKey, new ConcurrentHashMap<>());
        }

        Map<Long, BLineController> lineControllerMap = polylineManager.get(metaKey);

        if (lineControllerMap == null) return;

        Long lineId = controller.getLineId();

        if (lineControllerMap.containsKey(lineId)) {

            BLineController oldController = lineControllerMap.get(lineId);

            if (oldController != null) {
                Line oldLine = oldController.getLine();
                dataSource.remove(oldLine);
            }
        }

        lineControllerMap.put(lineId, controller);
        dataSource.add(controller.getLine());
    }

    public synchronized void addLines(List<BLineModel> lineModels) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) return;
        if (lineModels == null || lineModels.size() == 0) return;

        int lineCount = lineModels.size();
        BLineModel lineModel;
        BLineController controller;

        for (int i = 0; i < lineCount; i++) {
            lineModel = lineModels.get(i);
            if (lineModel != null) {
                // Each non-null model gets a new controller; null entries are skipped.
                controller = new BLineController(lineModel, projection);
                addElementToMap(controller.getMetaKey(), controller);
            }
        }
    }

    public synchronized void addOrUpdateOneLine(BLineModel lineModel) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) return;

        BLineController controller = new BLineController(lineModel, projection);
        addElementToMap(controller.getMetaKey(), controller);
    }

    public synchronized void clearAll() {
        if (layerType == BLayerType.B_CLUSTER_LAYER) return;
        if (polylineManager.size() == 0) return;

        Set<Map.Entry<String, Map<Long, BLineController>>> entrySet = polylineManager.entrySet();

        for (Map.Entry<String, Map<Long, BLineController>> entry : entrySet) {
            Map<Long, BLineController> lineControllerMap = entry.getValue();

            Set<Map.Entry<Long, BLineController>> set = lineControllerMap.entrySet();

            for (Map.Entry<Long, BLineController> controllerEntry : set) {
                Line line = controllerEntry.getValue().getLine();
                dataSource.remove(line);
            }

            // Each inner map is emptied after its lines leave the data source, and only then is
            // the outer map cleared.
            lineControllerMap.clear();
        }

        polylineManager.clear();

    }

    public synchronized void clearByMetaKey(String metaKey) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) return;
        if (polylineManager.size() == 0 || !polylineManager.containsKey(metaKey)) return;

        Map<Long, BLineController> lineControllerMap = polylineManager.get(metaKey);

        if (lineControllerMap == null || lineControllerMap.size() == 0) return;

        Set<Map.Entry<Long, BLineController>> set = lineControllerMap.entrySet();

        for (Map.Entry<Long, BLineController> controllerEntry : set) {
            Line line = controllerEntry.getValue().getLine();
            dataSource.remove(line);
        }

        lineControllerMap.clear();
        // The key is removed, so a later add for this metaKey recreates its inner map.
        polylineManager.remove(metaKey);
    }

}
