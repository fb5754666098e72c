/*
 * Answers a successful response by sending a follow-up request, code 500, routed to
 * service.historyCallback. Its property 55 is the stored StockFlags password run through
 * Crypto.encryptPayload with the response's challenge and session id. A failure instead stops the
 * shared connection, clears TradingService.keepAlive and broadcasts TOPTRADER_ERROR.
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

final class AccountRequestHandler extends NoOpCallback {
	
	final TradingService service;
	
	AccountRequestHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			StockFlags flags = ((MWinner) service.getApplication()).getStockFlags();
			
			String sessionId = ((SessionInfo) responseData).getSessionId();
			String password = ((SessionInfo) responseData).getChallenge();
			// The response gives both inputs: getChallenge is held in the local named password,
			// and getSessionId is passed last.
			String encodedPassword = Crypto.encryptPayload(flags.getPassword(), password, sessionId);
			
			TradeRequest tr = service.connection.createRequest(service.historyCallback);
			// Property 54 carries the StockFlags subtitle, which LoginResponseHandler sets to the
			// account id on login.
			tr.setProperty(54, flags.getSubtitle());
			tr.setProperty(55, encodedPassword);
			service.connection.sendRequest((short) 500, tr);
		}
	}
	
	public final void onFailure(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.TOPTRADER_ERROR");
			// Stopping the connection and clearing keepAlive come before the broadcast is sent, so
			// receivers of the error find the session already torn down.
			service.connection.stop();
			TradingService.keepAlive = false;
			intent.putExtra("error_code", rh.getMessage());
			intent.putExtra("error_message", rh.getTitle());
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		}
	}
}
