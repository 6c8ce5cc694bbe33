/*
 * Binds the license library's static native methods to Java and exposes each one through a
 * synchronized instance wrapper, so calls made through one instance run one at a time. Native
 * objects (license info records, delay-thread parameters and license managers) are handled by
 * their addresses as longs. The new_ methods create them and the matching delete_ methods release
 * them. loadDll must finish before any native is called, because until then no library is bound to
 * these methods. It blocks until no copy of the library is listed as loaded and System.load
 * succeeds, running garbage collection and sleeping one second between tries.
 */
package com.pelnotra.lismo2_4L;

import com.pelnotra.lismo2_4L.api.LismoConstants;
import com.pelnotra.lismo2_4L.api.LismoLogger;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LismoDll creates this class through a CustomClassLoader and uses it only through the
 * ILicense_ManagerJNI type, so the System.load done here ties the library to that loader.
 */
public class License_ManagerJNI implements ILicense_ManagerJNI {
	/**
	 * Each field of the native license info record has a set/get pair. The first two arguments are
	 * the record's address and its Java proxy, and integer fields such as from_server or
	 * authenticated are passed as int.
	 */
	public static final native void LicenseInfo_type_set(long jarg1, LicenseInfo jarg1_, int jarg2);
	public static final native int LicenseInfo_type_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_version_string_set(long jarg1, LicenseInfo jarg1_, String jarg2);
	public static final native String LicenseInfo_version_string_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_feature_name_set(long jarg1, LicenseInfo jarg1_, String jarg2);
	public static final native String LicenseInfo_feature_name_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_start_date_set(long jarg1, LicenseInfo jarg1_, String jarg2);
	public static final native String LicenseInfo_start_date_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_expiration_date_set(long jarg1, LicenseInfo jarg1_, String jarg2);
	public static final native String LicenseInfo_expiration_date_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_vendor_string_set(long jarg1, LicenseInfo jarg1_, String jarg2);
	public static final native String LicenseInfo_vendor_string_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_notice_set(long jarg1, LicenseInfo jarg1_, String jarg2);
	public static final native String LicenseInfo_notice_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_from_server_set(long jarg1, LicenseInfo jarg1_, int jarg2);
	public static final native int LicenseInfo_from_server_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_number_users_set(long jarg1, LicenseInfo jarg1_, int jarg2);
	public static final native int LicenseInfo_number_users_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_authenticated_set(long jarg1, LicenseInfo jarg1_, int jarg2);
	public static final native int LicenseInfo_authenticated_get(long jarg1, LicenseInfo jarg1_);
	public static final native void LicenseInfo_filledData_set(long jarg1, LicenseInfo jarg1_, int jarg2);
	public static final native int LicenseInfo_filledData_get(long jarg1, LicenseInfo jarg1_);
	/**
	 * new_LicenseInfo returns the new native record's address, and delete_LicenseInfo takes that
	 * same value back.
	 */
	public static final native long new_LicenseInfo();
	public static final native void delete_LicenseInfo(long jarg1);
	/**
	 * The licenseManager field is set from a manager's address and proxy (jarg2 and jarg2_), and
	 * its getter returns only the address.
	 */
	public static final native void DelayThreadParameter_licenseManager_set(long jarg1, DelayThreadParameter jarg1_, long jarg2, LicenseManager jarg2_);
	public static final native long DelayThreadParameter_licenseManager_get(long jarg1, DelayThreadParameter jarg1_);
	public static final native void DelayThreadParameter_delayThreadEvent_set(long jarg1, DelayThreadParameter jarg1_, long jarg2);
	public static final native long DelayThreadParameter_delayThreadEvent_get(long jarg1, DelayThreadParameter jarg1_);
	public static final native void DelayThreadParameter_key_set(long jarg1, DelayThreadParameter jarg1_, String jarg2);
	public static final native String DelayThreadParameter_key_get(long jarg1, DelayThreadParameter jarg1_);
	public static final native long new_DelayThreadParameter();
	public static final native void delete_DelayThreadParameter(long jarg1);
	/**
	 * These four take no object address, so they set and read values held by the library itself
	 * rather than fields of one object.
	 */
	public static final native void delayThread_set(long jarg1);
	public static final native long delayThread_get();
	public static final native void delayEvent_set(long jarg1);
	public static final native long delayEvent_get();
	public static final native long new_LicenseManager();
	public static final native void delete_LicenseManager(long jarg1);
	public static final native void LicenseManager_setLicenseServers(long jarg1, LicenseManager jarg1_, String jarg2);
	public static final native void LicenseManager_setLicenseFiles(long jarg1, LicenseManager jarg1_, String jarg2);
	/**
	 * Each manager operation takes the manager's address and proxy plus three strings.
	 * getLastErrorMessage returns text, getLicenseInformation returns the address of a native
	 * license info record, and the rest return an int code.
	 */
	public static final native String LicenseManager_getLastErrorMessage(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4);
	public static final native int LicenseManager_raiseHeartbeat(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4);
	public static final native int LicenseManager_checkOutLicense(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4);
	public static final native int LicenseManager_delayedCheckIn(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4);
	public static final native int LicenseManager_checkInLicense(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4);
	public static final native long LicenseManager_getLicenseInformation(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4);

