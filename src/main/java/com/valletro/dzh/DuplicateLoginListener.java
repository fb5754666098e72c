/*
 * Dialog button handler that reacts to any button of its dialog by opening menu 101 through
 * AppUtil.openMenu, with the held activity as context.
 */
package com.valletro.dzh;

import android.content.DialogInterface;

import com.valletro.android.AppUtil;

/**
 * The duplicate-login notice, acknowledged: opens the login screen (menu 101).
 */
final class DuplicateLoginListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	DuplicateLoginListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppUtil.openMenu(activity, 101, false);
	}
}
