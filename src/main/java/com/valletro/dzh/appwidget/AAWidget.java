package com.valletro.dzh.appwidget;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.valletro.android.AppPreferences;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.Locale;
import java.util.Map;

/**
 * The <code>AAWidget</code> class implements the widget.
 * 
 */
public class AAWidget extends AppWidgetProvider {

	/**
	 * Starts as "0001". onEnabled and a PASS_LATEST_CODE broadcast with a non-blank symbol
	 * overwrite it.
	 */
	private static String lastSymbol = "0001";

	/**
	 * The mode (HSI or stock widget) of the widget being updated, set by WidgetUpdateThread.
	 */
	private static boolean compactMode = false;

	static void setCompactMode(boolean compact) {
		compactMode = compact;
	}

	/**
	 * <p>
	 * Returns a frame.
	 * </p>
	 * 
	 * @param change a change value
	 * @param appData an user's setting
	 */
	public static int getChangeFrame(float change, UserSettings appData) {
		// When getUpDownColor() is 1, the up and down frames are swapped: a rise gets the down
		// frame. A zero change always gets the unch frame.
		int frame = R.drawable.widget_chg_frame_down;
		
		if (appData.getUpDownColor() == 1) {
			if (change > 0) {
				frame = R.drawable.widget_chg_frame_down;
			}
			else 
			if (change < 0) {
				frame = R.drawable.widget_chg_frame_up;
			}
			else {
				frame = R.drawable.widget_chg_frame_unch;
			}
		}
		else {
			if (change > 0) {
				frame = R.drawable.widget_chg_frame_up;
			}
			else 
			if (change < 0) {
				frame = R.drawable.widget_chg_frame_down;
			}
			else {
				frame = R.drawable.widget_chg_frame_unch;
			}
		}
		
		return frame;
	}

	/**
	 * <p>
	 * Returns a color.
	 * </p>
	 * 
	 * @param res a resource
	 * @param change a change value
	 * @param appData an user's setting
	 */
	public static int getChangeColor(Resources res, float change, UserSettings appData) {
		// Without Resources this returns a resource id, not a resolved color. In the
		// getUpDownColor() == 1 branch that id is the down color, otherwise the up color.
		int color = R.color.widget_hsi_down_color;
		
		if (appData.getUpDownColor() == 1) {
			if (res != null) {
				if (change > 0) {
					color = res.getColor(R.color.widget_hsi_down_color);
				}
				else 
				if (change < 0) {
					color = res.getColor(R.color.widget_hsi_up_color);
				}
				else {
					color = res.getColor(R.color.widget_hsi_unch_color);
				}
			}
		}
		else {
			if (res != null) {
				if (change > 0) {
					color = res.getColor(R.color.widget_hsi_up_color);
				}
				else 
				if (change < 0) {
					color = res.getColor(R.color.widget_hsi_down_color);
				}
				else {
					color = res.getColor(R.color.widget_hsi_unch_color);
				}
			}
			else {
				color = R.color.widget_hsi_up_color;
			}
		}
		
		return color;
	}
	
	/**
	 * <p>
	 * Returns the layout id.
	 * </p>
	 * 
	 * @param isHSI true if it's HSI widget
	 */
	public static int getLayoutId(boolean isHSI) {
		// isHSI is ignored: both widget kinds use the same layout.
		return R.layout.widget_main_common;
	}
	