	/**
	 * Instance entry point for LismoDll, which holds this object only as the interface; all the
	 * loading work happens in the static method.
	 */
	public void loadDll(final String workingDir, final String toolIdentifier) {
		loadDllStatic(workingDir, toolIdentifier);
	}

	private static void loadDllStatic(final String workingDir, final String toolIdentifier) {
		final Logger log = LismoLogger.getLogger(License_ManagerJNI.class, toolIdentifier);

		// isDllLoaded is checked first, so no load is attempted while any loader still lists the
		// library. Once that list is clear, load returns false only when the JVM still binds the
		// library to another loader. For example, after LismoDll.dispose the old loader can linger
		// until it is collected, and each pass repeats the loop with no limit on the number of
		// passes.
		while (isDllLoaded() || !load(workingDir)) {
			log.log(Level.WARNING, "Waiting for Lismo DLL to unload.");
			try {
				// System.gc lets an unreachable class loader be collected, which is when the JVM
				// unloads the native libraries it loaded; that is what ends the wait.
				System.gc();
				// An interrupt during the sleep is caught and ignored, so it does not end the
				// wait, and the thread's interrupt flag stays cleared.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// nothing to do
			}
		}
	}

	/**
	 * Loads the library, or returns false while a discarded loader still holds it.
	 */
	private static boolean load(final String workingDir) {
		try {
			// System.load requires an absolute path, which getDllPath derives from the working
			// directory.
			System.load(LismoConstants.getDllPath(workingDir));
			return true;
		} catch (UnsatisfiedLinkError e) {
			// String.valueOf turns a null message into "null", so an error with no message fails
			// the match instead of throwing and is rethrown below.
			if (String.valueOf(e.getMessage()).contains("already loaded in another classloader")) {
				return false;
			}
			// Any other link error propagates. Because UnsatisfiedLinkError is an Error, the catch
			// of Exception in LismoDll.initialize does not wrap it.
			throw e;
		}
	}

	/**
	 * Reads the JDK's private list of loaded library names by reflection. Names match by
	 * substring, so any path containing either library name counts. If the field cannot be read
	 * (only Java 8 has it), this reports false and the failed load itself keeps the loop waiting.
	 */
	private static boolean isDllLoaded() {
		try {
			final Field librariesField = ClassLoader.class.getDeclaredField("loadedLibraryNames");
			// On runtimes that refuse access, the exception lands in the catch below and the
			// method reports false.
			librariesField.setAccessible(true);
			final Vector<String> libraries = (Vector<String>) librariesField.get(ClassLoader.getSystemClassLoader());
			for (final String library : libraries) {
				// Either name counts, so a loaded 32-bit copy blocks loading just as a 64-bit one
				// does.
				if ((library.contains(LismoConstants.DLL_NAME_32BIT) || library.contains(LismoConstants.DLL_NAME_64BIT))) {
					return true;
				}
			}
		} catch (Exception e) {
			// nothing to do
		}
		// Reached when no entry matched or the list could not be read.
		return false;
	}

