package com.pelnotra.lismo2_4L.api;

/**
 * Exception that indicates that a configuration file does NOT exist.
 */
public class ConfigurationFileDoesNotExistException extends Exception
{
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 1449464322238729958L;

	/**
	 * The default message for this exception
	 */
	private static final String DEFAULT_MESSAGE = "The configuration file does not exist.";

	/**
	 * Create a new ConfigurationFileDoesNotExistException with the default message.
	 */
	public ConfigurationFileDoesNotExistException()
	{
		// This uses DEFAULT_MESSAGE when the caller has no more specific text.
		super(DEFAULT_MESSAGE);
	}

	/**
	 * Create a new ConfigurationFileDoesNotExistException with the given message.
	 *
	 * @param message {@link String} Message this exception should represent.
	 */
	public ConfigurationFileDoesNotExistException(final String message)
	{
		// This carries a caller-supplied message, such as one that names the missing file.
		super(message);
	}
}
