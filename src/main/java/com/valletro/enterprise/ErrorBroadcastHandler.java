/*
 * Logs a successful ResponseHandler to System.err without broadcasting anything, and reports a
 * failed one as TOPTRADER_ERROR with getMessage as error_code and getTitle as error_message.
 * Neither path touches the connection or keepAlive, so a failure here leaves the session running.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;

final class ErrorBroadcastHandler extends NoOpCallback {
	
	final TradingService service;
	
	ErrorBroadcastHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			rh.printTo(System.err);
		}
	}
	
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