	/**
	 * <p>
	 * Returns an intent.
	 * </p>
	 * 
	 * @param context a context
	 * @param action an action
	 * @param appWidgetId a widget id
	 * @param isHSI true if it's HSI widget
	 */
	public static PendingIntent createActionIntent(Context context, String action, int appWidgetId, boolean isHSI) {
		Intent intent = new Intent(context, AAWidgetService.class);
		intent.setAction(action);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra("ISHSI", isHSI);
		// The data uri keeps the pending intents of different actions and widgets apart
		intent.setData(Uri.withAppendedPath(Uri.parse("AAWidget" + "://widget/id/#"+action+appWidgetId), String.valueOf(appWidgetId)));
		// The request code is always 0. FLAG_UPDATE_CURRENT replaces the extras of an equal
		// pending intent that already exists.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * <p>
	 * Returns a refresh button id.
	 * </p>
	 * 
	 * @param isHSI true if it's HSI widget
	 */
	public static int getRefreshButtonId(boolean isHSI) {
		return R.id.widget_common_imagebutton_refresh;
	}
	
	/**
	 * <p>
	 * Returns a language code.
	 * </p>
	 */
	public static String getLanguageCode() {
		// English and any language other than zh give "en". zh with TW or HK gives "tc", zh with
		// CN gives "sc", and any other zh country gives "en".
		String locale_code = "en";
		
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		
		if (language.equalsIgnoreCase("en")) {
			locale_code = "en";
		}
		else
		if (language.equals("zh")) {
			if (country.equalsIgnoreCase("tw") || country.equalsIgnoreCase("hk")) {
				locale_code = "tc";
			}
			else
			if (country.equalsIgnoreCase("cn")) {
				locale_code = "sc";
			}
			else {
				locale_code = "en";
			}
		}
		
		return locale_code;
	}

	/**
	 * <p>
	 * Called when this application extension is deleted.
	 * </p>
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		
		// Drops the stored HSI flags of the deleted widgets.
		WidgetDatabase mWidgetDataBase = new WidgetDatabase(context);
		mWidgetDataBase.removeWidgets(appWidgetIds);
		mWidgetDataBase.close();
	}

	/**
	 * <p>
	 * Called when this application extension is disabled.
	 * </p>
	 */
	@Override
	public void onDisabled(Context context) {
		try {
			//Stop the service
			PendingIntent pi = AAWidget.createActionIntent(context, "com.valletro.widget.stopService", 0,false);
			try {
				pi.send();
			}
			catch (CanceledException e) {
				e.printStackTrace();
			}
			
			super.onDisabled(context);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>
	 * Called when this application extension is enabled.
	 * </p>
	 */
	@Override
	public void onEnabled(Context context) {
		try {
			UserSettings appData = AppPreferences.loadAppSettings(context);
			
			if (appData.getLatestSearch() != null && appData.getLatestSearch().size() > 0) {
				// Uses the first recent code, or "1" when there is none.
				lastSymbol = "" + appData.getLatestSearch().get(0);
			}
			else {
				lastSymbol = "1";
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Called for any broadcast.
	 * </p>
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		WidgetDatabase mWidgetDataBase = null;
		try {
			mWidgetDataBase = new WidgetDatabase(context);

			Map states = mWidgetDataBase.loadStates();
			String action = intent.getAction();
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			if (action.equals("com.valletro.getn.action.PASS_LATEST_CODE")) {
				String symbol = intent.getStringExtra("symbol");
				// Only a non-blank symbol replaces lastSymbol.
				if (!symbol.equals("") && symbol != null && !symbol.trim().equals("")) {
					lastSymbol = symbol;
				}
				int[] widgetIds = awm.getAppWidgetIds(new ComponentName(context.getPackageName(), AAWidget.class.getName()));
				for (int widgetId : widgetIds) {
					Boolean _isHSI = (Boolean)states.get(widgetId);
					// A widget with no stored state is treated as a stock widget.
					boolean isHSI = _isHSI == null ? false : _isHSI.booleanValue();
					// An empty symbol sends setting.UPDATE to every widget; any other symbol sends
					// refresh.CLICK.
					if (symbol.equals("")) {
						PendingIntent pi = AAWidget.createActionIntent(context, "com.valletro.widget.setting.UPDATE", widgetId, isHSI);
						try {
							pi.send();
						}
						catch (CanceledException e) {
							e.printStackTrace();
						}
					}
					else {
						PendingIntent pi = AAWidget.createActionIntent(context, "com.valletro.widget.refresh.CLICK", widgetId, isHSI);
						try {
							pi.send();
						}
						catch (CanceledException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else {
				super.onReceive(context, intent);
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			// The database is closed even when handling failed.
			if (mWidgetDataBase != null) {
				mWidgetDataBase.close();
			}
		}
	}

	/**
	 * <p>
	 * Called after an update of the application extensions running instances.
	 * </p>
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetDatabase mWidgetDataBase = null;
		try {
			mWidgetDataBase = new WidgetDatabase(context);
			
			Map states = mWidgetDataBase.loadStates();
			for (int appWidgetId : appWidgetIds) {
				Boolean _isHSI = (Boolean)states.get(appWidgetId);
				boolean isHSI = _isHSI == null ? false : _isHSI.booleanValue();
				// Every updated widget gets a refresh action.
				PendingIntent pi = AAWidget.createActionIntent(context, "com.valletro.widget.refresh.CLICK", appWidgetId, isHSI);
				try {
					pi.send();
				}
				catch (CanceledException e) {
					e.printStackTrace();
				}
			}
			
		}
		catch (Throwable e) {
			// ignored, the database is closed below
		}
		finally {
			if (mWidgetDataBase != null) {
				mWidgetDataBase.close();
			}
		}
	}
}
