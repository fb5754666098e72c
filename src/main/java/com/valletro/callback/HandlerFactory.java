package com.valletro.callback;

/**
 * Called with the same short request code that HttpTransport uses to look up codecs.
 */
public interface HandlerFactory {
	/**
	 * Creates the response for the given request code
	 * 
	 * @param code
	 *            the request code
	 * @return the processed response for the given request code
	 */
	public ResponseHandler createHandler(short code);
}
