package com.valletro.callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client interface for sending request to trading server
 */
public interface TradeClient {

	/**
	 * Interface fields are implicitly public static final, so every implementation shares this one
	 * map. ConcurrentHashMap rejects null keys and null values.
	 */
	static final Map handlerRegistry = new ConcurrentHashMap();

	/**
	 * Sends a request to trading server
	 * 
	 * @param requestCode
	 *            the request code
	 * @param request
	 *            a {@link TradeRequest} object that contains the data to pass to
	 *            server
	 * @return 0 if the request is sent successfully
	 */
	public byte sendRequest(short requestCode, TradeRequest request);

	/**
	 * Creates a {@link TradeRequest} object which has a {@link RequestCallback}
	 * 
	 * @param callback
	 *            a {@link RequestCallback} object that contains methods to handle
	 *            the response from server
	 * @see RequestCallback
	 * @return a {@link TradeRequest} object which is can be passed into
	 *         {@link #sendRequest(short, TradeRequest)} method
	 */
	public TradeRequest createRequest(RequestCallback callback);
}
