/*
 * Acts only on ResponseHandler responses in either path; other types are ignored. Neither path
 * stops the connection or touches keepAlive, so a failed resend leaves the session up.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;

/**
 * Broadcasts a resend-code response on success, and a failure as TOPTRADER_ERROR.
 */
final class ResendCodeHandler extends NoOpCallback {
	
	final TradingService service;
	
	ResendCodeHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		if (responseData instanceof ResponseHandler) {
			Intent intent = new Intent();
			// The success broadcast has no extras; receivers learn only that onSuccess ran.
			intent.setAction("com.valletro.getn.action.EBROKER_RESEND_CODE_RESPONSE");
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		}
	}
	
	public final void onFailure(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.TOPTRADER_ERROR");
			// error_code takes getMessage and error_message takes getTitle, the same mapping every
			// error broadcast here uses.
			intent.putExtra("error_code", rh.getMessage());
			intent.putExtra("error_message", rh.getTitle());
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		}
	}
}
