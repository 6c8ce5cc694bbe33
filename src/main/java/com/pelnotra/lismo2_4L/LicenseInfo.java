/*
 * Mirrors a native license-information record field by field: text fields for version, feature,
 * dates, vendor and notice, plus int fields for type, server origin, user count, authentication
 * and filled data. Each accessor forwards this wrapper's pointer to the native binding, so nothing
 * is cached on the Java side and every read reflects the record's current native state. Records
 * made with the public constructor are owned and freed by delete; those returned by
 * LicenseManager.getLicenseInformation are not.
 */
package com.pelnotra.lismo2_4L;

public class LicenseInfo {
  /**
   * Native address of the record; it is zero once delete has run, after which the accessors pass 0
   * to the native side.
   */
  private long swigCPtr;
  /**
   * When true, delete frees the native record; it is set only by the constructor argument and is
   * cleared before freeing.
   */
  protected boolean swigCMemOwn;

  protected LicenseInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LicenseInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a finalizer and an explicit delete cannot both see ownership set and free
   * the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LismoDll.getInstance().getLm().deleteLicenseInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setType(int value) {
    LismoDll.getInstance().getLm().licenseInfoTypeSet(swigCPtr, this, value);
  }

  public int getType() {
    return LismoDll.getInstance().getLm().licenseInfoTypeGet(swigCPtr, this);
  }

  public void setVersion_string(String value) {
    LismoDll.getInstance().getLm().licenseInfoVersionStringSet(swigCPtr, this, value);
  }

  public String getVersion_string() {
    return LismoDll.getInstance().getLm().licenseInfoVersionStringGet(swigCPtr, this);
  }

  public void setFeature_name(String value) {
    LismoDll.getInstance().getLm().licenseInfoFeatureNameSet(swigCPtr, this, value);
  }

  public String getFeature_name() {
    return LismoDll.getInstance().getLm().licenseInfoFeatureNameGet(swigCPtr, this);
  }

  public void setStart_date(String value) {
    LismoDll.getInstance().getLm().licenseInfoStartDateSet(swigCPtr, this, value);
  }

  public String getStart_date() {
    return LismoDll.getInstance().getLm().licenseInfoStartDateGet(swigCPtr, this);
  }

  public void setExpiration_date(String value) {
    LismoDll.getInstance().getLm().licenseInfoExpirationDateSet(swigCPtr, this, value);
  }

  public String getExpiration_date() {
    return LismoDll.getInstance().getLm().licenseInfoExpirationDateGet(swigCPtr, this);
  }

  public void setVendor_string(String value) {
    LismoDll.getInstance().getLm().licenseInfoVendorStringSet(swigCPtr, this, value);
  }

  public String getVendor_string() {
    return LismoDll.getInstance().getLm().licenseInfoVendorStringGet(swigCPtr, this);
  }

  public void setNotice(String value) {
    LismoDll.getInstance().getLm().licenseInfoNoticeSet(swigCPtr, this, value);
  }

  public String getNotice() {
    return LismoDll.getInstance().getLm().licenseInfoNoticeGet(swigCPtr, this);
  }

  /**
   * Int-typed like the other flags; no range check happens here, and the value passes through
   * unchanged.
   */
  public void setFrom_server(int value) {
    LismoDll.getInstance().getLm().licenseInfoFromServerSet(swigCPtr, this, value);
  }

  public int getFrom_server() {
    return LismoDll.getInstance().getLm().licenseInfoFromServerGet(swigCPtr, this);
  }

  public void setNumber_users(int value) {
    LismoDll.getInstance().getLm().licenseInfoNumberUsersSet(swigCPtr, this, value);
  }

  public int getNumber_users() {
    return LismoDll.getInstance().getLm().licenseInfoNumberUsersGet(swigCPtr, this);
  }

  public void setAuthenticated(int value) {
    LismoDll.getInstance().getLm().licenseInfoAuthenticatedSet(swigCPtr, this, value);
  }

  public int getAuthenticated() {
    return LismoDll.getInstance().getLm().licenseInfoAuthenticatedGet(swigCPtr, this);
  }

  public void setFilledData(int value) {
    LismoDll.getInstance().getLm().licenseInfoFilledDataSet(swigCPtr, this, value);
  }

  public int getFilledData() {
    return LismoDll.getInstance().getLm().licenseInfoFilledDataGet(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and takes ownership, so that record is released only by delete
   * or by finalization of this object.
   */
  public LicenseInfo() {
    this(LismoDll.getInstance().getLm().newLicenseInfo(), true);
  }

}
