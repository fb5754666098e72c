package com.valletro.android.model;

/**
 * The logged-in trading account as TradingService sees it; StockFlags holds these values.
 */
public interface TradeAccount {

	String getAccountId();

	String getTradingAccountId();

	String getUserName();

	String getPassword();

	String getSessionId();

	String getDeviceId();

	int getAccountType();

	/**
	 * The only setter: the other values are read-only through this interface.
	 */
	void setSecondPassword(String secondPassword);
}
