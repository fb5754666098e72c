package com.valletro.dzh.appwidget;

import android.content.DialogInterface;

/**
 * <p>
 * The <code>WidgetCancelListener</code> class implements a cancel
 * listener on the choice dialog of the widget.
 * </p>
 * 
 */
final class WidgetCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * <p>
	 * The configuration activity.
	 * </p>
	 */
	private final AAWidgetNewConfigure activity;
	
	/**
	 * <p>
	 * Constructs a <code>WidgetCancelListener</code> object.
	 * </p>
	 * 
	 * @param activity the configuration activity
	 */
	WidgetCancelListener(AAWidgetNewConfigure activity) {
		this.activity = activity;
	}

	/**
	 * <p>
	 * Called on cancelling.
	 * </p>
	 * 
	 * @param dialog the dialog
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Quitting
		this.activity.finish();
	}

}
