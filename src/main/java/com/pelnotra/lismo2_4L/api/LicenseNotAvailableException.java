package com.pelnotra.lismo2_4L.api;

/**
 * Exception that can be thrown if a license is not available.
 */
public class LicenseNotAvailableException extends Exception
{
	private static final long serialVersionUID = -4957626936333347861L;

	/**
	 * Constructor for a new LicenseNotAvailableException with the given message and no cause.
	 *
	 * @param message The message of the exception
	 */
	public LicenseNotAvailableException(final String message)
	{
		// This leaves the cause null.
		this(message, null);
	}

	/**
	 * Constructor for a new LicenseNotAvailableException with the given message and cause.
	 *
	 * @param message The message of the exception
	 * @param cause   The cause of the exception
	 */
	public LicenseNotAvailableException(final String message, final Throwable cause)
	{
		// The cause is kept so that a lower-level error stays visible in stack traces.
		super(message, cause);
	}
}
