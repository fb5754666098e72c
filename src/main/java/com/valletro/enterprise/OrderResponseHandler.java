/*
 * Reports the outcome of an order request. A success that is a MessageResponse or a Validatable
 * triggers TOPTRADER_ORDER_RESPONSE, and a failed ResponseHandler triggers TOPTRADER_ERROR. Any
 * other success type is at most logged.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.callback.MessageResponse;
import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;
import com.valletro.callback.Validatable;

final class OrderResponseHandler extends NoOpCallback {
	
	final TradingService service;
	
	OrderResponseHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			rh.printTo(System.err);
		}
		
		// Both accepted types send the same action with no extras, so a receiver cannot tell which
		// one arrived or read any order data from it.
		if (responseData instanceof MessageResponse) {
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.TOPTRADER_ORDER_RESPONSE");
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		} else if (responseData instanceof Validatable) {
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.TOPTRADER_ORDER_RESPONSE");
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		}
	}
	
	public final void onFailure(Object responseData) {
		
		// A failure leaves the connection and keepAlive untouched, unlike the login handlers.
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
