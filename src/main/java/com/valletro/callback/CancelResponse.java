package com.valletro.callback;

/**
 * Marker type that adds nothing to ResponseHandler; only its type tells it apart.
 */
public interface CancelResponse extends ResponseHandler {
	// This interface is empty
}
