/*
 * Handles a tap in the widget choice dialog: stores whether the widget shows HSI or a stock,
 * returns RESULT_OK with the widget id to the host, and broadcasts PASS_LATEST_CODE so
 * AAWidget.onReceive refreshes every widget of this provider.
 */
package com.valletro.dzh.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The <code>WidgetChoiceListener</code> class implements a listener for the
 * choice dialog of the widget.
 * 
 */
final class WidgetChoiceListener implements DialogInterface.OnClickListener {
	/** The configuration activity. */
	private final AAWidgetNewConfigure activity;
	
	/**
	 * Constructs a <code>WidgetChoiceListener</code> object.
	 * 
	 * @param activity the configuration activity
	 */
	WidgetChoiceListener(AAWidgetNewConfigure activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		WidgetDatabase mWidgetDataBase = new WidgetDatabase(this.activity.getApplicationContext());
		
		// Index 0 is the first dialog item, the HSI label, in the order built by
		// AAWidgetNewConfigure.onCreateDialog.
		if (which == 0) {
			// HSI widget
			mWidgetDataBase.saveState(this.activity.widgetId, true);
		}
		else {
			// Individual stock widget
			mWidgetDataBase.saveState(this.activity.widgetId, false);
		}
		
		mWidgetDataBase.close();
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.activity.widgetId);
		this.activity.setResult(Activity.RESULT_OK, resultValue);
		this.activity.finish();
		
		// A non-empty symbol makes AAWidget.onReceive send refresh clicks; setPackage keeps the
		// broadcast inside this app.
		Intent intent = new Intent("com.valletro.getn.action.PASS_LATEST_CODE");
		intent.setPackage(this.activity.getPackageName());
		if (this.activity.stockInfo.getLatestSearch() != null && this.activity.stockInfo.getLatestSearch().size() > 0) {
			intent.putExtra("symbol", "" + this.activity.stockInfo.getLatestSearch().get(0));
		}
		else {
			intent.putExtra("symbol", "1");
		}
		
		this.activity.sendBroadcast(intent);
	}
}
