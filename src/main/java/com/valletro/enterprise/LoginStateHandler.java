/*
 * Besides keeping service.session current on success, records a failure's message and title on the
 * service, then stops the shared connection, clears TradingService.keepAlive and broadcasts
 * TOPTRADER_ERROR. Responses of other types are ignored on both paths.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.core.AccountDetails;
import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;

/**
 * Keeps service.session current: a new AccountDetails replaces it only when none is stored or the
 * session id differs.
 */
final class LoginStateHandler extends NoOpCallback {
	
	final TradingService service;
	
	LoginStateHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		if (responseData instanceof AccountDetails) {
			if (service.session == null) {
				service.session = ((AccountDetails) responseData);
			} else if (!((AccountDetails) responseData).getSessionId().equals(service.session.getSessionId())) {
				// Reached only when the ids differ; an equal id leaves the stored object in place,
				// so fields that changed under the same id are not picked up.
				service.session = ((AccountDetails) responseData);
			}
		}
	}
	
	public final void onFailure(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			// These two fields let ActionReceiver answer EBROKER_LOGIN_RESUME later, replaying the
			// failure as EBROKER_ERROR when the message is "72".
			service.pendingMessage = rh.getMessage();
			service.pendingRequest = rh.getTitle();
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.TOPTRADER_ERROR");
			service.connection.stop();
			TradingService.keepAlive = false;
			intent.putExtra("error_code", rh.getMessage());
			intent.putExtra("error_message", rh.getTitle());
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		}
	}
}
