/*
 * Wraps a native feature-collection search object in a Java class that keeps the object's raw
 * pointer and a flag saying whether Java must free it. The (Projection, FeatureCollection)
 * constructor creates the native object, takes ownership and connects this Java object to it. The
 * (long, boolean) constructor and swigCreatePolymorphicInstance wrap pointers that already exist.
 * Queries go through static natives in FeatureCollectionSearchServiceModuleJNI, and each returned
 * pointer becomes an owning Java wrapper, or null for 0. delete, finalize and the ownership
 * methods keep the pointer and flag in step so this wrapper frees the native object at most once.
 */
package com.carto.search;

import com.carto.geometry.FeatureCollection;
import com.carto.projections.Projection;
import com.carto.utils.Log;

public class FeatureCollectionSearchService {
  /**
   * Address of the native object, or 0 after delete; each native call receives it as its first
   * argument.
   */
  private transient long swigCPtr;
  /**
   * True while this wrapper must free the native object; delete reads it and the ownership methods
   * change it.
   */
  protected transient boolean swigCMemOwn;
  
  public FeatureCollectionSearchService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper gives 0, so native entry points receive 0 for an absent argument.
   */
  public static long getCPtr(FeatureCollectionSearchService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native delete and the pointer is zeroed afterwards, so a
   * second call, such as finalize after an explicit delete, finds 0 and does nothing; a non-owning
   * wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FeatureCollectionSearchServiceModuleJNI.delete_FeatureCollectionSearchService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Clearing ownership first makes delete drop the pointer without freeing the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * If a Java object is already attached to the native object, that object is returned and
   * cMemoryOwn is ignored. Otherwise native code supplies a class name, and that class's (long,
   * boolean) constructor is called by reflection: the name FeatureCollectionSearchService loads
   * com.carto.search.FeatureCollectionSearchService. Any exception is logged and the method
   * returns null.
   */
  public static FeatureCollectionSearchService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    FeatureCollectionSearchService src = (FeatureCollectionSearchService)FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_swigGetDirectorObject(cPtr, null);
    if (src != null) {
      return src;
    }
    FeatureCollectionSearchService result = null;
    String clsName = FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_swigGetClassName(cPtr, null);
    try {
      Class<?> srcKlass = Class.forName("com.carto.search." + clsName);
      Class[] paramTypes = { Long.TYPE, Boolean.TYPE };
      Object[] params = { cPtr, cMemoryOwn };
      result = (FeatureCollectionSearchService)srcKlass.getDeclaredConstructor(paramTypes).newInstance(params);
    }
    catch (Exception e) {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + clsName + " error: " + e.getMessage());
    }
    return result;
  }
  
  public FeatureCollectionSearchService(Projection projection, FeatureCollection featureCollection) {
    // The delegating constructor must finish first so that swigCPtr and swigCMemOwn are set before
    // the native side is connected to this object.
    this(FeatureCollectionSearchServiceModuleJNI.new_FeatureCollectionSearchService(Projection.getCPtr(projection), projection, FeatureCollection.getCPtr(featureCollection), featureCollection), true);
    FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public Projection getProjection() {
    long cPtr = FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_getProjection(swigCPtr, this);
    // The wrapper owns the returned pointer, and a 0 pointer gives null; getFeatureCollection
    // below follows the same rule.
    return (cPtr == 0) ? null : Projection.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public FeatureCollection getFeatureCollection() {
    long cPtr = FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_getFeatureCollection(swigCPtr, this);
    return (cPtr == 0) ? null : FeatureCollection.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public FeatureCollection findFeatures(SearchRequest request) {
    // An exact FeatureCollectionSearchService instance uses the plain native entry, while any
    // subclass instance goes through the separate explicit entry. The result is wrapped as an
    // owning FeatureCollection, or is null for 0.
    long cPtr = (getClass() == FeatureCollectionSearchService.class) ? FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_findFeatures(swigCPtr, this, SearchRequest.getCPtr(request), request) : FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_findFeaturesSwigExplicitFeatureCollectionSearchService(swigCPtr, this, SearchRequest.getCPtr(request), request);
    return (cPtr == 0) ? null : FeatureCollection.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public long swigGetRawPtr() {
    return FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_swigGetRawPtr(swigCPtr, this);
  }
  
  public String swigGetClassName() {
    return FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_swigGetClassName(swigCPtr, this);
  }
  
  public Object swigGetDirectorObject() {
    return FeatureCollectionSearchServiceModuleJNI.FeatureCollectionSearchService_swigGetDirectorObject(swigCPtr, this);
  }
  
}
