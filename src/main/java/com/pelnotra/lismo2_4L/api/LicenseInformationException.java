package com.pelnotra.lismo2_4L.api;

/**
 * Exception that can be thrown if a license information cannot be retrieved.
 */
public class LicenseInformationException extends Exception
{
	/**
	 * This value is fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 3040511220033796048L;

	/**
	 * @param message The exception message
	 */
	public LicenseInformationException(final String message)
	{
		super(message);
	}
}
