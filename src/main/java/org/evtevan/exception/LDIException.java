package org.evtevan.exception;

/**
 * Signals that an LDI document cannot be loaded or that a bound implementation cannot be created.
 */
public class LDIException extends Exception {

	public LDIException(String message) {
		super(message);
	}

	/**
	 * Keeps the loading or reflective failure as the cause.
	 */
	public LDIException(String message, Throwable cause) {
		super(message, cause);
	}
}
