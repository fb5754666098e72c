/*
 * Periodic refresh for HKTopActivity: it starts ranking request 25 for the current market type,
 * sort key and language, then reschedules refreshRunnable2 after refreshInterval. Any pending copy
 * is removed first so only one timer stays queued.
 */
package com.valletro.dzh;

import com.valletro.android.ApiUrls;

final class HKTopRefreshRunnable implements Runnable {
	
	@Override
	public final void run() {
		activity.requestTask = new ServerRequestTask(activity);
		activity.requestTask.execute(new String[] { "25", ApiUrls.getRankingUrl((MWinner) activity.getApplication(), activity.marketType, activity.sortKey, activity.settings.getLanguage()) });
		activity.handler.removeCallbacks(activity.refreshRunnable2);
		activity.handler.postDelayed(activity.refreshRunnable2, activity.refreshInterval);
	}

	final HKTopActivity activity;
	HKTopRefreshRunnable(HKTopActivity activity) {
		super();
		this.activity = activity;
	}

}
