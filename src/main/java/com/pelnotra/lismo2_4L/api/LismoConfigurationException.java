package com.pelnotra.lismo2_4L.api;

/**
 * Checked exception that carries a message and the underlying cause.
 */
public class LismoConfigurationException extends Exception {

	private static final long serialVersionUID = -3830779255300435114L;

	/**
	 * @param message
	 *            A message about the exception
	 * @param cause
	 *            The cause of this exception
	 */
	public LismoConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
