/*
 * Implements the Marker interface and holds a TradingService, declaring no methods of its own.
 */
package com.valletro.enterprise;

import com.valletro.callback.control.Marker;

final class ServiceCallback implements Marker {
	
	final TradingService service;
	
	ServiceCallback(TradingService service) {
		this.service = service;
	}
}
