/*
 * Holds a native license manager and exposes its operations: setting servers and files, checking a
 * license out and in, delayed check-in, heartbeats, error text and license details. Each operation
 * after configuration takes the same password, model name and version triple and returns the
 * native int result unchanged. getLicenseInformation returns a non-owning LicenseInfo, so deleting
 * that result does not free the native record.
 */
package com.pelnotra.lismo2_4L;

public class LicenseManager {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected LicenseManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LicenseManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Uses the same single-free guard as the other wrappers: the ownership flag is cleared first and
   * the pointer is zeroed after.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LismoDll.getInstance().getLm().deleteLicenseManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LicenseManager() {
    this(LismoDll.getInstance().getLm().newLicenseManager(), true);
  }

  public void setLicenseServers(String license_servers) {
    LismoDll.getInstance().getLm().licenseManagerSetLicenseServers(swigCPtr, this, license_servers);
  }

  public void setLicenseFiles(String license_files) {
    LismoDll.getInstance().getLm().licenseManagerSetLicenseFiles(swigCPtr, this, license_files);
  }

  public String getLastErrorMessage(String password, String modelName, String version) {
    return LismoDll.getInstance().getLm().licenseManagerGetLastErrorMessage(swigCPtr, this, password, modelName, version);
  }

  public int raiseHeartbeat(String password, String modelName, String version) {
    return LismoDll.getInstance().getLm().licenseManagerRaiseHeartbeat(swigCPtr, this, password, modelName, version);
  }

  public int checkOutLicense(String password, String modelName, String version) {
    return LismoDll.getInstance().getLm().licenseManagerCheckOutLicense(swigCPtr, this, password, modelName, version);
  }

  public int delayedCheckIn(String password, String modelName, String version) {
    return LismoDll.getInstance().getLm().licenseManagerDelayedCheckIn(swigCPtr, this, password, modelName, version);
  }

  public int checkInLicense(String password, String modelName, String version) {
    return LismoDll.getInstance().getLm().licenseManagerCheckInLicense(swigCPtr, this, password, modelName, version);
  }

  public LicenseInfo getLicenseInformation(String password, String modelName, String version) {
    long cPtr = LismoDll.getInstance().getLm().licenseManagerGetLicenseInformation(swigCPtr, this, password, modelName, version);
    // A zero result becomes null, so callers must null-check before reading fields.
    return (cPtr == 0) ? null : new LicenseInfo(cPtr, false);
  }

}
