/*
 * Static native bindings used by CartoSQLService; each takes the service's handle and its wrapper,
 * and returns native addresses as long for the caller to wrap.
 */
package com.carto.services;

import com.carto.projections.Projection;

public class CartoSQLServiceModuleJNI {
  public final static native long new_CartoSQLService();
  public final static native void delete_CartoSQLService(long jarg1);
  public final static native String CartoSQLService_getUsername(long jarg1, CartoSQLService jarg1_);
  public final static native void CartoSQLService_setUsername(long jarg1, CartoSQLService jarg1_, String jarg2);
  public final static native String CartoSQLService_getAPIKey(long jarg1, CartoSQLService jarg1_);
  public final static native void CartoSQLService_setAPIKey(long jarg1, CartoSQLService jarg1_, String jarg2);
  public final static native String CartoSQLService_getAPITemplate(long jarg1, CartoSQLService jarg1_);
  public final static native void CartoSQLService_setAPITemplate(long jarg1, CartoSQLService jarg1_, String jarg2);
  /**
   * Returns a Variant address; it is declared to throw IOException, so native query errors surface
   * through queryData.
   */
  public final static native long CartoSQLService_queryData(long jarg1, CartoSQLService jarg1_, String jarg2) throws java.io.IOException;
  /**
   * May return zero, which queryFeatures turns into null.
   */
  public final static native long CartoSQLService_queryFeatures(long jarg1, CartoSQLService jarg1_, String jarg2, long jarg3, Projection jarg3_) throws java.io.IOException;
  public final static native long CartoSQLService_swigGetRawPtr(long jarg1, CartoSQLService jarg1_);
}
