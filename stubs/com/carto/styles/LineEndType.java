// Stand-in for the map engine's LineEndType: how the ends of a line are drawn.
package com.carto.styles;

public enum LineEndType {
    /**
     * The real enum also has LINE_END_TYPE_NONE and LINE_END_TYPE_SQUARE.
     */
    LINE_END_TYPE_ROUND
}
