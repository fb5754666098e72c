/*
 * Response handler exposing a holding's symbol, name, currency, market value and cost.
 */
package com.valletro.callback;

public interface PositionRecord extends ResponseHandler {
	String getSymbol();

	String getName();

	String getCurrency();

	long getMarketValue();

	long getCost();
}
