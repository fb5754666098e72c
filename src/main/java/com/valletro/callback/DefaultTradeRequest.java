/*
 * Holds the state of one trade request. The callback is fixed at construction. Integer-keyed
 * properties are created lazily and kept in insertion order. It also stores the request code, the
 * response handler and a completed flag, which HttpTransport checks before each callback.
 */
package com.valletro.callback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultTradeRequest implements TradeRequest {
	private ResponseHandler responseHandler;
	private short requestCode;
	private boolean completed = false;
	private Map properties;
	private final RequestCallback callback;

	public DefaultTradeRequest(RequestCallback callback) {
		if (callback == null) {
			// Rejected here because HttpTransport calls methods on the callback without a null
			// check.
			throw new NullPointerException("Missing \'oHandler\' in the arguments");
		}
		this.callback = callback;
		properties = null; // created on the first setProperty call
	}

	@Override
	public final RequestCallback getCallback() {
		return this.callback;
	}

	@Override
	public final Object getProperty(int key) {
		// Until the first setProperty call, this and getPropertyKeys return null, not an empty
		// result.
		return this.properties == null ? null : this.properties.get(Integer.valueOf(key));
	}

	@Override
	public final void setProperty(int key, Object value) {
		if (this.properties == null) {
			// Insertion order means a query built from getPropertyKeys lists keys in the order
			// they were first set. Setting a key again replaces its value without moving it.
			this.properties = new LinkedHashMap();
		}
		// The int is boxed to Integer, the type getProperty looks up and buildQuery casts each key
		// to.
		this.properties.put(key, value);
	}

	@Override
	public final void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	@Override
	public final void setRequestCode(short requestCode) {
		this.requestCode = requestCode;
	}

	@Override
	public final ResponseHandler getResponseHandler() {
		return this.responseHandler;
	}

	@Override
	public final short getRequestCode() {
		return this.requestCode;
	}

	@Override
	public final Iterator getPropertyKeys() {
		return this.properties == null ? null : this.properties.keySet().iterator();
	}

	@Override
	public final void markCompleted() {
		this.completed = true;
	}

	@Override
	public final boolean isCompleted() {
		return this.completed;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("TradeRequest@").append(hashCode()).append('[').append("Callback:").append(callback.toString()).append(
				"Props:").append(String.valueOf(properties));
		return s.toString();
	}
}
