/*
 * Declares the native entry points behind FeatureCollectionSearchService and one static Java
 * method for calls that run in the other direction. Each method on an existing service takes the
 * service's raw pointer followed by its Java wrapper, while delete takes only the raw pointer. The
 * static initializer runs swig_module_init once, when the class is first initialized, so it runs
 * before any method here.
 */
package com.carto.search;

import com.carto.geometry.FeatureCollection;
import com.carto.projections.Projection;

public class FeatureCollectionSearchServiceModuleJNI {
  public final static native long new_FeatureCollectionSearchService(long jarg1, Projection jarg1_, long jarg2, FeatureCollection jarg2_);
  public final static native void delete_FeatureCollectionSearchService(long jarg1);
  public final static native long FeatureCollectionSearchService_getProjection(long jarg1, FeatureCollectionSearchService jarg1_);
  public final static native long FeatureCollectionSearchService_getFeatureCollection(long jarg1, FeatureCollectionSearchService jarg1_);
  public final static native long FeatureCollectionSearchService_findFeatures(long jarg1, FeatureCollectionSearchService jarg1_, long jarg2, SearchRequest jarg2_);
  public final static native long FeatureCollectionSearchService_findFeaturesSwigExplicitFeatureCollectionSearchService(long jarg1, FeatureCollectionSearchService jarg1_, long jarg2, SearchRequest jarg2_);
  public final static native void FeatureCollectionSearchService_change_ownership(FeatureCollectionSearchService obj, long cptr, boolean take_or_release);
  public final static native void FeatureCollectionSearchService_director_connect(FeatureCollectionSearchService obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native long FeatureCollectionSearchService_swigGetRawPtr(long jarg1, FeatureCollectionSearchService jarg1_);
  public final static native String FeatureCollectionSearchService_swigGetClassName(long jarg1, FeatureCollectionSearchService jarg1_);
  public final static native Object FeatureCollectionSearchService_swigGetDirectorObject(long jarg1, FeatureCollectionSearchService jarg1_);
  private final static native void swig_module_init();
  /**
   * Wraps the incoming request pointer in an owning SearchRequest, so that wrapper's delete or
   * finalizer frees it. It then calls findFeatures on the given Java object, which lets a subclass
   * override run, and returns the raw pointer of the collection it gets back.
   */
  public static long SwigDirector_FeatureCollectionSearchService_findFeatures(FeatureCollectionSearchService self, long jarg1) {
    return FeatureCollection.getCPtr(self.findFeatures(new SearchRequest(jarg1, true)));
  }
  static {
    swig_module_init();
  }
}
