// Stand-in for the map engine's TileSubstitutionPolicy: which loaded tiles may stand in for a
// tile that is still loading.
package com.carto.layers;

public enum TileSubstitutionPolicy {
    TILE_SUBSTITUTION_POLICY_ALL,
    TILE_SUBSTITUTION_POLICY_VISIBLE,
    TILE_SUBSTITUTION_POLICY_NONE
}
