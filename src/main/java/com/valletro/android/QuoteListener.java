package com.valletro.android;

import java.util.HashMap;

/**
 * Receives the events of a PushClient: connection state and quote updates, each map keyed by the
 * six-digit stock code.
 */
public interface QuoteListener {

	void onConnected();

	void onDisconnected();

	/**
	 * Like the quote maps, keyed by stock code.
	 */
	void onChannelsUpdated(HashMap channels);

	/**
	 * quotes holds StockQuote2; bids and asks OrderQueue; trades QuoteHistory; brokerBids and
	 * brokerAsks SymbolList.
	 */
	void onQuotesUpdated(HashMap quotes, HashMap bids, HashMap asks, HashMap trades, HashMap brokerBids, HashMap brokerAsks);
}
