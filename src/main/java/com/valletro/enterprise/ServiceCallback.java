package com.valletro.enterprise;

import com.valletro.trade.TradeClient;

/**
 * Holds the service for the trade client marker interface; it has no behaviour of its own.
 */
final class ServiceCallback implements TradeClient.Marker {
	
	final TradingService service;
	
	ServiceCallback(TradingService service) {
		this.service = service;
	}
}
