package com.valletro.dzh.appwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.android.AppPreferences;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

/**
 * The <code>AAWidgetNewConfigure</code> class implements the choice dialog for 
 * configurationg the widget.
 * 
 */
public class AAWidgetNewConfigure extends Activity {
	
	/** The appWidgetId */
	int widgetId;
	/** The user's settings. */
	UserSettings stockInfo;
	
	/**
	 * Constructs a <code>AAWidgetNewConfigure</code> object.
	 */
	public AAWidgetNewConfigure() {
	}
	
	/**
	 * Called when this <code>AAWidgetNewConfigure</code> is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no extras the id stays 0, which equals INVALID_APPWIDGET_ID, so the activity does
		// not finish here.
		this.widgetId = 0;
		
		// Loaded here so the choice listener can broadcast the first recent code.
		this.stockInfo = AppPreferences.loadAppSettings(this);
		
        // Find the widget ID from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        
        if (extras != null) {
            this.widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If a widget id was given, accept it and finish.
        if (this.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        	// Given a valid id, the widget is accepted and the activity finishes at once. onCreate
        	// shows no dialog.
        	Intent resultValue = new Intent();
    		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    		setResult(RESULT_OK, resultValue);
    		finish();
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
		if (10001 == id) {
			// Item order matters: WidgetChoiceListener treats item 0 as HSI and any other item as
			// a stock.
			CharSequence[] items = {getResources().getString(R.string.widget_lg_hsi),
					getResources().getString(R.string.widget_lg_stock)};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.widget_lg_choose_widget);
			
			builder.setItems(items, new WidgetChoiceListener(this));
			builder.setOnCancelListener(new WidgetCancelListener(this));
			
			dialog = builder.create();
		}
		else {
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
}
