package com.pelnotra.lismo2_4L.api;

import java.io.File;

public class LismoConstants {
	public static String LISMO_VERSION = "2_4L";	
	/**
	 * Built once at class load, for example "MESLicenseManager2_4L_x64.dll". Assigning
	 * LISMO_VERSION later does not change these names.
	 */
	public static final String DLL_NAME_32BIT = "MESLicenseManager"+LISMO_VERSION+ "_x86.dll";
	public static final String DLL_NAME_64BIT = "MESLicenseManager"+LISMO_VERSION+ "_x64.dll";
	public static final String DEFAULT_DISPLAY = "LISMO SERVER";
	public static final String HOST_NAME = "127.0.0.1";
	public static final String LISMO_SERVER_NAME = "MES_LISMO_SERVER";
	public static final boolean CHECKIN_IMMEDIATELY = true;
	public static final boolean CHECKIN_WITH_DELAY = false;

	/**
	 * Determine which DLL to call. Depending on the java version (32bit or 64bit) another DLL is called.
	 * The two DLLs are located in the workingDirectory.
	 * @param workingDirectory the directory containing Lismo DLL.
	 * @return the absolute path of the DLL
	 */
	public static String getDllPath(String workingDirectory) {
		String archDataModel = System.getProperty("sun.arch.data.model");
		String dllFileName = null;
		// Any other value or a missing property leaves the name null, and new File then throws
		// NullPointerException.
		if ("32".equals(archDataModel)) {
			dllFileName = DLL_NAME_32BIT;
		} else if ("64".equals(archDataModel)) {
			dllFileName = DLL_NAME_64BIT;
		}
		return new File(workingDirectory, dllFileName).getAbsolutePath();
	}
}
