package com.valletro.dzh;

import android.content.DialogInterface;

import com.valletro.android.AppUtil;

/**
 * Back on the home screen or the options menu's quit, confirmed: quits the app (menu 100 stops the service and resets the state).
 */
final class QuitConfirmListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	QuitConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The button index is not checked; menu 100 opens from whichever button this listener is
		// set on.
		AppUtil.openMenu(activity, 100, false);
	}
}
