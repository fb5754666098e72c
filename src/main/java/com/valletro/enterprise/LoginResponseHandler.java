/*
 * Completes a login. A successful AccountDetails becomes service.session and fills the app's
 * StockFlags and ChartSettings before TOPTRADER_LOGIN_SUCCESS is sent, so receivers of that action
 * find the new values in place. A failure stops the shared connection, clears
 * TradingService.keepAlive and broadcasts TOPTRADER_ERROR.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.AppUtil;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockFlags;
import com.valletro.dzh.MWinner;
import com.valletro.core.AccountDetails;
import com.valletro.callback.NoOpCallback;
import com.valletro.callback.ResponseHandler;

final class LoginResponseHandler extends NoOpCallback {
	
	final TradingService service;
	
	LoginResponseHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		if (responseData instanceof AccountDetails) {
			service.session = ((AccountDetails) responseData);
			
			MWinner app = (MWinner) service.getApplication();
			StockFlags account = app.getStockFlags();
			String unit = ((AccountDetails) responseData).getTradeTypes();
			try {
				// Only the first comma-separated trade type is kept, so "A,B" becomes "A"; if the
				// types are null, the exception is caught and null is stored as the unit.
				String[] tmp = unit.split(",");
				unit = tmp[0];
			} catch (Exception e) {
			}
			String identifier = ((AccountDetails) responseData).getAccountId();
			account.setUnit(unit);
			// The subtitle becomes property 54 of the follow-up requests in AccountRequestHandler
			// and EncryptedRequestHandler, and the empty format is the first input
			// EncryptedRequestHandler passes to Crypto.encryptPayload.
			account.setSubtitle(identifier);
			account.setFormat("");
			
			ChartSettings chartSettings = app.getChartSettings();
			chartSettings.setTitle(service.session.getMdpUserId());
			// The chart subtitle holds AppUtil.md5Hex of the MDF password turned into a String,
			// not the password itself.
			chartSettings.setSubtitle(AppUtil.md5Hex(new String(service.session.getMdfPassword())));
			
			TradingService.sendAction(service, "com.valletro.getn.action.TOPTRADER_LOGIN_SUCCESS");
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
