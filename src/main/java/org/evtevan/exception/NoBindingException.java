package org.evtevan.exception;

/**
 * Signals that no implementation is bound to the requested interface/id pair.
 */
public class NoBindingException extends BindingException {

	public NoBindingException(Class<?> clazz) {
		// The message names only the interface, not the requested id.
		super("There is no binding for the interface: " + clazz.getName());
	}
}
