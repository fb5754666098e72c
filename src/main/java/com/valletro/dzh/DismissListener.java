/*
 * Finishes the AQuoteActivity it was built with whenever the dialog it listens to is dismissed, by
 * any route.
 */
package com.valletro.dzh;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

	final AQuoteActivity activity;

	DismissListener(AQuoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface loginAlert) {
		this.activity.finish();
	}
}
