/*
 * Signals a settings file that failed to load; the two-argument form appends the cause's message
 * text but does not attach the cause itself.
 */
package com.pelnotra.lismo2_4L.api;

public class LismoSettingsFileCouldNotBeLoadedException extends Exception {

	private static final String MESSAGE = "The settings file %s could not be loaded.";

	private static final long serialVersionUID = -2052468177677659905L;

	public LismoSettingsFileCouldNotBeLoadedException(String fileName) {
		super(String.format(MESSAGE, fileName));
	}

	public LismoSettingsFileCouldNotBeLoadedException(String fileName, Throwable t) {
		super(String.format(MESSAGE, fileName) + " " + t.getMessage());
	}
}
