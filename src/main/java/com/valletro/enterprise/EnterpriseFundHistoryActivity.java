/*
 * Shows an enterprise account's fund history for a date range the user picks. onCreate builds the
 * list and routes taps on the two date rows to onClick, which opens a date picker wired to either
 * the start or the end listener. requestFundHistory sends the account name with the fromDate and
 * toDate strings through the trade client, with responseListener as the request's callback.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ResultCallback;
import com.valletro.android.adapter.FundHistoryAdapter;
import com.valletro.callback.TradeRequest;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class EnterpriseFundHistoryActivity extends EnterpriseBaseActivity implements AdapterView.OnItemClickListener {
	private ListView fundHistoryListView;
	private RelativeLayout fromDateLayout;
	private RelativeLayout toDateLayout;

	FundHistoryAdapter adapter; 
	/**
	 * Backing list given to the adapter in onCreate; it starts empty, so the list shows no rows
	 * until items are added to it.
	 */
	List historyItems = new Vector();
	
	TextView fromDateText, toDateText;
	
	/**
	 * Both dates start as empty strings and requestFundHistory sends them as they stand, so a
	 * request made before a date is set carries an empty value.
	 */
	String fromDate = "", toDate = "";
	
	private DatePickerDialog datePickerDialog;
	/**
	 * Created in onCreate before the session check; onClick reads its year, month and day as each
	 * picker's starting date.
	 */
	private Calendar calendar;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) getApplication();
		this.calendar = Calendar.getInstance();
		
		// Without a session the menu is opened with code 101 and no layout is set, so the view
		// fields stay null and the date rows never get click handlers.
		if (app.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.enterprise_fund_history);

			super.showTitleBarText(getString(R.string.enterprise_trading_history));
			
			this.fundHistoryListView = (ListView) findViewById(R.id.list_view_fund_history);
			this.fromDateLayout = (RelativeLayout) findViewById(R.id.relative_layout_from_date);
			this.toDateLayout = (RelativeLayout) findViewById(R.id.relative_layout_to_date);
			this.fromDateText = (TextView) findViewById(R.id.text_view_from_date);
			this.toDateText = (TextView) findViewById(R.id.text_view_to_date);

			// Both rows go to this class's onClick, which tells them apart by view id.
			this.fromDateLayout.setOnClickListener(this);
			this.toDateLayout.setOnClickListener(this);

			adapter = new FundHistoryAdapter(this, historyItems);
			fundHistoryListView.setAdapter(adapter);
			fundHistoryListView.setOnItemClickListener(this);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Built as a field initializer, so it exists before onCreate runs and is the callback each
	 * fund history request is created with.
	 */
	protected ResultCallback responseListener = new FundHistoryCallback(this);

	public void onItemClick(AdapterView parent, View v, int position, long id) {

	}

	@Override
	public final void onDataReceived(String header, final List items) {
	
	}
	
	/**
	 * Two listeners let the same picker setup in onClick serve either the start date or the end
	 * date.
	 */
	private DatePickerDialog.OnDateSetListener fromDateListener = new StartDateSetListener(this);
    private DatePickerDialog.OnDateSetListener toDateListener = new EndDateSetListener(this);
    
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.relative_layout_from_date:
				// Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month is
				// passed without an offset.
				this.datePickerDialog = new DatePickerDialog(
	            	this, 
	            	AlertDialog.THEME_HOLO_LIGHT,
	            	fromDateListener, 
	            	calendar.get(Calendar.YEAR), 
	            	calendar.get(Calendar.MONTH), 
	            	calendar.get(Calendar.DATE));
	            this.datePickerDialog.show();
				break;
			case R.id.relative_layout_to_date:
				this.datePickerDialog = new DatePickerDialog(
	            	this, 
	            	AlertDialog.THEME_HOLO_LIGHT,
	            	toDateListener, 
	            	calendar.get(Calendar.YEAR), 
	            	calendar.get(Calendar.MONTH), 
	            	calendar.get(Calendar.DATE));
	            this.datePickerDialog.show();
				break;
			// Clicks on any other view go to the base class handler.
			default:
				super.onClick(v);
		}
	}

	// Sends the fund history request (command 602) for the selected date range
	void requestFundHistory() {
		TradeRequest request = EnterpriseBaseActivity.getTradeClient().createRequest(this.responseListener);
		// Key 0 carries the account name, while keys 606 and 607 carry the start and end date
		// strings.
		request.setProperty(0, super.getAccountName());
		request.setProperty(606, this.fromDate);
		request.setProperty(607, this.toDate);
		super.sendRequest((short) 602, request);
	}
	
}
