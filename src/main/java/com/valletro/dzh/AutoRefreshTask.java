package com.valletro.dzh;

/**
 * For screens with autoRefresh set: repeats the screen's last request through the title bar's
 * refresh button and runs again after the refresh period.
 */
final class AutoRefreshTask implements Runnable {

	final BaseActivity activity;

	AutoRefreshTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.titleBar != null) {
			activity.titleBar.clickRefresh();
		}
		// Removing before posting keeps one pending run even if run() was posted twice. It repeats
		// every 30 seconds.
		activity.updateHandler.removeCallbacks(this);
		activity.updateHandler.postDelayed(this, 30000L);
	}
}
