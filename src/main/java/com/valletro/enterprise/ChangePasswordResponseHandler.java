/*
 * Relays the result of a password-change request. A successful ResponseHandler is logged to
 * System.err and answered with EBROKER_CHANGE_PASSWORD_RESPONSE, and a failed one with
 * TOPTRADER_ERROR. Responses of other types produce nothing, and unlike the login handlers neither
 * path stops the connection.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;

final class ChangePasswordResponseHandler extends NoOpCallback {
	
	final TradingService service;
	
	ChangePasswordResponseHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			rh.printTo(System.err);
		}
		
		if (responseData instanceof ResponseHandler) {
			
			// The success broadcast carries no extras, so a receiver learns only that onSuccess
			// ran.
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.EBROKER_CHANGE_PASSWORD_RESPONSE");
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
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
