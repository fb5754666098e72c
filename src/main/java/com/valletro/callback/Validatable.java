/*
 * Response handler that can report whether its content is valid.
 */
package com.valletro.callback;

public interface Validatable extends ResponseHandler {

	public boolean isValid();

}
