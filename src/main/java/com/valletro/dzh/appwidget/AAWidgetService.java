/*
 * Starts a WidgetUpdateThread for each action intent built by AAWidget.createActionIntent, or
 * stops itself on the stopService action. The static activeWidgetIds set keeps a second start for
 * the same widget id from launching another thread, and appData holds the settings reloaded on
 * each start. refreshWidget fetches one quote line over HTTP, splits it into fields and writes
 * them into the given RemoteViews, showing the active refresh icon while it works;
 * refreshAndUpdate then pushes the filled views to the widget.
 */
package com.valletro.dzh.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.valletro.android.AppPreferences;
import com.valletro.android.model.UserSettings;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import com.valletro.getn.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The <code>AAWidgetService</code> class implements an interface responsible
 * for making interaction between the {@link AAWidget} application
 * extension and the {@link WidgetUpdateThread}.
 * 
 */
public class AAWidgetService extends Service {
	
	/**
	 * <p>
	 * Unused running flag.
	 * </p>
	 */
	private static boolean started = false;

	/**
	 * <p>
	 * The set of application widget running.
	 * </p>
	 */
	static Set activeWidgetIds = Collections.synchronizedSet(new HashSet());
	
	/**
	 * <p>
	 * The user's settings loaded on the last start.
	 * </p>
	 */
	static UserSettings appData;
	
	/**
	 * <p>
	 * The message handler instance.
	 * </p>
	 */
	Handler handler;

	/**
	 * <p>
	 * Constructs the <code>AAWidgetService</code> object.
	 * </p>
	 */
	public AAWidgetService() {
		this.handler = new WidgetMessageHandler(this);
	}

	/**
	 * <p>
	 * Method called upon service binding.
	 * </p>
	 *
	 * @param intent the intent calling the binding
	 * @return IBinder
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no binder; the service is driven only through start intents such as the
		// PendingIntent.getService ones from AAWidget.
		return null;
	}

	/**
	 * <p>
	 * Handles a widget action.
	 * </p>
	 * 
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		
		// A restarted service can receive a null intent, and without an action there is nothing to
		// dispatch.
		if (intent == null || intent.getAction() == null) { 
			return;
		}
		
		try {
			// Reloaded on every start because refreshWidget reads this static field for the up and
			// down colours.
			appData = AppPreferences.loadAppSettings(this);
			
			String action = intent.getAction();
			if (action.equals("com.valletro.widget.stopService")) {
				stopService(intent);
				return;
			}
			else {
				// The id and ISHSI extras come from AAWidget.createActionIntent; a missing id
				// reads as 0.
				int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

		          boolean hsi = intent.getExtras().getBoolean("ISHSI");
	        	  
		          // A start for an id already in the set launches no thread.
		          if (!activeWidgetIds.contains(appWidgetId)) {
	        		  activeWidgetIds.add(appWidgetId);

	        		  WidgetUpdateThread updatethread = new WidgetUpdateThread(this, hsi, action, appWidgetId);
	        		  updatethread.start();

	        		  super.onStart(intent, startId);
	        	  }
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>
	 * Refreshes the widget views and pushes them to the widget.
	 * </p>
	 */
	static void refreshAndUpdate(Context context, AppWidgetManager manager, int appWidgetId, RemoteViews views) {
		// refreshWidget fills the views but pushes only the in-progress icon itself; this second
		// update pushes the quote fields and the restored icon.
		refreshWidget(appWidgetId, context, manager, views);
		manager.updateAppWidget(appWidgetId, views);
	}
	
