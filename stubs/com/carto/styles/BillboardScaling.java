// Stand-in for the map engine's BillboardScaling: how a billboard's size follows the zoom.
package com.carto.styles;

public enum BillboardScaling {
    BILLBOARD_SCALING_CONST_SCREEN_SIZE,
    BILLBOARD_SCALING_SCREEN_SIZE,
    BILLBOARD_SCALING_WORLD_SIZE
}
