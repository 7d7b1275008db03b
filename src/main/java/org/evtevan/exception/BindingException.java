package org.evtevan.exception;

/**
 * Signals that the bindings of a document do not fit a request or each other.
 */
public class BindingException extends LDIException {

	/**
	 * Carries only a message, with no cause.
	 */
	public BindingException(String message) {
		super(message);
	}
}
