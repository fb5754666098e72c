/*
 * Moves the newest quote data from the TeletextActivity's receive lists into its current fields
 * and renders it in the view for the active page. Under dataLock it takes the last item of each of
 * ten lists and clears them all. Outside the lock it checks the symbols, shows a suspension dialog
 * for adjusted quotes, and falls back to the previous symbol when a symbol is blank. Otherwise it
 * calls bind or update methods on the view that pageType selects. Every run ends by scheduling
 * refreshTask again after 100 ms.
 */
package com.valletro.dzh;

import android.widget.Toast;

import com.valletro.android.AppPreferences;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.QuoteHistory;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.SymbolList;
import com.valletro.getn.R;

final class QuoteRefreshTask implements Runnable {
	private final TeletextActivity activity;

	QuoteRefreshTask(TeletextActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Keep only the latest received item of each kind
		synchronized (this.activity.dataLock) {
			// A list can hold several items queued since the last run, and only the last one is
			// kept, so three queued quotes yield the third. An empty list leaves the matching
			// field at its previous value.
			if (this.activity.quotes.size() > 0) {
				this.activity.quoteInfo = ((StockQuote2) this.activity.quotes.get(this.activity.quotes.size() - 1));
			}
			if (this.activity.quoteSeries1.size() > 0) {
				this.activity.bidSnapshot = ((OrderQueue) this.activity.quoteSeries1.get(this.activity.quoteSeries1.size() - 1));
			}
			if (this.activity.quoteSeries2.size() > 0) {
				this.activity.askSnapshot = ((OrderQueue) this.activity.quoteSeries2.get(this.activity.quoteSeries2.size() - 1));
			}
			if (this.activity.quoteSeries3.size() > 0) {
				this.activity.depthInfo = ((QuoteHistory) this.activity.quoteSeries3.get(this.activity.quoteSeries3.size() - 1));
			}
			
			if (this.activity.quoteSeries4.size() > 0) {
				this.activity.brokerBidQueue = ((SymbolList) this.activity.quoteSeries4.get(this.activity.quoteSeries4.size() - 1));
			}
			if (this.activity.quoteSeries5.size() > 0) {
				this.activity.brokerAskQueue = ((SymbolList) this.activity.quoteSeries5.get(this.activity.quoteSeries5.size() - 1));
			}
			if (this.activity.secondQuotes.size() > 0) {
				this.activity.tenDepthInfo = ((StockQuote2) this.activity.secondQuotes.get(this.activity.secondQuotes.size() - 1));
			}
			if (this.activity.secondSeries1.size() > 0) {
				this.activity.tenDepthBidSnapshot = ((OrderQueue) this.activity.secondSeries1.get(this.activity.secondSeries1.size() - 1));
			}
			if (this.activity.secondSeries2.size() > 0) {
				this.activity.tenDepthAskSnapshot = ((OrderQueue) this.activity.secondSeries2.get(this.activity.secondSeries2.size() - 1));
			}
			if (this.activity.secondSeries3.size() > 0) {
				this.activity.statusInfo = ((QuoteHistory) this.activity.secondSeries3.get(this.activity.secondSeries3.size() - 1));
			}
			// The lists are cleared inside the same lock as the copy, so no other holder of
			// dataLock can add an item between the two steps.
			this.activity.quotes.clear();
			this.activity.quoteSeries1.clear();
			this.activity.quoteSeries2.clear();
			this.activity.quoteSeries3.clear();
			this.activity.quoteSeries4.clear();
			this.activity.quoteSeries5.clear();
			this.activity.secondQuotes.clear();
			this.activity.secondSeries1.clear();
			this.activity.secondSeries2.clear();
			this.activity.secondSeries3.clear();
		}		
		// Rendering needs a quote, and it is skipped while marketInfo's selected index is 2 unless
		// pageType is 0. The repost at the end still happens in that case.
		if (this.activity.quoteInfo != null && ((this.activity.marketInfo.getSelectedIndex() != 2) || (this.activity.pageType == 0))) {
			// validSymbol takes its value from the last check that runs. A blank symbol sets it
			// false and a non-blank one sets it true, so a valid tenDepthInfo with a symbol
			// overrides a blank quoteInfo.
			boolean validSymbol = true;
			if ((this.activity.quoteInfo != null) && (this.activity.quoteInfo.isValid())) {
				if (this.activity.quoteInfo.getSymbol().trim().equals("")) {
					this.activity.quoteInfo = null;
					validSymbol = false;
				} else {
					// An adjusted quote raises the suspension dialog, but it still counts as a
					// valid symbol and is rendered.
					if (this.activity.quoteInfo.isAdjusted()) {
						this.activity.showErrorDialog(this.activity.getString(R.string.suspension));
					}
					validSymbol = true;
				}
			}
			if ((this.activity.tenDepthInfo != null) && (this.activity.tenDepthInfo.isValid())) {
				if (this.activity.tenDepthInfo.getSymbol().trim().equals("")) {
					this.activity.tenDepthInfo = null;
					validSymbol = false;
				} else {
					if (this.activity.tenDepthInfo.isAdjusted()) {
						this.activity.showErrorDialog(this.activity.getString(R.string.suspension));
					}
					validSymbol = true;
				}
			}
			
			if (validSymbol) {
				// isParsed gates the slot-0 bubble popup, and clearing the flag limits the update
				// to once per parsed quote. The flag stays set when quoteInfo and tenDepthInfo are
				// the same object, so the slot-1 branch can still see it.
				if ((this.activity.quoteInfo != null) && (this.activity.quoteInfo.isParsed())) {
					if (this.activity.quoteInfo != this.activity.tenDepthInfo) {
						this.activity.quoteInfo.setParsed(false);
					}
					this.activity.updateBubblePopup(0, this.activity.quoteInfo);
				}
				// pageType selects the target: 0 quote view, 1 bid/ask view, 2 dual view, 3
				// teletext view, 4 brokers view. Any other value renders nothing.
				switch (this.activity.pageType) {
					case 0:
						// A valid quote is marked not valid and its bid and ask snapshots are
						// reset before the update call. If no new quote arrives, the next run
						// finds the same object not valid and takes the bind call instead.
						if ((this.activity.quoteInfo == null) || (!this.activity.quoteInfo.isValid())) {
							this.activity.quoteView.bindQuote(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot);
						} else {
							this.activity.quoteInfo.setValid(false);
							this.activity.bidSnapshot.reset();
							this.activity.askSnapshot.reset();
							this.activity.quoteView.updateQuote(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot);
						}
						break;
					case 1:
						if ((this.activity.quoteInfo == null) || (!this.activity.quoteInfo.isValid())) {
							this.activity.bidAskView.setData(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot, this.activity.depthInfo);
						} else {
							this.activity.quoteInfo.setValid(false);
							this.activity.bidSnapshot.reset();
							this.activity.askSnapshot.reset();
							this.activity.bidAskView.update(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot, this.activity.depthInfo);
						}
						break;
					case 2:
						// Slot 0 pairs quoteInfo with depthInfo and slot 1 pairs tenDepthInfo with
						// statusInfo. The last argument tells the view whether those two depth
						// objects are the same.
						if ((this.activity.quoteInfo != null) && (this.activity.quoteInfo.isValid())) {
							// When both slots hold the same quote object, slot 0 leaves the valid
							// flag set so the slot-1 branch below still sees it as valid and binds
							// it.
							if (this.activity.quoteInfo != this.activity.tenDepthInfo) {
								this.activity.quoteInfo.setValid(false);
								this.activity.bidSnapshot.reset();
								this.activity.askSnapshot.reset();
							}
							this.activity.dualQuoteView.bindQuote(0, this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot, this.activity.depthInfo, this.activity.depthInfo == this.activity.statusInfo);
						}
						if ((this.activity.tenDepthInfo != null) && (this.activity.tenDepthInfo.isParsed())) {
							this.activity.tenDepthInfo.setParsed(false);
							this.activity.updateBubblePopup(1, this.activity.tenDepthInfo);
						}
						if ((this.activity.tenDepthInfo != null) && (this.activity.tenDepthInfo.isValid())) {
							this.activity.tenDepthInfo.setValid(false);
							this.activity.tenDepthBidSnapshot.reset();
							this.activity.tenDepthAskSnapshot.reset();
							this.activity.dualQuoteView.bindQuote(1, this.activity.tenDepthInfo, this.activity.tenDepthBidSnapshot, this.activity.tenDepthAskSnapshot, this.activity.statusInfo, this.activity.depthInfo == this.activity.statusInfo);
						}
						// updateQuotes runs on every pass through this case, after any rebinds,
						// with all eight current objects as they stand.
						this.activity.dualQuoteView.updateQuotes(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot, this.activity.depthInfo, this.activity.tenDepthInfo, this.activity.tenDepthBidSnapshot, this.activity.tenDepthAskSnapshot, this.activity.statusInfo);
						break;
					case 3:
						if ((this.activity.quoteInfo == null) || (!this.activity.quoteInfo.isValid())) {
							this.activity.teletextView.bindQuote(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot, this.activity.depthInfo, this.activity.brokerBidQueue, this.activity.brokerAskQueue);
						} else {
							this.activity.quoteInfo.setValid(false);
							this.activity.bidSnapshot.reset();
							this.activity.askSnapshot.reset();
							this.activity.teletextView.updateQuote(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot, this.activity.depthInfo, this.activity.brokerBidQueue, this.activity.brokerAskQueue);
						}
						break;
					case 4:
						if ((this.activity.quoteInfo == null) || (!this.activity.quoteInfo.isValid())) {
							this.activity.brokersView.showQuote(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot, this.activity.depthInfo, this.activity.brokerBidQueue, this.activity.brokerAskQueue);
						} else {
							this.activity.quoteInfo.setValid(false);
							this.activity.bidSnapshot.reset();
							this.activity.askSnapshot.reset();
							this.activity.brokersView.bindQuote(this.activity.quoteInfo, this.activity.bidSnapshot, this.activity.askSnapshot, this.activity.depthInfo, this.activity.brokerBidQueue, this.activity.brokerAskQueue);
						}
						break;
					default:
						break;
				}
			} else {
				// A blank symbol removes the current code from the recent searches and saves them,
				// shows an error toast, and then switches back to previousSymbol. previousSymbol
				// must parse as an int or parseInt throws.
				this.activity.settings.getLatestSearch().remove(new Integer(this.activity.currentSymbol));
				AppPreferences.saveLatestSearch(this.activity, this.activity.settings);
				Toast.makeText((MWinner) this.activity.getApplication(), R.string.incorrect_code, Toast.LENGTH_LONG).show();
				this.activity.onSymbolSelected(Integer.parseInt(this.activity.previousSymbol));
			}
		}
		// The post happens after every branch, including runs that rendered nothing.
		this.activity.refreshHandler2.postDelayed(this.activity.refreshTask, 100L);
	}
}
