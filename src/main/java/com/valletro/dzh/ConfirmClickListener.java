/*
 * Dialog button handler that dismisses whichever dialog delivered the click, regardless of which
 * button was pressed; it takes no other action.
 */
package com.valletro.dzh;

import android.content.DialogInterface;

/**
 * Closes the activity's alert dialog.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	ConfirmClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
