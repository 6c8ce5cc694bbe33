/*
 * Wraps LismoConfig for one settings file path, loading it on construction and turning config
 * failures into the settings exceptions. Reads return the stored values without defaults, so a
 * missing key yields null, and setters change only memory until saveConfigToFile writes the file.
 */
package com.pelnotra.lismo2_4L.api;

public class LismoSettings {

	private final LismoConfig lismoConfig;
	private final String lismoConfigFilePath;

	public LismoSettings(final String lismoConfigFilePath) throws LismoSettingsFileNotFoundException, LismoSettingsFileCouldNotBeLoadedException {
		this.lismoConfigFilePath = lismoConfigFilePath;
		this.lismoConfig = new LismoConfig(lismoConfigFilePath);
		// Passing true makes a missing file be created with defaults instead of being reported as
		// not found.
		this.loadConfigFromFile(true);
	}

	private void loadConfigFromFile(boolean firstTimeLoading)
			throws LismoSettingsFileNotFoundException,
			LismoSettingsFileCouldNotBeLoadedException {
		try {
			this.lismoConfig.loadConfigFile(firstTimeLoading);
		} catch (ConfigurationFileDoesNotExistException e) {
			throw new LismoSettingsFileNotFoundException(this.lismoConfigFilePath, LismoSettingsFileNotFoundException.NEW_CREATED_FALSE);
		} catch (Throwable e) {
			throw new LismoSettingsFileCouldNotBeLoadedException(this.lismoConfigFilePath, e);
		}
	}

	public void saveConfigToFile(boolean useDefaultValues) throws LismoSettingsFileCouldNotBeSavedException {
		try {
			this.lismoConfig.saveConfigFile();
		} catch (Throwable e) {
			throw new LismoSettingsFileCouldNotBeSavedException(this.lismoConfigFilePath);
		}
	}

	public String getLicenseFilePaths() {
		 return this.lismoConfig.getConfiguration(LismoConfig.LICENSE_FILE_DIR_KEY, false);
	}
	
	public void setLicenseFilePath(String licenseFilePath){
		this.lismoConfig.addConfiguration(LismoConfig.LICENSE_FILE_DIR_KEY, licenseFilePath);
	}

	public String getLicenseServerIds() {
		 return this.lismoConfig.getConfiguration(LismoConfig.LICENSE_SERVER_ID_KEY, false);
	}
	
	public void setLicenseServerIds(String licenseServerId){
	    this.lismoConfig.addConfiguration(LismoConfig.LICENSE_SERVER_ID_KEY, licenseServerId);
	}
}