	static boolean refreshWidget(int appId, Context context, AppWidgetManager manager, RemoteViews views) {
		
		// Pushing the active refresh icon right away shows the fetch in progress before the
		// network call blocks.
		views.setImageViewResource(R.id.widget_common_imagebutton_refresh, R.drawable.widget_refresh_on);
		manager.updateAppWidget(appId, views);
		
		BufferedReader read = null;
		
		try {
			UserSettings appData = AppPreferences.loadAppSettings(context);
			
			Resources res = context.getResources();
			
			// With no latest search the quote for symbol "1" is requested, otherwise the first
			// latest-search entry.
			String symbol = "1";
			
			if (appData.getLatestSearch() != null && appData.getLatestSearch().size() > 0) {
				symbol = "" + appData.getLatestSearch().get(0);
			}
			else {
				symbol = "1";
			}
			
			String url_str = "http://www.quotes.example/apps/data/iphone/GetRTQuoteCDF.ashx?Symbol={0}&Language={1}&DataType=2";

			// MessageFormat puts the symbol into {0} and AAWidget.getLanguageCode() ("en", "tc" or
			// "sc") into {1}.
			String urlstr = MessageFormat.format(url_str, symbol, AAWidget.getLanguageCode());

			URL url = new URL(urlstr);
			
			URLConnection urlConnection = (URLConnection)url.openConnection();
			// 5 * 1000 * 1 = 5000 milliseconds, used for both the connect and the read timeout.
			int seconds = 5 * 1000 * 1;
			urlConnection.setConnectTimeout(seconds);
			urlConnection.setReadTimeout(seconds);

			String row = "";
			InputStream is = urlConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			read = new BufferedReader(isr);
		
			// Only the first line of the response is read, and within it only the first
			// #-separated record is used.
			row = read.readLine();
			
			CountingTokenizer rowTokenizer = TokenizerFactory.create(row, "#");
			CharSequence initValue = res.getText(R.string.widget_init_val);
			
			if (rowTokenizer.hasNext()) {
			    
			    SimpleDateFormat sdf_old_ts = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			    SimpleDateFormat sdf_new_ts = new SimpleDateFormat("HH:mm");
			    // Record fields are ;-separated in the fixed order code, name, nominal, change,
			    // change percent and update time.
			    CountingTokenizer elemTokenizer = TokenizerFactory.create(rowTokenizer.nextToken(), ";");
			    
			    String code = elemTokenizer.nextToken();
			    String name = elemTokenizer.nextToken();
			    String nominal = elemTokenizer.nextToken();
			    String change = elemTokenizer.nextToken();
			    String change_percent = elemTokenizer.nextToken() + "%";
			    String last_update_time = elemTokenizer.nextToken();
			    float changeValue = 0;
			    
			    // An empty change shows the placeholder for both change texts and leaves
			    // changeValue at 0, which picks the unch colour and frame.
			    if ("".equals(change)) {
			      change = res.getString(R.string.widget_init_val);
			      change_percent = res.getString(R.string.widget_init_val);
			    } else {
			      changeValue = Float.parseFloat(change);
			    }
			    
			    try {
			      // Keeps only the HH:mm part of a yyyy-MM-dd HH:mm value; a value that does not
			      // parse shows the placeholder.
			      last_update_time = sdf_new_ts.format(sdf_old_ts.parse(last_update_time));
			    } catch (ParseException e) {
			      last_update_time = initValue.toString();
			    }
			    
			    // the colours follow the settings loaded in onStart
			    int color = AAWidget.getChangeColor(res, changeValue, AAWidgetService.appData);
			    int changeFrame = AAWidget.getChangeFrame(changeValue, AAWidgetService.appData);
			    
			    // Only a positive change gets a leading "+", so 1.5 shows as "+1.5" and "+1.5%"; a
			    // negative change keeps the minus sign already in its text.
			    String symbols = changeValue > 0f ? "+" : "";			    
			    
			    views.setTextViewText(R.id.widget_common_textview_code, code);
				views.setTextViewText(R.id.widget_common_textview_name, name);
				views.setTextViewText(R.id.widget_common_textview_nominal, nominal);
				views.setTextViewText(R.id.widget_common_textview_change, symbols+change);
				views.setTextViewText(R.id.widget_common_textview_change_percent, symbols+change_percent);
				views.setTextViewText(R.id.widget_common_textview_last_update_time, last_update_time);
				if(color != -1){
				  	views.setTextColor(R.id.widget_common_textview_nominal, color);
				}
				if(changeFrame != -1){
					views.setImageViewResource(R.id.widget_common_imageview_change, changeFrame);
				}
			}
			
			// Reached whenever the fetch and parse succeed, even if the response held no record.
			views.setImageViewResource(R.id.widget_common_imagebutton_refresh, R.drawable.widget_refresh);
			return true;
			
		} catch (Throwable e) {
			// the refresh icon is reset below
		} finally {
			if (read != null) {
				try {
					read.close();
				} catch (IOException e) {
				}
			}
		}
		
		// On failure the idle icon is restored and false returned, leaving the earlier field texts
		// in the views.
		views.setImageViewResource(R.id.widget_common_imagebutton_refresh, R.drawable.widget_refresh);
		
		return false;
	}
	
}
