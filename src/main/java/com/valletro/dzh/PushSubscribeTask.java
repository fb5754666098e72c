/*
 * Replaces the activity's push data subscriber: it resets the old one, creates a PushClient on the
 * application, registers the activity as its listener and launches it with the device type.
 */
package com.valletro.dzh;

import com.valletro.android.PushClient;

final class PushSubscribeTask implements Runnable {

	private final TeletextActivity activity;

	PushSubscribeTask(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		TeletextActivity.resetDataSubscriber(this.activity);
		this.activity.dataSubscriber = new PushClient((MWinner) this.activity.getApplication());
		this.activity.dataSubscriber.setListener(this.activity);
		this.activity.dataSubscriber.launch(this.activity.settings.getDeviceType());
	}
}
