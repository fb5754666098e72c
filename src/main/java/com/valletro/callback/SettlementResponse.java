package com.valletro.callback;

/**
 * Marker type that adds nothing to ResponseHandler.
 */
public interface SettlementResponse extends ResponseHandler {
	// This interface is empty
}
