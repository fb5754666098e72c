/*
 * Routes broadcast actions to TradingService: each recognised action calls one static helper or
 * updates service fields, and most EBROKER and TOPTRADER variants share a branch. The if-else
 * chain is tested in order, so only the first matching branch acts, and an action matching none is
 * ignored. State written by the response handlers, such as session, pendingMessage and
 * pendingRequest, is read here to answer a resumed login.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {
	
	final TradingService service;
	
	ActionReceiver(TradingService service) {
		this.service = service;
	}
	
	public final void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// An intent with no action can match nothing, and returning here keeps the equals calls
		// below from dereferencing null.
		if (action == null) {
			return;
		}
		
		if ((action.equals("com.valletro.getn.action.EBROKER_LOGIN"))
				|| action.equals("com.valletro.getn.action.TOPTRADER_LOGIN")) {
			TradingService.requestOrderList(service);
		} else if (action.equals("com.valletro.getn.action.EBROKER_LOGIN_RESUME")) {
			// A stored session, set by LoginResponseHandler or LoginStateHandler, means the login
			// already succeeded, so the resume is answered with EBROKER_LOGIN_SUCCESS and no
			// helper request is made.
			if (service.session != null) {
				TradingService.sendAction(service, "com.valletro.getn.action.EBROKER_LOGIN_SUCCESS");
			} else if ("72".equals(service.pendingMessage)) {
				
				// With no session, only a recorded failure message of "72" is replayed, as
				// EBROKER_ERROR carrying the code and title that LoginStateHandler.onFailure
				// stored; in any other state nothing is sent.
				Intent newIntent = new Intent();
				newIntent.setAction("com.valletro.getn.action.EBROKER_ERROR");
				newIntent.putExtra("error_code", service.pendingMessage);
				newIntent.putExtra("error_message", service.pendingRequest);
				newIntent.setPackage(service.getPackageName());
				service.sendBroadcast(newIntent);
			}
		} else if (action.equals("com.valletro.getn.action.EBROKER_2FA")) {
			TradingService.loadAccount(service);
		} else if (action.equals("com.valletro.getn.action.EBROKER_RESEND_CODE_REQUEST")) {
			TradingService.reloadAccount(service);
		} else if (action.equals("com.valletro.getn.action.EBROKER_RESEND_OTP")) {
			TradingService.refreshAccount(service);
		} else if (action.equals("com.valletro.getn.action.EBROKER_QUERY_LOGIN")) {
			TradingService.checkAccount(service);
		} else if ((action.equals("com.valletro.getn.action.EBROKER_PLACE_ORDER"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_PLACE_ORDER"))) {
			TradingService.placeOrder(service, intent);
		} else if (action.equals("com.valletro.getn.action.TOPTRADER_GETSESSION")) {
			// The session and second-password actions exist only in TOPTRADER form, and the
			// password-change action below only in EBROKER form.
			TradingService.requestStatus(service);
		} else if (action.equals("com.valletro.getn.action.TOPTRADER_SECOND_PASSWORD")) {
			TradingService.requestAccountInfo(service);
		} else if ((action.equals("com.valletro.getn.action.EBROKER_LOGOUT"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_LOGOUT"))) {
			// The flag extra, false when absent, is stored before closeSession runs, so the value
			// is already in place while the session is closed.
			service.restartPending = intent.getBooleanExtra("flag", false);
			service.closeSession();
		} else if ((action.equals("com.valletro.getn.action.EBROKER_PLACE_ORDER"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_PLACE_ORDER"))) {
			TradingService.placeOrder(service, intent);
		} else if ((action.equals("com.valletro.getn.action.EBROKER_CANCEL_ORDER"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_CANCEL_ORDER"))) {
			TradingService.cancelOrder(service, intent);
		} else if ((action.equals("com.valletro.getn.action.EBROKER_UPDATE_ORDER"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_UPDATE_ORDER"))) {
			TradingService.modifyOrder(service, intent);
		} else if (action.equals("com.valletro.getn.action.EBROKER_ORDER_STATUS_REQUEST")
				|| (action.equals("com.valletro.getn.action.TOPTRADER_ORDER_STATUS_REQUEST"))) {
			TradingService.requestTradeHistory(service);
		} else if ((action.equals("com.valletro.getn.action.EBROKER_POSITION_REQUEST"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_POSITION_REQUEST"))) {
			TradingService.requestPositions(service);
		} else if ((action.equals("com.valletro.getn.action.EBROKER_CASH_REQUEST"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_CASH_REQUEST"))) {
			TradingService.requestCashBalance(service);
		} else if ((action.equals("com.valletro.getn.action.EBROKER_ORDER_DETAILS_REQUEST"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_ORDER_DETAILS_REQUEST"))) {
			TradingService.requestOrderDetail(service, intent);
		} else if (action.equals("com.valletro.getn.action.EBROKER_CHANGE_PASSWORD_REQUEST")) {
			// The whole intent is handed over, as for the order, cancel, update and detail
			// actions.
			TradingService.sendMessage(service, intent);
		} else if ((action.equals("com.valletro.getn.action.EBROKER_ACK"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_ACK"))) {
			// A missing flag extra reads as false and so takes the timed-out path.
			boolean connected = intent.getBooleanExtra("flag", false);
			if (connected) {
				service.timedOut = false;
				TradingService.cancelTimeoutAlarm(service);
			} else {
				// Both paths cancel the timeout alarm first; only this one sets timedOut and then
				// calls prepareTimeoutIntent.
				service.timedOut = true;
				TradingService.cancelTimeoutAlarm(service);
				TradingService.prepareTimeoutIntent(service);
			}
		} else if ((action.equals("com.valletro.getn.action.EBROKER_CHANGE_LANGUAGE"))
				|| (action.equals("com.valletro.getn.action.TOPTRADER_CHANGE_LANGUAGE"))) {
			TradingService.updateLanguage(service);
		}
	}
}
