/*
 * Turns successful data responses into broadcasts, picking the action by the response's type. Cash
 * summary, currency cash, order status, position and order details each get their own action and
 * extra. A PriceAdjuster is not broadcast but stored in the static EnterpriseBaseActivity.session.
 * The type checks form an else-if chain, so an object matching several types is handled by the
 * first only. A failed ResponseHandler becomes TOPTRADER_ERROR and leaves the connection running.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.model.StockDetail2;
import com.valletro.core.CashSummaryInfo;
import com.valletro.callback.NoOpCallback;
import com.valletro.callback.OrderDetail;
import com.valletro.callback.OrderRecord;
import com.valletro.callback.PositionRecord;
import com.valletro.callback.PriceAdjuster;
import com.valletro.callback.QuoteData;
import com.valletro.callback.ResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;

final class DataResponseHandler extends NoOpCallback {
	
	final TradingService service;
	
	DataResponseHandler(TradingService service) {
		this.service = service;
	}
	
	public final void onSuccess(Object responseData) {
		
		// Logging sits outside the type chain, so a response can be both printed and broadcast.
		if (responseData instanceof ResponseHandler) {
			ResponseHandler rh = (ResponseHandler) responseData;
			rh.printTo(System.err);
		}
		
		if (responseData instanceof PriceAdjuster) {
			// Static field: every reader of EnterpriseBaseActivity.session shares this adjuster
			// until another PriceAdjuster response replaces it.
			EnterpriseBaseActivity.session = (PriceAdjuster) responseData;
		} else if (responseData instanceof CashSummaryInfo) {
			CashSummaryInfo cash = (CashSummaryInfo) responseData;
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.EBROKER_CASH_RESPONSE");
			// putExtra has no Object overload, so CashSummaryInfo must stay Parcelable or
			// Serializable for this call to compile.
			intent.putExtra("cash_info", cash);
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		} else if (responseData instanceof QuoteData) {
			QuoteData currencyCash = (QuoteData) responseData;
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.TOPTRADER_CURRENCY_CASH_RESPONSE");
			intent.putExtra("currency_cash_info", currencyCash);
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		} else if (responseData instanceof OrderDetail) {
			OrderDetail orderStatus = (OrderDetail) responseData;
			// getStatusCode serves as the row count here; zero yields an empty stock_list
			// broadcast, not an error.
			int size = orderStatus.getStatusCode();
			ArrayList<StockDetail2> list = new ArrayList<StockDetail2>();
			for (int i = 0; i < size; i++) {
				// getters read the row selected by reportCode, so this must come before them.
				orderStatus.reportCode(i);
				// Order fields go into StockDetail2 setters: order id as symbol, symbol as sector,
				// account number as name, price as weight, quantity as lot size, filled quantity
				// cast to int as rank, and status as industry.
				StockDetail2 item = new StockDetail2();
				item.setSymbol(orderStatus.getOrderId());
				item.setSector(orderStatus.getSymbol());
				item.setName(orderStatus.getAccountNo());
				item.setWeight(orderStatus.getPrice());
				item.setLotSize(orderStatus.getQuantity());
				item.setRank((int) orderStatus.getFilledQty());
				// Halted is true only for side 'B'; any other side character gives false.
				item.setHalted(orderStatus.getSide() == 'B');
				item.setIndustry(orderStatus.getStatus());
				// One Calendar feeds three fields: the service's date and time formats give two
				// display strings, and the millisecond timestamp keeps the exact instant.
				Calendar cal = orderStatus.getOrderDate();
				item.setExchange(service.dateFormat.format(cal.getTime()));
				item.setIsin(service.timeFormat.format(cal.getTime()));
				item.setTimestamp(cal.getTimeInMillis());
				list.add(item);
			}
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.EBROKER_ORDER_STATUS_RESPONSE");
			// ArrayList is Serializable, so the list goes through the Serializable putExtra
			// overload.
			intent.putExtra("stock_list", list);
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		} else if (responseData instanceof PositionRecord) {
			
			PositionRecord position = (PositionRecord) responseData;
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.EBROKER_POSITION_RESPONSE");
			intent.putExtra("position", position);
			intent.setPackage(service.getPackageName());
			service.sendBroadcast(intent);
		} else if (responseData instanceof OrderRecord) {
			
			OrderRecord orderDetails = (OrderRecord) responseData;
			
			Intent intent = new Intent();
			intent.setAction("com.valletro.getn.action.EBROKER_ORDER_DETAILS_RESPONSE");
			intent.putExtra("order_details", orderDetails);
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
