/*
 * Maps a failed ResponseHandler to the broadcast's extras, getMessage to error_code and getTitle
 * to error_message. Failures of other types are dropped, and the connection is never stopped.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;

/**
 * Only failures are reported, as a TOPTRADER_ERROR broadcast to this package.
 */
final class ErrorResponseHandler extends NoOpCallback {
	
	final TradingService service;
	
	ErrorResponseHandler(TradingService service) {
		this.service = service;
	}
	
	/**
	 * Successes of any type are ignored: nothing is logged and no state changes.
	 */
	public final void onSuccess(Object responseData) { }
	
	public final void onFailure(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.TOPTRADER_ERROR");
			intent.putExtra("error_code", rh.getMessage());
			intent.putExtra("error_message", rh.getTitle());
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		}
	}
}
