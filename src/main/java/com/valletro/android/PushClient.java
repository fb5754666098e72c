package com.valletro.android;

import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.QuoteHistory;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.SymbolList;
import com.valletro.dzh.MWinner;

import java.util.HashMap;
import java.util.Vector;

/**
 * The teletext quote feed. It keeps the codes subscribed per feed (quote, trade, book) and, once
 * launched, asks the real-time list base URL (the mobile-quote servlet, or the real-time watch
 * list from the URL list after the broker login), signed like the other mobile-quote
 * requests, for all of them every streaming update interval of the logon reply:
 * type=30&stockidList=<quote codes>&trade=<trade codes>&book=<book codes>.
 * The reply holds one record per code, records joined by '=', sections by '#':
 * code#quote#update#cas#vcm#option#bids#asks#trades#brokerBids#brokerAsks
 * quote is the teletext quote record (StockQuote2 type 4), update the price update it takes
 * (updateQuote), cas/vcm/option the auction and option details (parseBrokerInfo, parsePairs,
 * updateOptionDetail), bids/asks the ten queue levels (OrderQueue), trades the latest trades
 * (QuoteHistory, trade feed only) and the broker queues (SymbolList, book feed only). Empty
 * sections are left out. The listener gets the maps keyed by the six-digit code. A failed fetch
 * ends the feed and reports onDisconnected; disconnect() ends it quietly.
 */
public final class PushClient implements Runnable {

	private final MWinner app;

	/**
	 * Volatile because callers set the listener while the feed thread reads it.
	 */
	private volatile QuoteListener listener;

	/**
	 * Vectors lock each call, so codes can change from other threads while the feed runs; join
	 * copies each list with toArray before reading it.
	 */
	private final Vector quoteCodes = new Vector();

	private final Vector tradeCodes = new Vector();

	private final Vector bookCodes = new Vector();

	private volatile boolean running;

	private final Object wakeup = new Object();

	private int language;

	public PushClient(MWinner app) {
		this.app = app;
	}

	public final void setListener(QuoteListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call starts a new thread, so disconnect must come before launching again.
	 */
	public final void launch(int language) {
		this.language = language;
		running = true;
		new Thread(this).start();
	}

	public final void disconnect() {
		// Cleared before the notify, so the woken loop sees the stop.
		running = false;
		synchronized (wakeup) {
			wakeup.notifyAll();
		}
	}

	public final void subscribeQuote(String code) {
		if (!quoteCodes.contains(code)) {
			quoteCodes.add(code);
		}
	}

	public final void unsubscribeQuote(String code) {
		quoteCodes.remove(code);
	}

	public final void subscribeTrade(String code) {
		if (!tradeCodes.contains(code)) {
			tradeCodes.add(code);
		}
	}

	public final void unsubscribeTrade(String code) {
		tradeCodes.remove(code);
	}

	public final void subscribeBook(String code) {
		if (!bookCodes.contains(code)) {
			bookCodes.add(code);
		}
	}

	public final void unsubscribeBook(String code) {
		bookCodes.remove(code);
	}

	/**
	 * Fetches the subscribed feeds now instead of at the next interval.
	 */
	public final void refreshQuote(String code) {
		synchronized (wakeup) {
			wakeup.notifyAll();
		}
	}

	@Override
	public final void run() {
		// Read once into a local, because the volatile field may be changed or nulled meanwhile.
		QuoteListener current = listener;
		if (current != null) {
			current.onConnected();
		}
		while (running) {
			// With no quote codes nothing is fetched, even when trade or book codes are set.
			if (!quoteCodes.isEmpty()) {
				String data;
				try {
					data = AppUtil.fetchPageWithCookies(app, streamUrl());
				} catch (Exception e) {
					// Skipped after disconnect(), so a deliberate stop stays quiet.
					if (running) {
						running = false;
						current = listener;
						if (current != null) {
							current.onDisconnected();
						}
					}
					return;
				}
				HashMap quotes = new HashMap(), bids = new HashMap(), asks = new HashMap(), trades = new HashMap(),
						brokerBids = new HashMap(), brokerAsks = new HashMap();
				for (String record : data.split("=")) {
					// A limit of -1 keeps trailing empty sections, so a record whose broker queues
					// are empty still has 11 fields; shorter records are dropped.
					String[] s = record.split("#", -1);
					if (s.length < 11) {
						continue;
					}
					StockQuote2 quote = new StockQuote2(s[1], 4);
					// the quote record has no code field; the feed's key is the code
					quote.setStockCode(s[0]);
					quote.updateQuote(s[2]);
					if (s[3].length() > 0) {
						quote.parseBrokerInfo(s[3]);
					}
					if (s[4].length() > 0) {
						quote.parsePairs(s[4]);
					}
					if (s[5].length() > 0) {
						quote.updateOptionDetail(s[5]);
					}
					quotes.put(s[0], quote);
					bids.put(s[0], new OrderQueue(s[6]));
					asks.put(s[0], new OrderQueue(s[7]));
					if (s[8].length() > 0) {
						trades.put(s[0], new QuoteHistory(s[8]));
					}
					if (s[9].length() > 0 || s[10].length() > 0) {
						brokerBids.put(s[0], new SymbolList(s[9]));
						brokerAsks.put(s[0], new SymbolList(s[10]));
					}
				}
				current = listener;
				// A disconnect during the fetch discards its result.
				if (running && current != null && !quotes.isEmpty()) {
					current.onQuotesUpdated(quotes, bids, asks, trades, brokerBids, brokerAsks);
				}
			}
			try {
				synchronized (wakeup) {
					// Checked under the lock: disconnect sets the flag before it locks, so its
					// notify cannot come before this wait and be lost.
					if (running) {
						// A wait of 0 has no timeout; it ends only on refreshQuote or disconnect.
						wakeup.wait(quoteCodes.isEmpty() ? 0 : updateInterval());
					}
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private String streamUrl() {
		ChartSettings settings = app.getChartSettings();
		String url = app.getRealTimeListBaseUrl() + "?type=30";
		url += "&stockidList=" + join(quoteCodes);
		url += "&trade=" + join(tradeCodes);
		url += "&book=" + join(bookCodes);
		url += "&lang=" + ThemeResourceIds.languageCodes[language];
		url += "&ls=1";
		url += "&a=1";
		// Settings values go in without URL encoding, so they must already be URL-safe.
		url += "&u=" + settings.getXLabel();
		url += "&t=" + settings.getLegendText();
		// The signature is the first 8 hex characters of SHA-1 over u, the fixed text and t, in
		// that order.
		url += "&d=" + AppUtil.sha1Hex(settings.getXLabel() + "SALT_PLACEHOLDER" + settings.getLegendText()).substring(0, 8);
		return url;
	}

	private static String join(Vector codes) {
		StringBuffer buffer = new StringBuffer();
		for (Object code : codes.toArray()) {
			if (buffer.length() > 0) {
				buffer.append(",");
			}
			buffer.append(code);
		}
		return buffer.toString();
	}

	/**
	 * The logon reply's streaming update interval (StrmUpdInt, seconds), 5 s when not given.
	 */
	private long updateInterval() {
		ChartSettings settings = app.getChartSettings();
		int seconds = settings == null ? 0 : settings.getMarginLeft();
		// Example: a StrmUpdInt of 3 gives 3000 ms; 0, a negative value or no settings give 5000
		// ms.
		return (seconds > 0 ? seconds : 5) * 1000L;
	}
}
