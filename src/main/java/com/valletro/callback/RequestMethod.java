/*
 * Response handler that also reports a verb string.
 */
package com.valletro.callback;

public interface RequestMethod extends ResponseHandler {
	String getVerb();
}
