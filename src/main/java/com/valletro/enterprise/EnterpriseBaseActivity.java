/*
 * Base activity for the enterprise trading screens: it holds the loaded trading preferences and a
 * static session, and it routes errors and messages to one UI task. Each show method dismisses
 * progress, stores a title, message, error code or exception in fields, then removes and re-posts
 * updateRunnable2 on the handler, so at most one post is pending and it reads the latest values.
 * Account getters read the application's StockFlags and fall back to an empty string, or false,
 * when none is set.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.os.Handler;

import com.valletro.android.AppUtil;
import com.valletro.android.LocalStorage;
import com.valletro.android.model.ListingQuery;
import com.valletro.android.model.StockFlags;
import com.valletro.callback.PriceAdjuster;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.List;

public class EnterpriseBaseActivity extends BaseActivity {
	String errorCode;
	String title;
	String message;
	protected ListingQuery client;

	/**
	 * Created during construction of the activity, so it posts to that thread's looper.
	 */
	Handler handler = new Handler();
	Runnable updateRunnable2 = new ConnectionCheckTask(this);
	Exception pendingError;
	boolean busy = false;

	/**
	 * Static, so one value is shared by every enterprise activity instance.
	 */
	protected static PriceAdjuster session;

	protected static PriceAdjuster getSession() {
		return session;
	}

	protected final String onConnected() {
		StockFlags f = ((MWinner) getApplication()).getStockFlags();
		return (f == null) ? "" : f.getTitle();
	}

	public final void showError(Exception ex) {
		dismissProgress();
		// Clears message and errorCode so the runnable shows pendingError rather than an older
		// message or error code.
		message = null;
		errorCode = null;
		this.pendingError = ex;
		handler.removeCallbacks(updateRunnable2);
		handler.post(updateRunnable2);
	}

	/* (non-Javadoc)
	 * @see com.valletro.dzh.BaseActivity#onDataReceived(java.lang.String, java.util.List)
	 */
	@Override
	public void onDataReceived(String id, List data) {
	}

	protected final String getAccountName() {
		StockFlags f = ((MWinner) getApplication()).getStockFlags();
		return (f == null) ? "" : f.getSubtitle();
	}

	public final void showMessage(String title, String message) {
		dismissProgress();
		this.title = title;
		this.message = message;
		handler.removeCallbacks(updateRunnable2);
		handler.post(updateRunnable2);
	}

	/**
	 * Example: message "SEE506" goes to showErrorCode; message "timeout" with errorCode "E1" shows
	 * "E1" as an error message; any other message with a null errorCode shows nothing.
	 */
	public final void showResponseError(String message, String errorCode) {
		// Each known text is compared with message, so a null message falls through to errorCode.
		if ("Another user login this account!".equals(message)
				|| "SEE520".equals(message)
				|| "SEE506".equals(message)) {
			this.showErrorCode(message);
		} else if (errorCode != null) {
			this.showErrorMessage(errorCode);
		}
	}

	public final void showErrorMessage(String msg) {
		dismissProgress();
		this.title = getString(R.string.error);
		this.message = msg;
		handler.removeCallbacks(updateRunnable2);
		handler.post(updateRunnable2);
	}

	public final void showAlertDialog (String title, String msg) {

		// Skipped while the activity is finishing; otherwise any earlier dialog is dismissed
		// first, so alertDialog holds only the newest one.
		if (!isFinishing())
		{
			if (alertDialog != null)
			{
				alertDialog.dismiss();
				alertDialog = null;
			}

			DialogOkListener listener = new DialogOkListener(this);
			alertDialog = AppUtil.buildDialog(this, title, msg, android.R.drawable.ic_dialog_alert, 
					getString(R.string.cancel), null, getString(R.string.confirm), listener);
			alertDialog.show();
		}
	}


	/**
	 * The title is left as it was; only the code and a cleared message are passed on to the
	 * runnable.
	 */
	public final void showErrorCode(String errorCode) {
		dismissProgress();
		this.errorCode = errorCode;
		this.message = null;
		handler.removeCallbacks(updateRunnable2);
		handler.post(updateRunnable2);
	}

	protected final String getAccountCode() {
		StockFlags f = ((MWinner) super.getApplication()).getStockFlags();
		return (f == null) ? "" : f.getCaption();
	}

	protected final String getAccountType() {
		StockFlags f = ((MWinner) super.getApplication()).getStockFlags();
		return (f == null) ? "" : f.getLabel();
	}

	public void onDataRefresh() {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Loaded on every onCreate, before the subclasses continue their own setup after calling
		// super.
		this.client = LocalStorage.loadTradingPreferences(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending post so the task cannot run after the activity is destroyed.
		handler.removeCallbacks(updateRunnable2);
	}

	public final boolean isAccountVerified() {
		StockFlags f = ((MWinner) getApplication()).getStockFlags();
		return (f == null) ? false : f.isChecked();
	}
}
