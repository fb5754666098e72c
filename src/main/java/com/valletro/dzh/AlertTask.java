package com.valletro.dzh;

import com.valletro.getn.R;

/**
 * Shows the last alert message the activity kept, if any.
 */
final class AlertTask implements Runnable {

	final BaseActivity activity;

	AlertTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.lastMessage != null) {
			activity.showMessageDialog(activity.getString(R.string.app_name), activity.lastMessage);
			// Cleared after showing, so the same message shows at most once.
			activity.lastMessage = null;
		}
	}
}
