/*
 * Static native entry points behind CartoMapsService: one for each wrapper method, plus
 * construction and deletion. Every instance method takes the native handle as jarg1 and the Java
 * wrapper as jarg1_. Object arguments likewise arrive as a handle plus their wrapper. Methods that
 * return long hand back native addresses, which the caller wraps.
 */
package com.carto.services;

import com.carto.core.IntVector;
import com.carto.core.StringVariantMap;
import com.carto.core.StringVector;
import com.carto.core.Variant;
import com.carto.utils.AssetPackage;

public class CartoMapsServiceModuleJNI {
  /**
   * Returns the address of a newly allocated native service, which the no-argument
   * CartoMapsService constructor takes ownership of.
   */
  public final static native long new_CartoMapsService();
  /**
   * Takes only the address; CartoMapsService.delete calls it at most once for each owned object.
   */
  public final static native void delete_CartoMapsService(long jarg1);
  public final static native String CartoMapsService_getUsername(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setUsername(long jarg1, CartoMapsService jarg1_, String jarg2);
  public final static native String CartoMapsService_getAPIKey(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setAPIKey(long jarg1, CartoMapsService jarg1_, String jarg2);
  public final static native String CartoMapsService_getAPITemplate(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setAPITemplate(long jarg1, CartoMapsService jarg1_, String jarg2);
  public final static native boolean CartoMapsService_isInteractive(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setInteractive(long jarg1, CartoMapsService jarg1_, boolean jarg2);
  /**
   * Returns the address of a native vector, which the caller wraps with ownership.
   */
  public final static native long CartoMapsService_getLayerIndices(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setLayerIndices(long jarg1, CartoMapsService jarg1_, long jarg2, IntVector jarg2_);
  public final static native long CartoMapsService_getAuthTokens(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setAuthTokens(long jarg1, CartoMapsService jarg1_, long jarg2, StringVector jarg2_);
  public final static native boolean CartoMapsService_isDefaultVectorLayerMode(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setDefaultVectorLayerMode(long jarg1, CartoMapsService jarg1_, boolean jarg2);
  public final static native float CartoMapsService_getVectorTileBufferSize(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setVectorTileBufferSize(long jarg1, CartoMapsService jarg1_, float jarg2);
  public final static native boolean CartoMapsService_isStrictMode(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setStrictMode(long jarg1, CartoMapsService jarg1_, boolean jarg2);
  /**
   * May return zero, which CartoMapsService turns into null.
   */
  public final static native long CartoMapsService_getVectorTileAssetPackage(long jarg1, CartoMapsService jarg1_);
  public final static native void CartoMapsService_setVectorTileAssetPackage(long jarg1, CartoMapsService jarg1_, long jarg2, AssetPackage jarg2_);
  /**
   * Declared to throw IOException, so a native failure surfaces through buildMap as a checked Java
   * exception.
   */
  public final static native long CartoMapsService_buildMap(long jarg1, CartoMapsService jarg1_, long jarg2, Variant jarg2_) throws java.io.IOException;
  /**
   * mapName passes as a Java string; the parameters map passes as a handle plus its wrapper.
   */
  public final static native long CartoMapsService_buildNamedMap(long jarg1, CartoMapsService jarg1_, String jarg2, long jarg3, StringVariantMap jarg3_) throws java.io.IOException;
  /**
   * Yields the address that CartoMapsService compares in equals and hashes in hashCode.
   */
  public final static native long CartoMapsService_swigGetRawPtr(long jarg1, CartoMapsService jarg1_);
}
