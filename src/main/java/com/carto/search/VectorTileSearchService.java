/*
 * Wraps a native vector-tile search object built from a TileDataSource and a VectorTileDecoder,
 * keeping its raw pointer and an ownership flag. The two-argument constructor creates the native
 * object, owns it and connects this Java object to it. Existing pointers are wrapped through the
 * (long, boolean) constructor or swigCreatePolymorphicInstance. Zoom limits, accessors and
 * findFeatures all forward to VectorTileSearchServiceModuleJNI using the stored pointer. delete,
 * finalize and the ownership methods keep the pointer and flag in step.
 */
package com.carto.search;

import com.carto.datasources.TileDataSource;
import com.carto.geometry.VectorTileFeatureCollection;
import com.carto.utils.Log;
import com.carto.vectortiles.VectorTileDecoder;

public class VectorTileSearchService {
  /**
   * Address of the native object, or 0 after delete; every native call receives it.
   */
  private transient long swigCPtr;
  /**
   * True while this wrapper must free the native object; the ownership methods change it.
   */
  protected transient boolean swigCMemOwn;
  
  public VectorTileSearchService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VectorTileSearchService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: ownership is cleared before the native delete and the pointer is
   * zeroed afterwards, so later calls, including the finalizer, find 0 and return.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VectorTileSearchServiceModuleJNI.delete_VectorTileSearchService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Clearing ownership first means delete only forgets the pointer.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    VectorTileSearchServiceModuleJNI.VectorTileSearchService_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    VectorTileSearchServiceModuleJNI.VectorTileSearchService_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * Returns an already attached Java object when there is one, ignoring cMemoryOwn. Otherwise it
   * reflectively calls the (long, boolean) constructor of com.carto.search.<name>, using the class
   * name reported by native code. A failure is logged and gives null.
   */
  public static VectorTileSearchService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    VectorTileSearchService src = (VectorTileSearchService)VectorTileSearchServiceModuleJNI.VectorTileSearchService_swigGetDirectorObject(cPtr, null);
    if (src != null) {
      return src;
    }
    VectorTileSearchService result = null;
    String clsName = VectorTileSearchServiceModuleJNI.VectorTileSearchService_swigGetClassName(cPtr, null);
    try {
      Class<?> srcKlass = Class.forName("com.carto.search." + clsName);
      Class[] paramTypes = { Long.TYPE, Boolean.TYPE };
      Object[] params = { cPtr, cMemoryOwn };
      result = (VectorTileSearchService)srcKlass.getDeclaredConstructor(paramTypes).newInstance(params);
    }
    catch (Exception e) {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + clsName + " error: " + e.getMessage());
    }
    return result;
  }
  
  public VectorTileSearchService(TileDataSource tileDataSource, VectorTileDecoder tileDecoder) {
    // The delegating constructor must set swigCPtr and swigCMemOwn before the connect call uses
    // them.
    this(VectorTileSearchServiceModuleJNI.new_VectorTileSearchService(TileDataSource.getCPtr(tileDataSource), tileDataSource, VectorTileDecoder.getCPtr(tileDecoder), tileDecoder), true);
    VectorTileSearchServiceModuleJNI.VectorTileSearchService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public TileDataSource getDataSource() {
    long cPtr = VectorTileSearchServiceModuleJNI.VectorTileSearchService_getDataSource(swigCPtr, this);
    // The result owns the returned pointer, and 0 gives null; getTileDecoder follows the same
    // rule.
    return (cPtr == 0) ? null : TileDataSource.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public VectorTileDecoder getTileDecoder() {
    long cPtr = VectorTileSearchServiceModuleJNI.VectorTileSearchService_getTileDecoder(swigCPtr, this);
    return (cPtr == 0) ? null : VectorTileDecoder.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public int getMinZoom() {
    return VectorTileSearchServiceModuleJNI.VectorTileSearchService_getMinZoom(swigCPtr, this);
  }
  
  public void setMinZoom(int zoom) {
    // The value goes straight to native code; nothing on the Java side checks its range or
    // compares it with the max zoom.
    VectorTileSearchServiceModuleJNI.VectorTileSearchService_setMinZoom(swigCPtr, this, zoom);
  }
  
  public int getMaxZoom() {
    return VectorTileSearchServiceModuleJNI.VectorTileSearchService_getMaxZoom(swigCPtr, this);
  }
  
  public void setMaxZoom(int zoom) {
    // Passed through unchecked, like setMinZoom.
    VectorTileSearchServiceModuleJNI.VectorTileSearchService_setMaxZoom(swigCPtr, this, zoom);
  }
  
  public VectorTileFeatureCollection findFeatures(SearchRequest request) {
    // An exact VectorTileSearchService uses the plain native entry, while any subclass goes
    // through the explicit entry. The returned pointer becomes an owning
    // VectorTileFeatureCollection, or null for 0.
    long cPtr = (getClass() == VectorTileSearchService.class) ? VectorTileSearchServiceModuleJNI.VectorTileSearchService_findFeatures(swigCPtr, this, SearchRequest.getCPtr(request), request) : VectorTileSearchServiceModuleJNI.VectorTileSearchService_findFeaturesSwigExplicitVectorTileSearchService(swigCPtr, this, SearchRequest.getCPtr(request), request);
    return (cPtr == 0) ? null : VectorTileFeatureCollection.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public long swigGetRawPtr() {
    return VectorTileSearchServiceModuleJNI.VectorTileSearchService_swigGetRawPtr(swigCPtr, this);
  }
  
  public String swigGetClassName() {
    return VectorTileSearchServiceModuleJNI.VectorTileSearchService_swigGetClassName(swigCPtr, this);
  }
  
  public Object swigGetDirectorObject() {
    return VectorTileSearchServiceModuleJNI.VectorTileSearchService_swigGetDirectorObject(swigCPtr, this);
  }
  
}
