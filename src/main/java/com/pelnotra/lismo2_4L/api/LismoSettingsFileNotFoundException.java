/*
 * Signals a missing settings file; the int flag counts as created only when it equals
 * NEW_CREATED_TRUE, which appends the creation note to the message and makes
 * getNewSettingsFileCreated return true.
 */
package com.pelnotra.lismo2_4L.api;

public class LismoSettingsFileNotFoundException extends Exception {

	private static final String MESSAGE_ERROR = "The settings file %s could not be found.";
	private static final String MESSAGE_NEW_CREATED = "A new settings file has been created."; 
	private static final long serialVersionUID = -6224347489762285817L;
	
	public static int NEW_CREATED_TRUE = 1;
	public static int NEW_CREATED_FALSE = 0;

	private final boolean created;
	

	public LismoSettingsFileNotFoundException(String fileName, int newCreated) {
		// For example NEW_CREATED_FALSE, or any value other than 1, leaves only the not-found
		// sentence.
		super(String.format(MESSAGE_ERROR, fileName) + (newCreated==NEW_CREATED_TRUE?MESSAGE_NEW_CREATED:""));
    	this.created = (newCreated==NEW_CREATED_TRUE);		
	}
	
	public boolean getNewSettingsFileCreated() {
		return this.created;
	}
}
