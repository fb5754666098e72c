/*
 * Receives the outcome of a sent request: success or failure with the handler, or an exception.
 */
package com.valletro.callback;

public interface RequestCallback {
	public void onException(Exception e);

	public void onSuccess(Object o);

	public void onFailure(Object o);
}
