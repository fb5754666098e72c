/*
 * Finishes the AStockChartActivity it was built with as soon as the dialog it listens to is
 * dismissed, by any route.
 */
package com.valletro.dzh;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final AStockChartActivity activity;
	
	FinishOnDismissListener(AStockChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}
}
