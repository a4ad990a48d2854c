// Stand-in for the map engine's ScreenPosVector: an ordered list of screen positions.
package com.carto.core;

import java.util.ArrayList;
import java.util.List;

public class ScreenPosVector {
    private final List<ScreenPos> items = new ArrayList<>();

    public ScreenPosVector() {
    }

    public synchronized void add(ScreenPos pos) {
        items.add(pos);
    }

    public synchronized ScreenPos get(int index) {
        return items.get(index);
    }

    public synchronized long size() {
        return items.size();
    }
}
