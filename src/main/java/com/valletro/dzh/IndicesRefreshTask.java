package com.valletro.dzh;

/**
 * Outside teletext mode, redraws the indices bar from the application's index quotes and runs
 * again after the refresh period.
 */
final class IndicesRefreshTask implements Runnable {

	final BaseActivity activity;

	IndicesRefreshTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.indicesBar != null) {
			MWinner app = (MWinner) activity.getApplication();
			activity.indicesBar.updateQuotes(app.getQuotes(), activity.settings.getSortMode(), activity.settings.getListColumns());
			activity.refreshHandler.removeCallbacks(this);
			activity.refreshHandler.postDelayed(this, 30000L);
		}
	}
}
