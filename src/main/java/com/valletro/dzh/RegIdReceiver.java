package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push registration id (ALERT_REG) and keeps it as the device token StartupTask sends
 * with the device-alert requests.
 */
final class RegIdReceiver extends BroadcastReceiver {

	final StartActivity activity;

	RegIdReceiver(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String regId = intent.getStringExtra("regID");
		// A broadcast without "regID" keeps the id stored earlier. The id is held in the field
		// named statusText.
		if (regId != null) {
			activity.statusText = regId;
		}
	}
}
