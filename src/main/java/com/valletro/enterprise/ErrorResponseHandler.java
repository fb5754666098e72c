package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;

/**
 * Only failures are reported; the broadcast carries no action, so only receivers matching an
 * action-less intent in this package get it.
 */
final class ErrorResponseHandler extends NoOpCallback {
	
	final TradingService service;
	
	ErrorResponseHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) { }
	
	public final void onFailure(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			
			Intent intent = new Intent();
			// The message goes under error_code and the title under error_message.
			intent.putExtra("error_code", rh.getMessage());
			intent.putExtra("error_message", rh.getTitle());
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		}
	}
}
