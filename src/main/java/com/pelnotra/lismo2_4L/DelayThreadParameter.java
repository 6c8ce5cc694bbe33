/*
 * Wraps a native delay-thread parameter record behind a long pointer and routes every field read
 * and write through the native binding returned by the shared singleton's getLm(). The public
 * constructor allocates a native record that this wrapper owns, and delete or finalization frees
 * it at most once. Wrappers returned by the getters never own what they point to.
 */
package com.pelnotra.lismo2_4L;

public class DelayThreadParameter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DelayThreadParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DelayThreadParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete and the pointer is zeroed afterward, so later
   * calls, including the one from finalize, do nothing. An unowned wrapper only drops its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LismoDll.getInstance().getLm().deleteDelayThreadParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLicenseManager(LicenseManager value) {
    LismoDll.getInstance().getLm().delayThreadParameterLicenseManagerSet(swigCPtr, this, LicenseManager.getCPtr(value), value);
  }

  public LicenseManager getLicenseManager() {
    long cPtr = LismoDll.getInstance().getLm().delayThreadParameterLicenseManagerGet(swigCPtr, this);
    // A zero pointer becomes null; the wrapper is built non-owning, so deleting it does not free
    // the native manager.
    return (cPtr == 0) ? null : new LicenseManager(cPtr, false);
  }

  public void setDelayThreadEvent(SWIGTYPE_p_void value) {
    LismoDll.getInstance().getLm().delayThreadParameterDelayThreadEventSet(swigCPtr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  public SWIGTYPE_p_void getDelayThreadEvent() {
    long cPtr = LismoDll.getInstance().getLm().delayThreadParameterDelayThreadEventGet(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public void setKey(String value) {
    LismoDll.getInstance().getLm().delayThreadParameterKeySet(swigCPtr, this, value);
  }

  public String getKey() {
    return LismoDll.getInstance().getLm().delayThreadParameterKeyGet(swigCPtr, this);
  }

  public DelayThreadParameter() {
    this(LismoDll.getInstance().getLm().newDelayThreadParameter(), true);
  }

}
