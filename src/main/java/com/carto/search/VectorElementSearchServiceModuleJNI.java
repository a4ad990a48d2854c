/*
 * Declares the native entry points behind VectorElementSearchService and one static Java method
 * for calls that run in the other direction. Methods on an existing service take its raw pointer
 * followed by its Java wrapper, and delete takes the pointer alone. The static initializer runs
 * swig_module_init once, on first class initialization, before any method here.
 */
package com.carto.search;

import com.carto.datasources.VectorDataSource;
import com.carto.vectorelements.VectorElementVector;

public class VectorElementSearchServiceModuleJNI {
  public final static native long new_VectorElementSearchService(long jarg1, VectorDataSource jarg1_);
  public final static native void delete_VectorElementSearchService(long jarg1);
  public final static native long VectorElementSearchService_getDataSource(long jarg1, VectorElementSearchService jarg1_);
  public final static native long VectorElementSearchService_findElements(long jarg1, VectorElementSearchService jarg1_, long jarg2, SearchRequest jarg2_);
  public final static native long VectorElementSearchService_findElementsSwigExplicitVectorElementSearchService(long jarg1, VectorElementSearchService jarg1_, long jarg2, SearchRequest jarg2_);
  public final static native void VectorElementSearchService_change_ownership(VectorElementSearchService obj, long cptr, boolean take_or_release);
  public final static native void VectorElementSearchService_director_connect(VectorElementSearchService obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native long VectorElementSearchService_swigGetRawPtr(long jarg1, VectorElementSearchService jarg1_);
  public final static native String VectorElementSearchService_swigGetClassName(long jarg1, VectorElementSearchService jarg1_);
  public final static native Object VectorElementSearchService_swigGetDirectorObject(long jarg1, VectorElementSearchService jarg1_);
  private final static native void swig_module_init();
  /**
   * Wraps the request pointer in an owning SearchRequest, calls findElements on the given Java
   * object so an override runs, and returns the raw pointer of the vector it gets back.
   */
  public static long SwigDirector_VectorElementSearchService_findElements(VectorElementSearchService self, long jarg1) {
    return VectorElementVector.getCPtr(self.findElements(new SearchRequest(jarg1, true)));
  }
  static {
    swig_module_init();
  }
}
