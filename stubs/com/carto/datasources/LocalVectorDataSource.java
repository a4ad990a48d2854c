// Stand-in for the map engine's LocalVectorDataSource: keeps its vector elements in memory, in the
// order they were added.
package com.carto.datasources;

import com.carto.projections.Projection;
import com.carto.vectorelements.VectorElement;
import com.carto.vectorelements.VectorElementVector;

import java.util.ArrayList;
import java.util.List;

public class LocalVectorDataSource extends VectorDataSource {
    private final List<VectorElement> elements = new ArrayList<>();

    public LocalVectorDataSource(Projection projection) {
        super(projection);
    }

    /**
     * The index type only changes how the engine searches the elements; the stand-in keeps a
     * plain list either way.
     */
    public LocalVectorDataSource(Projection projection, LocalSpatialIndexType spatialIndexType) {
        super(projection);
    }

    public synchronized void add(VectorElement element) {
        elements.add(element);
    }

    public synchronized void addAll(VectorElementVector elementVector) {
        for (int i = 0; i < elementVector.size(); i++) {
            elements.add(elementVector.get(i));
        }
    }

    /**
     * Removes this very element; false when the source does not hold it.
     */
    public synchronized boolean remove(VectorElement element) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) == element) {
                elements.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes each element of the vector; false when one of them was not held.
     */
    public synchronized boolean removeAll(VectorElementVector elementVector) {
        boolean allRemoved = true;
        for (int i = 0; i < elementVector.size(); i++) {
            allRemoved &= remove(elementVector.get(i));
        }
        return allRemoved;
    }

    public synchronized void clear() {
        elements.clear();
    }

    /**
     * A new vector with the elements held now.
     */
    public synchronized VectorElementVector getAll() {
        VectorElementVector all = new VectorElementVector();
        for (VectorElement element : elements) {
            all.add(element);
        }
        return all;
    }
}
