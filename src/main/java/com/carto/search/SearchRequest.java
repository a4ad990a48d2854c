/*
 * Wraps a native search request that holds a filter expression, a regex filter, a geometry with
 * its projection, and a search radius; each accessor forwards to SearchRequestModuleJNI with the
 * stored pointer. The no-argument constructor creates and owns a new native request, while the
 * (long, boolean) constructor wraps an existing one. Equality and hashing use the raw pointer
 * reported by native code, not Java object identity.
 */
package com.carto.search;

import com.carto.geometry.Geometry;
import com.carto.projections.Projection;

/// <summary>
	/// Search request.
	/// </summary>
public class SearchRequest {
  /**
   * Address of the native request; 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native request or only forgets it.
   */
  protected transient boolean swigCMemOwn;
  
  public SearchRequest(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SearchRequest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native request only when this wrapper owns it, then zeroes the pointer so that
   * repeat calls and the finalizer do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SearchRequestModuleJNI.delete_SearchRequest(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Two distinct wrappers over the same native request compare equal; null or any object of
   * another type gives false.
   */
  public boolean equals(Object obj) {
    boolean equal = false;
    if (obj instanceof SearchRequest)
      equal = ((SearchRequest)obj).swigGetRawPtr() == this.swigGetRawPtr();
    return equal;
  }
  
  public int hashCode() {
    // Keeps the low 32 bits of the raw pointer, so 0x100000010 hashes to 16; equal wrappers share
    // a pointer, so their hashes match.
    return (int)this.swigGetRawPtr();
  }
  
  public SearchRequest() {
    // The new wrapper owns the native request it creates.
    this(SearchRequestModuleJNI.new_SearchRequest(), true);
  }
  
  /// <summary>
	/// Gets or sets the filter expression.
	/// </summary>
	/// <value>The filter expression.</value>
  public String getFilterExpression() {
    return SearchRequestModuleJNI.SearchRequest_getFilterExpression(swigCPtr, this);
  }
  
  public void setFilterExpression(String value) {
    SearchRequestModuleJNI.SearchRequest_setFilterExpression(swigCPtr, this, value);
  }
  
  /// <summary>
	/// Gets or sets the regex filter.
	/// </summary>
	/// <value>The regex filter.</value>
  public String getRegexFilter() {
    return SearchRequestModuleJNI.SearchRequest_getRegexFilter(swigCPtr, this);
  }
  
  public void setRegexFilter(String value) {
    SearchRequestModuleJNI.SearchRequest_setRegexFilter(swigCPtr, this, value);
  }
  
  /// <summary>
	/// Gets or sets the geometry.
	/// </summary>
	/// <value>The geometry.</value>
  public Geometry getGeometry() {
    long cPtr = SearchRequestModuleJNI.SearchRequest_getGeometry(swigCPtr, this);
    // The result owns the returned native pointer; 0 gives null.
    return (cPtr == 0) ? null : Geometry.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public void setGeometry(Geometry value) {
    SearchRequestModuleJNI.SearchRequest_setGeometry(swigCPtr, this, Geometry.getCPtr(value), value);
  }
  
  /// <summary>
	/// Gets or sets the projection.
	/// </summary>
	/// <value>The projection.</value>
  public Projection getProjection() {
    long cPtr = SearchRequestModuleJNI.SearchRequest_getProjection(swigCPtr, this);
    // As with getGeometry, the result is an owning wrapper, or null for 0.
    return (cPtr == 0) ? null : Projection.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public void setProjection(Projection value) {
    SearchRequestModuleJNI.SearchRequest_setProjection(swigCPtr, this, Projection.getCPtr(value), value);
  }
  
  /// <summary>
	/// Gets or sets the size of the search radius.
	/// </summary>
	/// <value>The size of the search radius.</value>
  public float getSearchRadius() {
    return SearchRequestModuleJNI.SearchRequest_getSearchRadius(swigCPtr, this);
  }
  
  public void setSearchRadius(float value) {
    SearchRequestModuleJNI.SearchRequest_setSearchRadius(swigCPtr, this, value);
  }
  
  public String toString() {
    return SearchRequestModuleJNI.SearchRequest_toString(swigCPtr, this);
  }
  
  public long swigGetRawPtr() {
    return SearchRequestModuleJNI.SearchRequest_swigGetRawPtr(swigCPtr, this);
  }
  
}
