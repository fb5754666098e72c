/*
 * Turns an alert broadcast into a dialog on the owning activity, or, for type 6, into a version
 * request. onReceive reads the message, alert_type and flag extras, dismisses any open dialog,
 * builds a new one whose view button gets the listener for that type, attaches the activity's
 * default dismiss listener and shows it. The flag stays in a field so NewsContentClickListener can
 * read it later through getFlag.
 */
package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.getn.R;

final class AlertReceiver extends BroadcastReceiver {

	/**
	 * Holds the flag extra of the latest handled alert and is overwritten by each one.
	 */
	String flag;
	
	public final String getFlag() {
		return flag;
	}
	
	/**
	 * Each listener is created once per receiver and keeps a reference to it, so it reaches the
	 * activity and its current dialog only when clicked.
	 */
	DialogInterface.OnClickListener ipoPage35Listener = new IpoPage35ClickListener(this);
	
	DialogInterface.OnClickListener ipoPage36Listener = new IpoPage36ClickListener(this);
	
	DialogInterface.OnClickListener ipoPage37Listener = new IpoPage37ClickListener(this);
	
	DialogInterface.OnClickListener dividendListener = new DividendHistoryClickListener(this);
	
	DialogInterface.OnClickListener newsListener = new NewsContentClickListener(this);
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		// While recordLeaveTime is false, broadcasts are ignored, so flag and any open dialog stay
		// as they were.
		if ( activity.recordLeaveTime ) {

			String message = intent.getStringExtra("message");
			String alertType = intent.getStringExtra("alert_type");
			flag = intent.getStringExtra("flag");
			
			if ( activity.alertDialog != null ) {
				activity.alertDialog.dismiss();
			}
			
			
			if ( alertType.equals("1") ) {
				activity.alertDialog = AppUtil.buildDialog(activity, activity.getString(R.string.app_name), message, 0, activity.getString(R.string.close), null, activity.getString(R.string.view), ipoPage35Listener);
			}
			else if ( alertType.equals("2") ) {
				activity.alertDialog = AppUtil.buildDialog(activity, activity.getString(R.string.app_name), message, 0, activity.getString(R.string.close), null, activity.getString(R.string.view), ipoPage36Listener);
			}
			else if ( alertType.equals("3") ) {
				activity.alertDialog = AppUtil.buildDialog(activity, activity.getString(R.string.app_name), message, 0, activity.getString(R.string.close), null, activity.getString(R.string.view), ipoPage37Listener);
			}
			else if ( alertType.equals("4") || alertType.equals("5") ) {
				activity.alertDialog = AppUtil.buildDialog(activity, activity.getString(R.string.app_name), message, 0, activity.getString(R.string.close), null, activity.getString(R.string.view), dividendListener);
			}
			else if ( alertType.equals("6") ) {
				// Type 6 shows no dialog: it starts request 54 with the version URL and returns
				// before the dismiss listener and show steps.
				activity.requestTask = new ServerRequestTask(activity);
				activity.requestTask.execute( new String[] { "54", ApiUrls.getVersionUrl() } );
				return;
			}
			
			else if ( alertType.equals("100") ) {
				activity.alertDialog = AppUtil.buildDialog(activity, activity.getString(R.string.app_name), message, 0, activity.getString(R.string.close), null, activity.getString(R.string.view), null);
			}
			else if ( alertType.equals("200") ) {
				activity.alertDialog = AppUtil.buildDialog(activity, activity.getString(R.string.app_name), message, 0, activity.getString(R.string.close), null, activity.getString(R.string.view), newsListener);
			}

			if ( ((BaseActivity)activity).defaultDismissListener != null ) {
				activity.alertDialog.setOnDismissListener( ( (BaseActivity) activity ).defaultDismissListener );
			}

			activity.alertDialog.show();
			
		}
	}

	final BaseActivity activity;

	/**
	 * Reached only through the two-argument constructor, whose byte parameter is ignored.
	 */
	private AlertReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	AlertReceiver(BaseActivity activity, byte unused) {
		this(activity);
	}

}
