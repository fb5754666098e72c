package com.valletro.callback;

/**
 * Marker type that adds nothing to ResponseHandler; only its type tells it apart.
 */
public interface AckResponse extends ResponseHandler {
	// This interface is empty
}
