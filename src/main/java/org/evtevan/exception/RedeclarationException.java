/*
 * Thrown by ClassMap when one interface and id pair is bound twice.
 */
package org.evtevan.exception;

public class RedeclarationException extends BindingException {

	public RedeclarationException(String message) {
		super(message);
	}
}
