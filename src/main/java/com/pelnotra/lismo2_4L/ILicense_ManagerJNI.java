/*
 * Declares the native entry points that every wrapper class in this package calls, grouped by
 * native type: field setters and getters, a new call returning a fresh pointer, a delete call
 * freeing it, manager operations and two process-wide values. Instance methods take the raw
 * pointer first and the Java wrapper second, so an implementation receives both the address and
 * the object. The path constant is implicitly public, static and final.
 */
package com.pelnotra.lismo2_4L;

public interface ILicense_ManagerJNI {
	final String path = "./";
	/**
	 * Takes the library name and its directory as separate arguments.
	 */
	public void loadDll(String dllName, String dllPath);
	public void licenseInfoTypeSet(long jarg1, LicenseInfo larg1, int jarg2);
	public int licenseInfoTypeGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoVersionStringSet(long jarg1, LicenseInfo larg1, String jarg2);
	public String licenseInfoVersionStringGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoFeatureNameSet(long jarg1, LicenseInfo larg1, String jarg2);
	public String licenseInfoFeatureNameGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoStartDateSet(long jarg1, LicenseInfo larg1, String jarg2);
	public String licenseInfoStartDateGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoExpirationDateSet(long jarg1, LicenseInfo larg1, String jarg2);
	public String licenseInfoExpirationDateGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoVendorStringSet(long jarg1, LicenseInfo larg1, String jarg2);
	public String licenseInfoVendorStringGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoNoticeSet(long jarg1, LicenseInfo larg1, String jarg2);
	public String licenseInfoNoticeGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoFromServerSet(long jarg1, LicenseInfo larg1, int jarg2);
	public int licenseInfoFromServerGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoNumberUsersSet(long jarg1, LicenseInfo larg1, int jarg2);
	public int licenseInfoNumberUsersGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoAuthenticatedSet(long jarg1, LicenseInfo larg1, int jarg2);
	public int licenseInfoAuthenticatedGet(long jarg1, LicenseInfo larg1);
	public void licenseInfoFilledDataSet(long jarg1, LicenseInfo larg1, int jarg2);
	public int licenseInfoFilledDataGet(long jarg1, LicenseInfo larg1);
	/**
	 * Returns the address of a newly allocated record, which LicenseInfo's no-argument constructor
	 * wraps as owned; deleteLicenseInfo is what its delete calls to free it.
	 */
	public long newLicenseInfo();
	public void deleteLicenseInfo(long jarg1);
	/**
	 * Receives both the raw address and the wrapper of the assigned manager; the
	 * DelayThreadParameter setter passes 0 as the address when the wrapper is null.
	 */
	public void delayThreadParameterLicenseManagerSet(long jarg1, DelayThreadParameter larg1, long jarg2, LicenseManager larg2);
	public long delayThreadParameterLicenseManagerGet(long jarg1, DelayThreadParameter larg1);
	public void delayThreadParameterDelayThreadEventSet(long jarg1, DelayThreadParameter larg1, long jarg2);
	public long delayThreadParameterDelayThreadEventGet(long jarg1, DelayThreadParameter larg1);
	public void delayThreadParameterKeySet(long jarg1, DelayThreadParameter larg1, String jarg2);
	public String delayThreadParameterKeyGet(long jarg1, DelayThreadParameter larg1);
	public long newDelayThreadParameter();
	public void deleteDelayThreadParameter(long jarg1);
	/**
	 * These four take and return bare pointers with no instance argument, since they set and read
	 * process-wide values rather than fields of a record.
	 */
	public void delayThreadSet(long jarg1);
	public long delayThreadGet();
	public void delayEventSet(long jarg1);
	public long delayEventGet();
	public long newLicenseManager();
	public void deleteLicenseManager(long jarg1);
	/**
	 * Each manager call takes the manager's pointer, its wrapper, then caller strings; only the
	 * license-information call returns a pointer, which its wrapper maps to null when it is 0.
	 */
	public void licenseManagerSetLicenseServers(long jarg1, LicenseManager larg1, String license_servers);
	public void licenseManagerSetLicenseFiles(long jarg1, LicenseManager larg1, String license_files);
	public String licenseManagerGetLastErrorMessage(long jarg1, LicenseManager larg1, String password, String modelName, String version);
	public int licenseManagerRaiseHeartbeat(long jarg1, LicenseManager larg1, String password, String modelName, String version);
	public int licenseManagerCheckOutLicense(long jarg1, LicenseManager larg1, String password, String modelName, String version);
	public int licenseManagerDelayedCheckIn(long jarg1, LicenseManager larg1, String password, String modelName, String version);
	public int licenseManagerCheckInLicense(long jarg1, LicenseManager larg1, String password, String modelName, String version);
	public long licenseManagerGetLicenseInformation(long jarg1, LicenseManager larg1, String password, String modelName, String version);
};
