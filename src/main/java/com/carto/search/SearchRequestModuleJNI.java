/*
 * Lists the native functions behind SearchRequest: creation, deletion, a getter and setter for
 * each request property, toString and the raw pointer query. Apart from new_SearchRequest and
 * delete_SearchRequest, each function takes the request's raw pointer followed by its Java
 * wrapper. Geometry and projection are passed in as a raw pointer plus a wrapper and come back as
 * bare pointers, which SearchRequest wraps.
 */
package com.carto.search;

import com.carto.geometry.Geometry;
import com.carto.projections.Projection;

public class SearchRequestModuleJNI {
  public final static native long new_SearchRequest();
  public final static native void delete_SearchRequest(long jarg1);
  public final static native String SearchRequest_getFilterExpression(long jarg1, SearchRequest jarg1_);
  public final static native void SearchRequest_setFilterExpression(long jarg1, SearchRequest jarg1_, String jarg2);
  public final static native String SearchRequest_getRegexFilter(long jarg1, SearchRequest jarg1_);
  public final static native void SearchRequest_setRegexFilter(long jarg1, SearchRequest jarg1_, String jarg2);
  public final static native long SearchRequest_getGeometry(long jarg1, SearchRequest jarg1_);
  public final static native void SearchRequest_setGeometry(long jarg1, SearchRequest jarg1_, long jarg2, Geometry jarg2_);
  public final static native long SearchRequest_getProjection(long jarg1, SearchRequest jarg1_);
  public final static native void SearchRequest_setProjection(long jarg1, SearchRequest jarg1_, long jarg2, Projection jarg2_);
  public final static native float SearchRequest_getSearchRadius(long jarg1, SearchRequest jarg1_);
  public final static native void SearchRequest_setSearchRadius(long jarg1, SearchRequest jarg1_, float jarg2);
  public final static native String SearchRequest_toString(long jarg1, SearchRequest jarg1_);
  public final static native long SearchRequest_swigGetRawPtr(long jarg1, SearchRequest jarg1_);
}