	/**
	 * Left empty, so finalization releases none of the native objects; they are freed through the
	 * delete_ wrappers.
	 */
	@Override
	public void finalize() {
	}

	/**
	 * Each wrapper forwards its arguments unchanged to the native of the same name while holding
	 * this instance's monitor, so threads sharing one instance never run natives through it at the
	 * same time. Calling the static natives directly bypasses that lock.
	 */
	public synchronized void licenseInfoTypeSet(long jarg1, LicenseInfo jarg1_, int jarg2) {
		LicenseInfo_type_set(jarg1, jarg1_, jarg2);
	}

	public synchronized int licenseInfoTypeGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_type_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoVersionStringSet(long jarg1, LicenseInfo jarg1_, String jarg2) {
		LicenseInfo_version_string_set(jarg1, jarg1_, jarg2);
	}

	public synchronized String licenseInfoVersionStringGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_version_string_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoFeatureNameSet(long jarg1, LicenseInfo jarg1_, String jarg2) {
		LicenseInfo_feature_name_set(jarg1, jarg1_, jarg2);
	}

	public synchronized String licenseInfoFeatureNameGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_feature_name_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoStartDateSet(long jarg1, LicenseInfo jarg1_, String jarg2) {
		LicenseInfo_start_date_set(jarg1, jarg1_, jarg2);
	}

	public synchronized String licenseInfoStartDateGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_start_date_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoExpirationDateSet(long jarg1, LicenseInfo jarg1_, String jarg2) {
		LicenseInfo_expiration_date_set(jarg1, jarg1_, jarg2);
	}

	public synchronized String licenseInfoExpirationDateGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_expiration_date_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoVendorStringSet(long jarg1, LicenseInfo jarg1_, String jarg2) {
		LicenseInfo_vendor_string_set(jarg1, jarg1_, jarg2);
	}

	public synchronized String licenseInfoVendorStringGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_vendor_string_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoNoticeSet(long jarg1, LicenseInfo jarg1_, String jarg2) {
		LicenseInfo_notice_set(jarg1, jarg1_, jarg2);
	}

	public synchronized String licenseInfoNoticeGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_notice_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoFromServerSet(long jarg1, LicenseInfo jarg1_, int jarg2) {
		LicenseInfo_from_server_set(jarg1, jarg1_, jarg2);
	}

	public synchronized int licenseInfoFromServerGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_from_server_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoNumberUsersSet(long jarg1, LicenseInfo jarg1_, int jarg2) {
		LicenseInfo_number_users_set(jarg1, jarg1_, jarg2);
	}

	public synchronized int licenseInfoNumberUsersGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_number_users_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoAuthenticatedSet(long jarg1, LicenseInfo jarg1_, int jarg2) {
		LicenseInfo_authenticated_set(jarg1, jarg1_, jarg2);
	}

	public synchronized int licenseInfoAuthenticatedGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_authenticated_get(jarg1, jarg1_);
	}

	public synchronized void licenseInfoFilledDataSet(long jarg1, LicenseInfo jarg1_, int jarg2) {
		LicenseInfo_filledData_set(jarg1, jarg1_, jarg2);
	}

	public synchronized int licenseInfoFilledDataGet(long jarg1, LicenseInfo jarg1_) {
		return LicenseInfo_filledData_get(jarg1, jarg1_);
	}

	/**
	 * The long returned by newLicenseInfo is what the licenseInfo getters and setters take as
	 * jarg1, and what deleteLicenseInfo expects.
	 */
	public synchronized long newLicenseInfo() {
		return new_LicenseInfo();
	}

	public synchronized void deleteLicenseInfo(long jarg1) {
		delete_LicenseInfo(jarg1);
	}

	public synchronized void delayThreadParameterLicenseManagerSet(long jarg1, DelayThreadParameter jarg1_, long jarg2, LicenseManager jarg2_) {
		DelayThreadParameter_licenseManager_set(jarg1, jarg1_, jarg2, jarg2_);
	}

	public synchronized long delayThreadParameterLicenseManagerGet(long jarg1, DelayThreadParameter jarg1_) {
		return DelayThreadParameter_licenseManager_get(jarg1, jarg1_);
	}

	public synchronized void delayThreadParameterDelayThreadEventSet(long jarg1, DelayThreadParameter jarg1_, long jarg2) {
		DelayThreadParameter_delayThreadEvent_set(jarg1, jarg1_, jarg2);
	}

	public synchronized long delayThreadParameterDelayThreadEventGet(long jarg1, DelayThreadParameter jarg1_) {
		return DelayThreadParameter_delayThreadEvent_get(jarg1, jarg1_);
	}

	public synchronized void delayThreadParameterKeySet(long jarg1, DelayThreadParameter jarg1_, String jarg2) {
		DelayThreadParameter_key_set(jarg1, jarg1_, jarg2);
	}

	public synchronized String delayThreadParameterKeyGet(long jarg1, DelayThreadParameter jarg1_) {
		return DelayThreadParameter_key_get(jarg1, jarg1_);
	}

	public synchronized long newDelayThreadParameter() {
		return new_DelayThreadParameter();
	}

	public synchronized void deleteDelayThreadParameter(long jarg1) {
		delete_DelayThreadParameter(jarg1);
	}

	/**
	 * These library-wide values are guarded by the same monitor as the per-object calls.
	 */
	public synchronized void delayThreadSet(long jarg1) {
		delayThread_set(jarg1);
	}

	public synchronized long delayThreadGet() {
		return delayThread_get();
	}

	public synchronized void delayEventSet(long jarg1) {
		delayEvent_set(jarg1);
	}

	public synchronized long delayEventGet() {
		return delayEvent_get();
	}

	public synchronized long newLicenseManager() {
		return new_LicenseManager();
	}

	public synchronized void deleteLicenseManager(long jarg1) {
		delete_LicenseManager(jarg1);
	}

	public synchronized void licenseManagerSetLicenseServers(long jarg1, LicenseManager jarg1_, String jarg2) {
		LicenseManager_setLicenseServers(jarg1, jarg1_, jarg2);
	}

	public synchronized void licenseManagerSetLicenseFiles(long jarg1, LicenseManager jarg1_, String jarg2) {
		LicenseManager_setLicenseFiles(jarg1, jarg1_, jarg2);
	}

	public synchronized String licenseManagerGetLastErrorMessage(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4) {
		return LicenseManager_getLastErrorMessage(jarg1, jarg1_, jarg2, jarg3, jarg4);
	}

	public synchronized int licenseManagerRaiseHeartbeat(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4) {
		return LicenseManager_raiseHeartbeat(jarg1, jarg1_, jarg2, jarg3, jarg4);
	}

	/**
	 * Checkout, delayed check-in and check-in pass their three strings straight through, and the
	 * int code comes back exactly as the library returns it.
	 */
	public synchronized int licenseManagerCheckOutLicense(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4) {
		return LicenseManager_checkOutLicense(jarg1, jarg1_, jarg2, jarg3, jarg4);
	}

	public synchronized int licenseManagerDelayedCheckIn(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4) {
		return LicenseManager_delayedCheckIn(jarg1, jarg1_, jarg2, jarg3, jarg4);
	}

	public synchronized int licenseManagerCheckInLicense(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4) {
		return LicenseManager_checkInLicense(jarg1, jarg1_, jarg2, jarg3, jarg4);
	}

	/**
	 * The result is a raw address, not a LicenseInfo object, and is the form the licenseInfo
	 * getters take as jarg1.
	 */
	public synchronized long licenseManagerGetLicenseInformation(long jarg1, LicenseManager jarg1_, String jarg2, String jarg3, String jarg4) {
		return LicenseManager_getLicenseInformation(jarg1, jarg1_, jarg2, jarg3, jarg4);
	}
}
