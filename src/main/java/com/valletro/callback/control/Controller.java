/*
 * Adds start, stop, reset and refresh calls, an isActive check and Marker registration to
 * TradeClient.
 */
package com.valletro.callback.control;

import com.valletro.callback.TradeClient;

public interface Controller extends TradeClient {

	void start();

	void stop();

	void reset();

	void refresh();

	boolean isActive();

	void addMarker(Marker marker);
}
