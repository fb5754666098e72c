package com.valletro.dzh;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Upgrade now" in the upgrade alert: opens the app's store page.
 */
final class UpgradeNowListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	UpgradeNowListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every button index lands here. The market: scheme is handled by an installed store app.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valletro.dzh")));
	}
}
