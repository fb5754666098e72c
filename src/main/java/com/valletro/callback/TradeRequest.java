/*
 * Contract for a request's state: its callback, integer-keyed properties, request code and
 * response handler. It also holds a completed flag, which HttpTransport checks before each
 * callback.
 */
package com.valletro.callback;

import java.util.Iterator;

public interface TradeRequest {
	RequestCallback getCallback();

	Object getProperty(int i);

	void setProperty(int i, Object o);

	void setResponseHandler(ResponseHandler responseHandler);

	void setRequestCode(short requestCode);

	ResponseHandler getResponseHandler();

	short getRequestCode();

	Iterator getPropertyKeys();

	void markCompleted();

	boolean isCompleted();
}
