/*
 * Java handle over a native SQL query service. Username, API key and API template are stored
 * natively through CartoSQLServiceModuleJNI. queryData and queryFeatures pass a query string to
 * native code and wrap the result. Handle ownership, deletion and equality follow the same scheme
 * as CartoMapsService.
 */
package com.carto.services;

import com.carto.core.Variant;
import com.carto.geometry.FeatureCollection;
import com.carto.projections.Projection;

import java.io.IOException;

public class CartoSQLService {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public CartoSQLService(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(CartoSQLService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees an owned native object once, then zeroes the handle, so later calls and the finalizer do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CartoSQLServiceModuleJNI.delete_CartoSQLService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean equals(Object obj) {
    boolean equal = false;
    if (obj instanceof CartoSQLService)
      equal = ((CartoSQLService)obj).swigGetRawPtr() == swigGetRawPtr();
    return equal;
  }

  public int hashCode() {
    // Uses the low 32 bits of the native raw address, which keeps it consistent with equals.
    return (int)swigGetRawPtr();
  }

  public CartoSQLService() {
    this(CartoSQLServiceModuleJNI.new_CartoSQLService(), true);
  }

  public String getUsername() {
    return CartoSQLServiceModuleJNI.CartoSQLService_getUsername(swigCPtr, this);
  }

  public void setUsername(String username) {
    CartoSQLServiceModuleJNI.CartoSQLService_setUsername(swigCPtr, this, username);
  }

  public String getAPIKey() {
    return CartoSQLServiceModuleJNI.CartoSQLService_getAPIKey(swigCPtr, this);
  }

  public void setAPIKey(String apiKey) {
    CartoSQLServiceModuleJNI.CartoSQLService_setAPIKey(swigCPtr, this, apiKey);
  }

  public String getAPITemplate() {
    return CartoSQLServiceModuleJNI.CartoSQLService_getAPITemplate(swigCPtr, this);
  }

  public void setAPITemplate(String apiTemplate) {
    CartoSQLServiceModuleJNI.CartoSQLService_setAPITemplate(swigCPtr, this, apiTemplate);
  }

  public Variant queryData(String query) throws IOException {
    // The returned Variant owns its native value; failures in native code arrive as IOException.
    return new Variant(CartoSQLServiceModuleJNI.CartoSQLService_queryData(swigCPtr, this, query), true);
  }

  public FeatureCollection queryFeatures(String query, Projection projection) throws IOException {
    // The projection passes as a handle plus its wrapper; a zero result becomes null instead of a
    // FeatureCollection wrapper.
    long cPtr = CartoSQLServiceModuleJNI.CartoSQLService_queryFeatures(swigCPtr, this, query, Projection.getCPtr(projection), projection);
    return (cPtr == 0) ? null : FeatureCollection.swigCreatePolymorphicInstance(cPtr, true);
  }

  public long swigGetRawPtr() {
    return CartoSQLServiceModuleJNI.CartoSQLService_swigGetRawPtr(swigCPtr, this);
  }
}
