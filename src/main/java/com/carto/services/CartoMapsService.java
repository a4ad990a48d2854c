/*
 * Java handle over a native maps service object. Each getter and setter forwards its handle to a
 * static native method in CartoMapsServiceModuleJNI, and buildMap and buildNamedMap turn the
 * stored settings into a LayerVector. The handle and its ownership flag are the only Java state.
 * delete() releases the native object once and zeroes the handle, so any call made after delete
 * passes a zero handle. Objects that come back from native calls are wrapped with ownership, so
 * their own delete or finalizer frees them.
 */
package com.carto.services;

import com.carto.core.IntVector;
import com.carto.core.StringVariantMap;
import com.carto.core.StringVector;
import com.carto.core.Variant;
import com.carto.layers.LayerVector;
import com.carto.utils.AssetPackage;

import java.io.IOException;

public class CartoMapsService {
  /**
   * When true, delete() frees the native object; wrappers built with false only borrow it.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the wrapped object; it becomes zero once delete() has run.
   */
  private transient long swigCPtr;

  public CartoMapsService(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this object to native calls; a null argument becomes a zero handle.
   */
  public static long getCPtr(CartoMapsService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs at garbage collection, so an owned native object is freed even if delete() was never
   * called.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so a finalizer and an explicit call cannot both free the object; clearing the
   * flag before the native delete makes any second call a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CartoMapsServiceModuleJNI.delete_CartoMapsService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Equality asks native code for the raw address, so two wrappers over the same native object are
   * equal even if their ownership flags differ.
   */
  public boolean equals(Object obj) {
    boolean equal = false;
    if (obj instanceof CartoMapsService)
      equal = ((CartoMapsService)obj).swigGetRawPtr() == swigGetRawPtr();
    return equal;
  }

  public int hashCode() {
    // Keeps only the low 32 bits of the raw address, so wrappers that are equal under equals also
    // hash alike.
    return (int)swigGetRawPtr();
  }

  public CartoMapsService() {
    this(CartoMapsServiceModuleJNI.new_CartoMapsService(), true);
  }

  public String getUsername() {
    return CartoMapsServiceModuleJNI.CartoMapsService_getUsername(swigCPtr, this);
  }

  public void setUsername(String username) {
    CartoMapsServiceModuleJNI.CartoMapsService_setUsername(swigCPtr, this, username);
  }

  public String getAPIKey() {
    return CartoMapsServiceModuleJNI.CartoMapsService_getAPIKey(swigCPtr, this);
  }

  public void setAPIKey(String apiKey) {
    CartoMapsServiceModuleJNI.CartoMapsService_setAPIKey(swigCPtr, this, apiKey);
  }

  public String getAPITemplate() {
    return CartoMapsServiceModuleJNI.CartoMapsService_getAPITemplate(swigCPtr, this);
  }

  public void setAPITemplate(String apiTemplate) {
    CartoMapsServiceModuleJNI.CartoMapsService_setAPITemplate(swigCPtr, this, apiTemplate);
  }

  public boolean isInteractive() {
    return CartoMapsServiceModuleJNI.CartoMapsService_isInteractive(swigCPtr, this);
  }

  public void setInteractive(boolean isInteractive) {
    CartoMapsServiceModuleJNI.CartoMapsService_setInteractive(swigCPtr, this, isInteractive);
  }

  public IntVector getLayerIndices() {
    // The returned IntVector is built with ownership, so deleting it frees the native vector it
    // wraps.
    return new IntVector(CartoMapsServiceModuleJNI.CartoMapsService_getLayerIndices(swigCPtr, this), true);
  }

  public void setLayerIndices(IntVector layerIndices) {
    // Passing the vector object beside its handle keeps it reachable for the whole native call, so
    // its finalizer cannot free it mid-call; a null vector goes as a zero handle.
    CartoMapsServiceModuleJNI.CartoMapsService_setLayerIndices(swigCPtr, this, IntVector.getCPtr(layerIndices), layerIndices);
  }

  public StringVector getAuthTokens() {
    return new StringVector(CartoMapsServiceModuleJNI.CartoMapsService_getAuthTokens(swigCPtr, this), true);
  }

  public void setAuthTokens(StringVector authTokens) {
    CartoMapsServiceModuleJNI.CartoMapsService_setAuthTokens(swigCPtr, this, StringVector.getCPtr(authTokens), authTokens);
  }

  public boolean isDefaultVectorLayerMode() {
    return CartoMapsServiceModuleJNI.CartoMapsService_isDefaultVectorLayerMode(swigCPtr, this);
  }

  public void setDefaultVectorLayerMode(boolean defaultVectorLayerMode) {
    CartoMapsServiceModuleJNI.CartoMapsService_setDefaultVectorLayerMode(swigCPtr, this, defaultVectorLayerMode);
  }

  public float getVectorTileBufferSize() {
    return CartoMapsServiceModuleJNI.CartoMapsService_getVectorTileBufferSize(swigCPtr, this);
  }

  public void setVectorTileBufferSize(float size) {
    CartoMapsServiceModuleJNI.CartoMapsService_setVectorTileBufferSize(swigCPtr, this, size);
  }

  public boolean isStrictMode() {
    return CartoMapsServiceModuleJNI.CartoMapsService_isStrictMode(swigCPtr, this);
  }

  public void setStrictMode(boolean strictMode) {
    CartoMapsServiceModuleJNI.CartoMapsService_setStrictMode(swigCPtr, this, strictMode);
  }

  public AssetPackage getVectorTileAssetPackage() {
    long cPtr = CartoMapsServiceModuleJNI.CartoMapsService_getVectorTileAssetPackage(swigCPtr, this);
    // A zero address maps to null; otherwise a wrapper of the AssetPackage subclass that matches
    // the native object is created.
    return (cPtr == 0) ? null : AssetPackage.swigCreatePolymorphicInstance(cPtr, true);
  }

  public void setVectorTileAssetPackage(AssetPackage assetPackage) {
    CartoMapsServiceModuleJNI.CartoMapsService_setVectorTileAssetPackage(swigCPtr, this, AssetPackage.getCPtr(assetPackage), assetPackage);
  }

  /**
   * The native call may throw IOException; on success the layers are wrapped in an owning
   * LayerVector.
   */
  public LayerVector buildMap(Variant variant) throws IOException {
    return new LayerVector(CartoMapsServiceModuleJNI.CartoMapsService_buildMap(swigCPtr, this, Variant.getCPtr(variant), variant), true);
  }

  public LayerVector buildNamedMap(String mapName, StringVariantMap parameters) throws IOException {
    return new LayerVector(CartoMapsServiceModuleJNI.CartoMapsService_buildNamedMap(swigCPtr, this, mapName, StringVariantMap.getCPtr(parameters), parameters), true);
  }

  public long swigGetRawPtr() {
    return CartoMapsServiceModuleJNI.CartoMapsService_swigGetRawPtr(swigCPtr, this);
  }
}
