/*
 * Response handler exposing a symbol's last price, high, low and volume.
 */
package com.valletro.callback;

public interface QuoteData extends ResponseHandler {
	String getSymbol();

	double getLastPrice();

	double getHigh();

	double getLow();

	double getVolume();
}
