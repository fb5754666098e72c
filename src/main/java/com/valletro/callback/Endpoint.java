package com.valletro.callback;

/**
 * Has no methods. HttpTransport.sendRequest casts registered endpoints to MessageCodec.
 */
public interface Endpoint {
	// This has no methods
}
