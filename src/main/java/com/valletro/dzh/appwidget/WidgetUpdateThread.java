/*
 * Rebuilds one app widget's views on a worker thread, after first acting on the action string it
 * was started with: a refresh, a settings reload followed by a refresh, or a launch of
 * StartActivity. Each run then attaches the launch and refresh click intents to a new RemoteViews
 * and pushes it to the AppWidgetManager. Whatever happens, run ends by sending the widget id to
 * the service's handler, whose message handling removes that id from
 * AAWidgetService.activeWidgetIds.
 */
package com.valletro.dzh.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.RemoteViews;

import com.valletro.android.AppPreferences;
import com.valletro.dzh.StartActivity;
import com.valletro.getn.R;

final class WidgetUpdateThread extends Thread {
	final boolean compact;
	final String action;
	final int widgetId;
	final AAWidgetService service;

	WidgetUpdateThread(AAWidgetService service, boolean compact, String action, int widgetId) {
		super();
		this.service = service;
		this.compact = compact;
		this.action = action;
		this.widgetId = widgetId;
	}

	public final void run() {
		try {
			// Compact mode is set through a static call before any view work, and the same flag is
			// also passed explicitly to createActionIntent and getRefreshButtonId below.
			AAWidget.setCompactMode(compact);
			RemoteViews widgetView = new RemoteViews(service.getApplicationContext().getPackageName(), R.layout.widget_main_common);
			AppWidgetManager manager = AppWidgetManager.getInstance(service.getApplicationContext());
			Context context = service.getApplicationContext();

			// Action strings are matched exactly; an unknown action skips all three branches but
			// still has its click intents bound and the widget updated.
			if (action.equals("com.valletro.widget.refresh.CLICK")) {
				//Refresh widget
				AAWidgetService.refreshWidget(widgetId, context, manager, widgetView);
			} else if (action.equals("com.valletro.widget.setting.UPDATE")) {
				//Reload the settings from app prefs, then refresh the widget
				AAWidgetService.appData=AppPreferences.loadAppSettings(service.getApplicationContext());
				// appData is replaced before refreshWidget runs, so the refresh always comes after
				// the reload.
				AAWidgetService.refreshWidget(widgetId, context, manager, widgetView);
			} else if (action.equals("com.valletro.widget.applaunch.CLICK")) {
				//Launch StartActivity
				Intent i = new Intent();
				i.setComponent(new ComponentName(context.getPackageName(), StartActivity.class.getName()));
				// The flag is required because the activity is started from the application
				// context, which is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				context.startActivity(i);
			}

			//Sets the application launch intent for the widget
			PendingIntent appLaunchIntent = AAWidget.createActionIntent(context, "com.valletro.widget.applaunch.CLICK", widgetId, compact);
			// The views object is new on each run, so every click target must be bound again; the
			// logo and the five views below all share this one launch intent.
			widgetView.setOnClickPendingIntent(R.id.widget_common_imagebutton_aa_logo, appLaunchIntent);

			widgetView.setOnClickPendingIntent(R.id.widget_common_textview_company_label, appLaunchIntent);
			widgetView.setOnClickPendingIntent(R.id.widget_common_textview_name, appLaunchIntent);
			widgetView.setOnClickPendingIntent(R.id.widget_common_textview_code, appLaunchIntent);
			widgetView.setOnClickPendingIntent(R.id.widget_common_textview_nominal, appLaunchIntent);
			widgetView.setOnClickPendingIntent(R.id.widget_common_framelayout_change, appLaunchIntent);

			//Sets the refresh intent
			int buttonId=AAWidget.getRefreshButtonId(compact);
			// The refresh intent carries the same action string that the first branch above
			// matches, along with this widget's id and compact flag.
			PendingIntent refreshIntent = AAWidget.createActionIntent(context, "com.valletro.widget.refresh.CLICK", widgetId, compact);
			widgetView.setOnClickPendingIntent(buttonId, refreshIntent);

			//Update this widget
			manager.updateAppWidget(widgetId, widgetView);
		} catch (Throwable tr) {
			// Errors are swallowed so the completion message below is still sent; otherwise
			// widgetId would stay in activeWidgetIds.
			tr.printStackTrace();
		}

		//Report that this widget's update is done
		service.handler.sendMessage(Message.obtain(service.handler, widgetId));
	}
}
