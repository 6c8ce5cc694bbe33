/*
 * Keeps one lazily created shared instance that loads the JNI wrapper through a new
 * CustomClassLoader and has it load the native library. getLm hands out the wrapper only after
 * initialize, and dispose drops every reference so the loader, and the library with it, can be
 * collected.
 */
package com.pelnotra.lismo2_4L;

public class LismoDll {

	private static final String className = "com.pelnotra.lismo2_4L.License_ManagerJNI";

	private CustomClassLoader classLoader;
	private Class<?> licenseManagerJNIClass;
	private ILicense_ManagerJNI lm;
	private boolean initialized = false;

	private static LismoDll instance;

	public static synchronized LismoDll getInstance() {
		if (instance == null) {
			instance = new LismoDll();
		}

		return instance;
	}

	protected LismoDll() {
	}

	public synchronized void initialize(final String workingDir, final String toolIdentifier) {
		if (initialized) {
			return;
		}

		classLoader = new CustomClassLoader(getClass().getClassLoader());
		try {
			licenseManagerJNIClass = classLoader.findClass(className);
			// Failures here become the RuntimeException below, but an UnsatisfiedLinkError from
			// loadDll is an Error and escapes unwrapped.
			lm = (ILicense_ManagerJNI) licenseManagerJNIClass.newInstance();
			lm.loadDll(workingDir, toolIdentifier);
			initialized = true;
		} catch (Exception e) {
			throw new RuntimeException("Lismo dll wrapper class could not be created.", e);
		}
	}

	public synchronized void dispose() {
		initialized = false;
		lm = null;
		licenseManagerJNIClass = null;
		classLoader = null;
		instance = null;

		System.gc();
	}

	public ILicense_ManagerJNI getLm() {
		if (!initialized) {
			throw new IllegalStateException("LismoDll not initialized. Call LismoDll.getInstance().initialize(..) before.");
		}

		return lm;
	}
}
