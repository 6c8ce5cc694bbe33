package com.pelnotra.lismo2_4L.api;

/**
 * Exception that can be thrown if a license is expired.
 */
public class LicenseExpiredException extends Exception
{
	/**
	 * This value is fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -8142678349391274617L;

	/**
	 * Constructor for a new LicenseExpiredException with the given message.
	 *
	 * @param message {@link String} The message of the exception.
	 */
	public LicenseExpiredException(final String message)
	{
		// The message should say which license expired.
		super(message);
	}
}
