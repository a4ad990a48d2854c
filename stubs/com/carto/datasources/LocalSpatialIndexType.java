// Stand-in for the map engine's LocalSpatialIndexType: how a local data source indexes its
// elements.
package com.carto.datasources;

public enum LocalSpatialIndexType {
    LOCAL_SPATIAL_INDEX_TYPE_KDTREE
}
