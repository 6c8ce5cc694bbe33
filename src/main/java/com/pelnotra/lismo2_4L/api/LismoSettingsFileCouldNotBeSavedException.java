/*
 * Signals a settings file that could not be written, keeping its name available through
 * getFileName besides the formatted message.
 */
package com.pelnotra.lismo2_4L.api;

public class LismoSettingsFileCouldNotBeSavedException extends Exception {

	private static final String MESSAGE = "The settings file %s could not be saved.";

	private static final long serialVersionUID = -4671335578467714514L;

	private String fileName;

	public LismoSettingsFileCouldNotBeSavedException(String fileName) {
		super(String.format(MESSAGE, fileName));
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

}
