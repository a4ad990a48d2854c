// Stand-in for the map engine's VectorElement: keeps an element's geometry, id, visibility and
// meta data.
package com.carto.vectorelements;

import com.carto.core.StringVariantMap;
import com.carto.core.Variant;
import com.carto.geometry.Geometry;

public abstract class VectorElement {
    private final StringVariantMap metaData = new StringVariantMap();
    private long id = -1; // until set
    private boolean visible = true;

    public abstract Geometry getGeometry();

    public synchronized long getId() {
        return id;
    }

    public synchronized void setId(long id) {
        this.id = id;
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * A copy of the meta data, keys in sorted order.
     */
    public synchronized StringVariantMap getMetaData() {
        StringVariantMap copy = new StringVariantMap();
        for (int i = 0; i < metaData.size(); i++) {
            String key = metaData.get_key(i);
            copy.set(key, metaData.get(key));
        }
        return copy;
    }

    public synchronized void setMetaDataElement(String key, Variant element) {
        metaData.set(key, element);
    }

    /**
     * Null when the key is missing.
     */
    public synchronized Variant getMetaDataElement(String key) {
        return metaData.get(key);
    }

    public synchronized boolean containsMetaDataKey(String key) {
        return metaData.has_key(key);
    }

    /**
     * Frees nothing: there is no native object behind the stand-in.
     */
    public void delete() {
    }
}
