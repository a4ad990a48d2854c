/*
 * Declares the native entry points behind VectorTileSearchService, including getters and setters
 * for the zoom limits, and one static Java method for calls that run in the other direction.
 * Methods on an existing service take its raw pointer followed by its Java wrapper, and delete
 * takes the pointer alone. The constructor receives the data source and the decoder, each as a raw
 * pointer paired with its wrapper.
 */
package com.carto.search;

import com.carto.datasources.TileDataSource;
import com.carto.geometry.VectorTileFeatureCollection;
import com.carto.vectortiles.VectorTileDecoder;

public class VectorTileSearchServiceModuleJNI {
  public final static native long new_VectorTileSearchService(long jarg1, TileDataSource jarg1_, long jarg2, VectorTileDecoder jarg2_);
  public final static native void delete_VectorTileSearchService(long jarg1);
  public final static native long VectorTileSearchService_getDataSource(long jarg1, VectorTileSearchService jarg1_);
  public final static native long VectorTileSearchService_getTileDecoder(long jarg1, VectorTileSearchService jarg1_);
  public final static native int VectorTileSearchService_getMinZoom(long jarg1, VectorTileSearchService jarg1_);
  public final static native void VectorTileSearchService_setMinZoom(long jarg1, VectorTileSearchService jarg1_, int jarg2);
  public final static native int VectorTileSearchService_getMaxZoom(long jarg1, VectorTileSearchService jarg1_);
  public final static native void VectorTileSearchService_setMaxZoom(long jarg1, VectorTileSearchService jarg1_, int jarg2);
  public final static native long VectorTileSearchService_findFeatures(long jarg1, VectorTileSearchService jarg1_, long jarg2, SearchRequest jarg2_);
  public final static native long VectorTileSearchService_findFeaturesSwigExplicitVectorTileSearchService(long jarg1, VectorTileSearchService jarg1_, long jarg2, SearchRequest jarg2_);
  public final static native void VectorTileSearchService_change_ownership(VectorTileSearchService obj, long cptr, boolean take_or_release);
  public final static native void VectorTileSearchService_director_connect(VectorTileSearchService obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native long VectorTileSearchService_swigGetRawPtr(long jarg1, VectorTileSearchService jarg1_);
  public final static native String VectorTileSearchService_swigGetClassName(long jarg1, VectorTileSearchService jarg1_);
  public final static native Object VectorTileSearchService_swigGetDirectorObject(long jarg1, VectorTileSearchService jarg1_);
  private final static native void swig_module_init();
  /**
   * Wraps the request pointer in an owning SearchRequest, so that wrapper's delete or finalizer
   * frees it. It then calls findFeatures on the given Java object so a subclass override runs, and
   * returns the raw pointer of the collection produced.
   */
  public static long SwigDirector_VectorTileSearchService_findFeatures(VectorTileSearchService self, long jarg1) {
    return VectorTileFeatureCollection.getCPtr(self.findFeatures(new SearchRequest(jarg1, true)));
  }
  static {
    // Runs once, when the class is first initialized, so module setup finishes before any native
    // or static method here is used.
    swig_module_init();
  }
}
