/*
 * Keeps the Text labels of one map layer, grouped by meta key and then by text id, and mirrors
 * every add and removal into the layer's LocalVectorDataSource. Adding a text whose id already
 * exists under the same meta key removes and frees the old one before storing the new one. The add
 * and clear methods do nothing when the layer is a cluster layer. Taps are traced back to a meta
 * key and id through the metadata each controller stores on its Text, then reported to Flutter on
 * the main thread. Every public method is synchronized on the manager.
 */
package vn.garridex.bplugin.btext;

import android.os.Handler;
import android.os.Looper;

import com.carto.datasources.LocalVectorDataSource;
import com.carto.projections.Projection;
import com.carto.vectorelements.Text;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vn.garridex.bplugin.bmodel.BTextModel;
import vn.garridex.bplugin.bmodel.blayer.BLayerType;

public class BTextManager {
    // metaKey - id - textController
    private final Map<String, Map<Long, BTextController>> textManager;

    private final MethodChannel methodChannel;
    private final LocalVectorDataSource dataSource;
    private final Projection projection;
    private final Handler uiThreadHandler;

    /**
     * Sent with each tap event so the Flutter side can tell which layer the text belongs to.
     */
    private final int layerIndex;
    private final BLayerType layerType;

    public BTextManager(MethodChannel methodChannel,
                        Projection projection,
                        LocalVectorDataSource dataSource, int layerIndex, BLayerType layerType) {
        this.textManager = new ConcurrentHashMap<>();
        this.methodChannel = methodChannel;
        this.projection = projection;
        this.dataSource = dataSource;
        this.uiThreadHandler = new Handler(Looper.getMainLooper());
        this.layerIndex = layerIndex;
        this.layerType = layerType;
    }

    /**
     * Creates the group for a meta key on first use; returning true tells the caller to add the
     * new Text to the data source.
     */
    private synchronized boolean addElementToMap(String metaKey, BTextController textController) {
        if (!this.textManager.containsKey(metaKey)) {
            this.textManager.put(metaKey, new ConcurrentHashMap<>());
        }
        Map<Long, BTextController> textMap = this.textManager.get(metaKey);

        if (textMap == null) {
            return false;
        }

        // Replacement works only within one meta key; the same id under two meta keys is kept as
        // two separate texts.
        Long textId = textController.getTextId();
        // remove
        if (textMap.containsKey(textId)) {
            BTextController textControllerOld = textMap.get(textId);
            if (textControllerOld != null) {
                Text textOld = textControllerOld.getText();
                // The old Text leaves the data source before it is freed, so the source never
                // holds a deleted element.
                this.dataSource.remove(textOld);
                textControllerOld.delete();
            }
        }

        // put to map
        textMap.put(textId, textController);

        return true;
    }

    public synchronized void addTexts(List<BTextModel> elementList) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            return;
        }
        if (elementList == null || elementList.size() == 0) {
            return;
        }

        // Null models are skipped; every other model gets a new controller, replacing any earlier
        // text with the same meta key and id.
        for (int i = 0, size = elementList.size(); i < size; i++) {
            BTextModel textModel = elementList.get(i);
            if (textModel == null) {
                continue;
            }
            BTextController textController =
                    new BTextController(textModel, this.projection);
            // add to map
            if (this.addElementToMap(textController.getMetaKey(),
                    textController)) {
                // add to datasource to display
                this.dataSource.add(textController.getText());
            }
        }
    }

    public synchronized void addOrUpdateOneText(BTextModel newText) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            return;
        }
        // Takes the same replace-by-id path as addTexts, for a single model.
        BTextController textController =
                new BTextController(newText, this.projection);
        // add to map
        if (this.addElementToMap(textController.getMetaKey(),
                textController)) {
            // add to datasource to display
            this.dataSource.add(textController.getText());
        }
    }

    public synchronized void clearAll() {
        if (textManager.size() == 0) {
            return;
        }

        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            return;
        }

        // Each text is removed from the data source and freed; then every group and finally the
        // outer map are emptied.
        for (Map.Entry<String, Map<Long, BTextController>> entry : textManager.entrySet()) {
            Map<Long, BTextController> textMap = entry.getValue();
            for (Map.Entry<Long, BTextController> textEntry : textMap.entrySet()) {
                Text textOld = textEntry.getValue().getText();
                this.dataSource.remove(textOld);
                textEntry.getValue().delete();
            }
            textMap.clear();
        }

        textManager.clear();
    }

    // by metaKey
    public synchronized void clearByMetaKey(String metaKey) {
        if (layerType == BLayerType.B_CLUSTER_LAYER) {
            return;
        }

        // check exists
        if (this.textManager.size() == 0) {
            return;
        }

        // An unknown meta key is a no-op.
        if (!this.textManager.containsKey(metaKey)) {
            return;
        }

        Map<Long, BTextController> textMap = this.textManager.get(metaKey);

        if (textMap == null || textMap.size() == 0) {
            return;
        }

        for (Map.Entry<Long, BTextController> textEntry : textMap.entrySet()) {
            Text textOld = textEntry.getValue().getText();
            this.dataSource.remove(textOld);
            textEntry.getValue().delete();
        }
        textMap.clear();

        // Drops the emptied group, so a later add creates it afresh.
        this.textManager.remove(metaKey);

    }

    public synchronized void onPressed(Text text) {
        if (this.textManager.size() == 0 || text == null) {
            return;
        }

        // Only the first meta key the tapped Text carries is used, and the break keeps it to one
        // event per tap. Example: a Text with metadata "poi" holding "42" sends layerIndex, textId
        // 42 and metaKey "poi".
        for (String metakey : this.textManager.keySet()) {
            if (!text.containsMetaDataKey(metakey)) {
                continue;
            }
            // A value that is not a decimal long would throw NumberFormatException here.
            long textId = Long.parseLong(text.getMetaDataElement(metakey).getString());
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("layerIndex", this.layerIndex);
            arguments.put("textId", textId);
            arguments.put("metaKey", metakey);
            // The call is posted to the main looper, because Flutter method channels must be
            // invoked on the platform thread; the null result callback means any reply is ignored.
            uiThreadHandler.post(
                    () -> methodChannel.invokeMethod("map#texts#onPressed", arguments, null));

            break;
        }
    }
}
