/*
 * Wraps a native vector-element search object built over a VectorDataSource, keeping its raw
 * pointer and an ownership flag. The data-source constructor creates the native object, owns it
 * and connects this Java object to it. Existing pointers come in through the (long, boolean)
 * constructor or swigCreatePolymorphicInstance. Lookups go through
 * VectorElementSearchServiceModuleJNI, and delete, finalize and the ownership methods keep the
 * pointer and flag consistent so this wrapper frees the native object at most once.
 */
package com.carto.search;

import com.carto.datasources.VectorDataSource;
import com.carto.utils.Log;
import com.carto.vectorelements.VectorElementVector;

public class VectorElementSearchService {
  /**
   * Address of the native object, or 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * True while this wrapper must free the native object.
   */
  protected transient boolean swigCMemOwn;
  
  public VectorElementSearchService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VectorElementSearchService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native delete and the pointer is zeroed afterwards, so any
   * later call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VectorElementSearchServiceModuleJNI.delete_VectorElementSearchService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * With ownership cleared, delete only forgets the pointer and leaves the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    VectorElementSearchServiceModuleJNI.VectorElementSearchService_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    VectorElementSearchServiceModuleJNI.VectorElementSearchService_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * An attached Java object is returned as is, and cMemoryOwn is ignored. Otherwise the class name
   * from native code selects com.carto.search.<name>, whose (long, boolean) constructor is called
   * by reflection. Any exception is logged and the method returns null.
   */
  public static VectorElementSearchService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    VectorElementSearchService src = (VectorElementSearchService)VectorElementSearchServiceModuleJNI.VectorElementSearchService_swigGetDirectorObject(cPtr, null);
    if (src != null) {
      return src;
    }
    VectorElementSearchService result = null;
    String clsName = VectorElementSearchServiceModuleJNI.VectorElementSearchService_swigGetClassName(cPtr, null);
    try {
      Class<?> srcKlass = Class.forName("com.carto.search." + clsName);
      Class[] paramTypes = { Long.TYPE, Boolean.TYPE };
      Object[] params = { cPtr, cMemoryOwn };
      result = (VectorElementSearchService)srcKlass.getDeclaredConstructor(paramTypes).newInstance(params);
    }
    catch (Exception e) {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + clsName + " error: " + e.getMessage());
    }
    return result;
  }
  
  public VectorElementSearchService(VectorDataSource dataSource) {
    // The delegating constructor sets swigCPtr and swigCMemOwn, which the connect call on the next
    // line needs.
    this(VectorElementSearchServiceModuleJNI.new_VectorElementSearchService(VectorDataSource.getCPtr(dataSource), dataSource), true);
    VectorElementSearchServiceModuleJNI.VectorElementSearchService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public VectorDataSource getDataSource() {
    long cPtr = VectorElementSearchServiceModuleJNI.VectorElementSearchService_getDataSource(swigCPtr, this);
    // The result owns the returned pointer; 0 gives null.
    return (cPtr == 0) ? null : VectorDataSource.swigCreatePolymorphicInstance(cPtr, true);
  }
  
  public VectorElementVector findElements(SearchRequest request) {
    // An exact VectorElementSearchService uses the plain native entry, and any subclass uses the
    // explicit one. Either way, the returned pointer is always wrapped in a new owning
    // VectorElementVector, so this method never returns null.
    return new VectorElementVector((getClass() == VectorElementSearchService.class) ? VectorElementSearchServiceModuleJNI.VectorElementSearchService_findElements(swigCPtr, this, SearchRequest.getCPtr(request), request) : VectorElementSearchServiceModuleJNI.VectorElementSearchService_findElementsSwigExplicitVectorElementSearchService(swigCPtr, this, SearchRequest.getCPtr(request), request), true);
  }
  
  public long swigGetRawPtr() {
    return VectorElementSearchServiceModuleJNI.VectorElementSearchService_swigGetRawPtr(swigCPtr, this);
  }
  
  public String swigGetClassName() {
    return VectorElementSearchServiceModuleJNI.VectorElementSearchService_swigGetClassName(swigCPtr, this);
  }
  
  public Object swigGetDirectorObject() {
    return VectorElementSearchServiceModuleJNI.VectorElementSearchService_swigGetDirectorObject(swigCPtr, this);
  }
  
}
