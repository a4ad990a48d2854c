// Stand-in for the map engine's LineJoinType: how the segments of a line are joined.
package com.carto.styles;

public enum LineJoinType {
    LINE_JOIN_TYPE_NONE,
    LINE_JOIN_TYPE_BEVEL,
    LINE_JOIN_TYPE_MITER,
    LINE_JOIN_TYPE_ROUND
}
