/*
 * Reacts to the broker-update broadcast by reloading the broker map from the stored preferences
 * into the TeletextActivity, then passes that map to whichever of the activity's teletext and
 * brokers views already exist.
 */
package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.AppPreferences;

final class BrokerUpdateReceiver extends BroadcastReceiver {
	private final TeletextActivity activity;

	BrokerUpdateReceiver(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// getAction can return null, so it is checked before the comparison, and any other action
		// is ignored.
		if ((action != null) && (action.equals("com.valletro.getn.action.UPDATE_BROKER"))) {
			this.activity.brokerMap = AppPreferences.loadBrokerInfo(context);
			// The map is stored on the activity even when neither view exists yet, and each view
			// is refreshed only if it is non-null.
			if (this.activity.teletextView != null)
				this.activity.teletextView.setTranslations(this.activity.brokerMap);
			if (this.activity.brokersView != null)
				this.activity.brokersView.setBrokerNameMap(this.activity.brokerMap);
		}
	}
}
