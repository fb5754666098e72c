package com.valletro.android;

import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockQuote2;
import com.valletro.dzh.MWinner;

import java.util.HashMap;
import java.util.Vector;

/**
 * The teletext quote feed. It keeps the symbols subscribed per feed (quote, trade, book) and, once
 * launched, fetches each subscribed quote (request "0" URL) every streaming update interval of
 * the logon reply, handing the quotes to the listener keyed by the six-digit code. The trade and
 * book maps stay empty: no server in this app serves them. A failed fetch ends the feed and
 * reports onDisconnected; disconnect() ends it quietly.
 */
public final class PushClient implements Runnable {

	private final MWinner app;

	private QuoteListener listener;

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

	public final void launch(int language) {
		this.language = language;
		running = true;
		new Thread(this).start();
	}

	public final void disconnect() {
		running = false;
		synchronized (wakeup) {
			wakeup.notifyAll();
		}
	}

	public final void subscribeQuote(String code) {
		if (!quoteCodes.contains(code)) {
			quoteCodes.add(code);
		}
		refreshQuote(code);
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
	 * Fetches the quote of a subscribed code now instead of at the next interval.
	 */
	public final void refreshQuote(String code) {
		synchronized (wakeup) {
			wakeup.notifyAll();
		}
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.onConnected();
		}
		while (running) {
			HashMap quotes = new HashMap();
			try {
				for (Object code : quoteCodes.toArray()) {
					String data = new String(AppUtil.fetchPageWithCookies(app, ApiUrls.getStockQuoteUrl(app, (String) code, language)));
					quotes.put(code, new StockQuote2(data));
				}
			} catch (Exception e) {
				if (running) {
					running = false;
					if (listener != null) {
						listener.onDisconnected();
					}
				}
				return;
			}
			if (running && listener != null && !quotes.isEmpty()) {
				listener.onQuotesUpdated(quotes, new HashMap(), new HashMap(), new HashMap(), new HashMap(), new HashMap());
			}
			try {
				synchronized (wakeup) {
					if (running) {
						wakeup.wait(updateInterval());
					}
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * The logon reply's streaming update interval (StrmUpdInt, seconds), 5 s when not given.
	 */
	private long updateInterval() {
		ChartSettings settings = app.getChartSettings();
		int seconds = settings == null ? 0 : settings.getMarginLeft();
		return (seconds > 0 ? seconds : 5) * 1000L;
	}
}
