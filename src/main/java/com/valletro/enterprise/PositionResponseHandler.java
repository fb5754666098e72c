/*
 * Delivers position data: a successful PositionRecord is broadcast as EBROKER_POSITION_RESPONSE
 * with the record in the position extra, the same action DataResponseHandler uses. On failure a
 * record whose message is "130" is delivered the same way, and other failures become
 * TOPTRADER_ERROR when the object is a ResponseHandler.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.callback.NoOpCallback;
import com.valletro.callback.PositionRecord;
import com.valletro.callback.ResponseHandler;

final class PositionResponseHandler extends NoOpCallback {
	
	final TradingService service;
	
	PositionResponseHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		// Logging is separate from the position check, so a response of both types is printed and
		// broadcast.
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			rh.printTo(System.err);
		}
		
		if (responseData instanceof PositionRecord)
		{
			PositionRecord position = (PositionRecord) responseData;
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.EBROKER_POSITION_RESPONSE");
			intent.putExtra("position", position);
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		}
	}
	
	public final void onFailure(Object responseData) {
		
		// A PositionRecord failure with any status other than "130" falls through to the generic
		// error check below, which fires only if the object is also a ResponseHandler.
		if (responseData instanceof PositionRecord) {
			
			PositionRecord position = (PositionRecord) responseData;
			// status "130" still carries a position to deliver
			if (position.getMessage().equals("130")) {
				Intent intent = new Intent();
				intent.setAction("com.valletro.getn.action.EBROKER_POSITION_RESPONSE");
				intent.putExtra("position", position);
				intent.setPackage(service.getPackageName());
				service.sendBroadcast(intent);
				// Returning here keeps a record that is also a ResponseHandler from sending
				// TOPTRADER_ERROR after its position broadcast.
				return;
			}
			Intent intent = new Intent();
			
		}
		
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
