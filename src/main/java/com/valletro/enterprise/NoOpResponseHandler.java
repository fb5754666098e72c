/*
 * Ignores every success and failure, so a request using it sends no broadcast and changes no
 * state.
 */
package com.valletro.enterprise;

import com.valletro.callback.NoOpCallback;

final class NoOpResponseHandler extends NoOpCallback {
	
	final TradingService service;
	
	NoOpResponseHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) { }
	
	public final void onFailure(Object responseData) { }
}
