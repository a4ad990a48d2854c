// Stand-in for the map engine's MapPosVector: an ordered list of map positions.
package com.carto.core;

import java.util.ArrayList;
import java.util.List;

public class MapPosVector {
    private final List<MapPos> items = new ArrayList<>();

    public MapPosVector() {
    }

    public synchronized void add(MapPos pos) {
        items.add(pos);
    }

    public synchronized MapPos get(int index) {
        return items.get(index);
    }

    public synchronized long size() {
        return items.size();
    }
}
