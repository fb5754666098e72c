package com.valletro.dzh.appwidget;

import android.os.Handler;
import android.os.Message;

/**
 * Clears the pending-update mark once a WidgetUpdateThread posts its widget id as message.what.
 */
final class WidgetMessageHandler extends Handler {
	final AAWidgetService service;

	WidgetMessageHandler(AAWidgetService service) {
		super();
		this.service = service;
	}

	public final void handleMessage(Message message) {
		// The id is boxed as an Integer, so this removes it by value from the set.
		AAWidgetService.activeWidgetIds.remove(message.what);
	}
}
