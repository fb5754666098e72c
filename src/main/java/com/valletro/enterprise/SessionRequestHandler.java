/*
 * Reacts to a successful response by saving its verb as the StockFlags label and sending request
 * code 516, routed to service.portfolioCallback, with the verb, the account id and the current
 * time. Failures are ignored: nothing is broadcast and the connection keeps running.
 */
package com.valletro.enterprise;

import com.valletro.android.AppUtil;
import com.valletro.android.model.StockFlags;
import com.valletro.dzh.MWinner;
import com.valletro.callback.NoOpCallback;
import com.valletro.callback.RequestMethod;
import com.valletro.callback.ResponseHandler;
import com.valletro.callback.TradeRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class SessionRequestHandler extends NoOpCallback {
	
	final TradingService service;
	
	SessionRequestHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			rh.printTo(System.err);
			
			StockFlags flags = ((MWinner) service.getApplication()).getStockFlags();
			
			String str = ((RequestMethod) responseData).getVerb();
			flags.setLabel(str);
			
			TradeRequest tr = service.connection.createRequest(service.portfolioCallback);
			tr.setProperty(54, str);
			tr.setProperty(0, flags.getAccountId());
			
			// Property 21 is the clock from AppUtil.currentTimeWithOffset formatted as 14 digits,
			// year first, down to seconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar date = Calendar.getInstance();
			date.setTimeInMillis(AppUtil.currentTimeWithOffset());
			tr.setProperty(21, format.format(date.getTime()));
			service.connection.sendRequest((short) 516, tr);
		}
	}
	
	public final void onFailure(Object param) { }
}
