/*
 * Follows a successful response with request code 524, routed to service.balanceCallback. It is
 * built like AccountRequestHandler's request, but the StockFlags format, not the password, is the
 * first input to Crypto.encryptPayload, along with the response's challenge and session id. A
 * failure stops the shared connection, clears TradingService.keepAlive and broadcasts
 * TOPTRADER_ERROR.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.Crypto;
import com.valletro.android.model.StockFlags;
import com.valletro.dzh.MWinner;
import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;
import com.valletro.callback.SessionInfo;
import com.valletro.callback.TradeRequest;

final class EncryptedRequestHandler extends NoOpCallback {
	
	final TradingService service;
	
	EncryptedRequestHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			StockFlags flags = ((MWinner) service.getApplication()).getStockFlags();
			
			String sessionId = ((SessionInfo) responseData).getSessionId();
			String password = ((SessionInfo) responseData).getChallenge();
			// LoginResponseHandler sets the format to an empty string on login, and that stored
			// value is what is passed here.
			String encodedPassword = Crypto.encryptPayload(flags.getFormat(), password, sessionId);
			
			TradeRequest tr = service.connection.createRequest(service.balanceCallback);
			// Property 54 takes the subtitle, the account id stored at login; property 55 takes
			// the encoded value.
			tr.setProperty(54, flags.getSubtitle());
			tr.setProperty(55, encodedPassword);
			service.connection.sendRequest((short) 524, tr);
		}
	}
	
	public final void onFailure(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			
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
