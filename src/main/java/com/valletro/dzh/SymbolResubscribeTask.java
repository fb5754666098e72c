/*
 * Subscribes the push client to the activity's current symbol, formatted with a six-zero pattern.
 * It then reapplies the current page type and removes any pending refreshTask before posting it
 * again at once.
 */
package com.valletro.dzh;

import com.valletro.android.AppUtil;

final class SymbolResubscribeTask implements Runnable {
	private final TeletextActivity activity;

	SymbolResubscribeTask(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.dataSubscriber.subscribeQuote(AppUtil.formatDecimal(this.activity.currentSymbol, "000000"));
		this.activity.onPageScrolled(this.activity.pageType);
		this.activity.refreshHandler2.removeCallbacks(this.activity.refreshTask);
		this.activity.refreshHandler2.post(this.activity.refreshTask);
	}
}
