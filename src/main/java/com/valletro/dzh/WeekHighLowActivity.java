/*
 * Shows a paged list of 52-week high or low stocks. Without an account, onCreate only opens menu
 * 101. Otherwise it builds the screen and requests page 1 of request 30, using the real-time or
 * delayed flag from the application. loadItems parses each response into StockQuote2 rows.
 * onDataReceived adds them and keeps requesting the next page until pageNo reaches the sequence
 * number carried in the first row, so one request chain fills the list. The high and low buttons
 * switch sortType and restart that chain.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ApiUrls;
import com.valletro.android.adapter.WeekHighLowAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.List;
import java.util.Vector;

public class WeekHighLowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView methodText;
	private TextView lastUpdateText;
	private TextView todayText;
	private TextView week52Text;
	private ListView listView;
	private CheckedTextView highCheckBox;
	private CheckedTextView lowCheckBox;
	private WeekHighLowAdapter adapter;
	private List items;
	/**
	 * "Q" selects highs and "K" selects lows, matching the two check boxes; the value is sent as
	 * the sort parameter of every request.
	 */
	private String sortType = "Q";
	private String listType = "1";
	/**
	 * One of these two flags goes into each request URL, chosen by isRealTime.
	 */
	private String delayedFlag = "0";
	private String realTimeFlag = "1";
	private boolean isRealTime = false;
	/**
	 * The current page; it is reset to 1 whenever a fresh list starts, and onDataReceived raises
	 * it for each following page.
	 */
	private int pageNo;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an account, the rest of the setup is skipped, so no layout is set and every view
		// field stays null.
		if ( ( (MWinner) getApplication() ).getAccount() == null ) {
			AppUtil.openMenu(this, 101, false);
		}
		else {
			super.setContentView(R.layout.week_high_low);
			super.setTitleBarType(34);
			
			methodText = (TextView) findViewById(R.id.text_view_method);
			lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);
			todayText = (TextView) findViewById(R.id.week_high_low_today);
			week52Text = (TextView) findViewById(R.id.week_high_low_52week);

			isRealTime = ((MWinner)this.getApplication()).isRealTime();
			
			// The method label shows whether quotes are real time or delayed, according to the
			// application setting read above.
			if ( isRealTime ) {
				methodText.setText(R.string.real_time_by_request);
			}
			else {
				methodText.setText(R.string.delay_15_mins);
			}

			// The same list object is passed to the adapter and later filled in place by
			// onDataReceived.
			items = new Vector();
			adapter = new WeekHighLowAdapter(this, items, settings);
			listView = (ListView) findViewById(R.id.list_view_week_high_low);
			
			((MWinner)this.getApplication()).isRealTime();
			
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			highCheckBox = (CheckedTextView) findViewById(R.id.week_high);
			lowCheckBox = (CheckedTextView) findViewById(R.id.week_low);
			// High starts selected, matching the initial sortType "Q".
			highCheckBox.setChecked(true);
			highCheckBox.setOnClickListener(this);
			lowCheckBox.setOnClickListener(this);

			pageNo = 1;
			if ( isRealTime ) {
				requestTask = new ServerRequestTask(this);
				loadingDialog.show();
				requestTask.execute( new String[] { "30", ApiUrls.getWeekHighLowUrl(settings.getLanguage(), listType, sortType, pageNo, realTimeFlag) } );
			}
			else {
				requestTask = new ServerRequestTask(this);
				loadingDialog.show();
				requestTask.execute( new String[] { "30", ApiUrls.getWeekHighLowUrl(settings.getLanguage(), listType, sortType, pageNo, delayedFlag) } );
			}
			
			String title = AppUtil.buildOrientationKey(this.getApplication(), settings.getLanguage(), false, true, true) + "52highlow";
			AppUtil.trackPageView();
			super.setCurrentTitle(title);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Set only by the high and low cases, to start a fresh page-1 request for the new sort
		// order.
		boolean flag = false;
		switch ( view.getId() ) {
		case R.id.button_refresh:
			// Refresh resets to page 1 and passes the page-1 request to the base class through
			// updateTitleBar before the base click handling runs.
			pageNo = 1;
			if ( isRealTime ) {
				super.updateTitleBar( new String[] { "30", ApiUrls.getWeekHighLowUrl(settings.getLanguage(), listType, sortType, pageNo, realTimeFlag) } );
			}
			else {
				super.updateTitleBar( new String[] { "30", ApiUrls.getWeekHighLowUrl(settings.getLanguage(), listType, sortType, pageNo, delayedFlag) } );
			}
			super.onClick(view);
			break;
		case R.id.week_high:
			sortType = "Q";
			highCheckBox.setChecked(true);
			lowCheckBox.setChecked(false);
			todayText.setText(R.string.week_high_low_today_hi);
			week52Text.setText(R.string.week_high_low_52week_hi);
			flag = true;
			break;
		case R.id.week_low:
			sortType = "K";
			highCheckBox.setChecked(false);
			lowCheckBox.setChecked(true);
			todayText.setText(R.string.week_high_low_today_low);
			week52Text.setText(R.string.week_high_low_52week_low);
			flag = true;
			break;
		default:
			super.onClick(view);
			break;
		}
		if ( flag ) {
			pageNo = 1;
			// The old chain is cancelled first; because pageNo is already back at 1, the next
			// response received replaces the list.
			if ( requestTask != null ) {
				requestTask.cancel();
			}
			loadingDialog.show();
			requestTask = new ServerRequestTask(this);
			if ( isRealTime ) {
				requestTask.execute( new String[] { "30", ApiUrls.getWeekHighLowUrl(settings.getLanguage(), listType, sortType, pageNo, realTimeFlag) } );
			}
			else {
				requestTask.execute( new String[] { "30", ApiUrls.getWeekHighLowUrl(settings.getLanguage(), listType, sortType, pageNo, delayedFlag) } );
			}
			String title = AppUtil.buildOrientationKey(this.getApplication(), settings.getLanguage(), false, true, true) + "52highlow";
			AppUtil.trackPageView();
			super.setCurrentTitle(title);
			super.showLayoutMode( 2, false );
		}
	}

	@Override
	public final List loadItems(String requestType, String dataString) {
		// Returns null for any other request type, and an empty list when the data is "1" or "2".
		List items = null;
		if ( requestType.equals( "30" ) ) {
			items = new Vector();
			if ( dataString.equals("1") == false && dataString.equals("2") == false ) {
				// The data is read as three #-separated parts: market code, a ;-separated header
				// whose second token is the sequence number, and |-separated records. Example:
				// "HK#x;3#r1|r2" gives market HK, sequence 3 and records r1 and r2.
				CountingTokenizer segToks = TokenizerFactory.create(dataString, "#");
				String marketCode = segToks.nextToken();
				CountingTokenizer seq = TokenizerFactory.create(segToks.nextToken(), ";");
				seq.nextToken();
				int sequenceNo = Integer.parseInt(seq.nextToken());
				CountingTokenizer tempToks = TokenizerFactory.create(segToks.nextToken(), "|");
				while ( tempToks.hasNext() ) {
					String record = tempToks.nextToken();
					StockQuote2 stock = new StockQuote2(record, 10);
					stock.setMarketCode(marketCode);
					stock.setSequenceNo(sequenceNo);
					if ( stock.getStockCode().equals("-1") == false ) {
						items.add(stock);
					}
				}
			}
		}
		return items;
	}

	@Override
	public final void onDataReceived(String requestType, List stockList) {
		if ( requestType.equals( "30" ) ) {
			// A null or empty page ends the chain and leaves the list untouched.
			if ( stockList != null && stockList.size() > 0 ) {
				// Page 1 replaces the list; later pages are appended to it.
				if ( pageNo == 1 ) {
					items.clear();
				}
				items.addAll(stockList);
				StockQuote2 firstStock = (StockQuote2) items.get(0);

				adapter.notifyDataSetChanged();
				lastUpdateText.setText(AppUtil.maxValue(items));
				
				// Example: if the first row carries sequence number 3, pages 2 and 3 follow, and
				// the chain stops once pageNo equals 3. These follow-up requests do not show the
				// loading dialog.
				if ( pageNo < firstStock.getSequenceNo() ) {
					pageNo ++;
					requestTask = new ServerRequestTask(this);
					if ( isRealTime ) {
						requestTask.execute( new String[] { "30", ApiUrls.getWeekHighLowUrl(settings.getLanguage(), listType, sortType, pageNo, realTimeFlag) } );
					}
					else {
						requestTask.execute( new String[] { "30", ApiUrls.getWeekHighLowUrl(settings.getLanguage(), listType, sortType, pageNo, delayedFlag) } );
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		((MWinner) this.getApplication()).isRealTime();
		
		if ( position >= 0 ) {
			StockQuote2 stock = (StockQuote2) adapter.getItem(position);
			Bundle data = new Bundle();
			data.putString("symbol", stock.getStockCode());
			// Real-time users go to TeletextActivity and others to QuoteActivity; both receive the
			// row's stock code as symbol.
			if (((MWinner)this.getApplication()).isRealTime()) {
				AppUtil.openActivity(this, TeletextActivity.class, false, data);
			}
			else {
				AppUtil.openActivity(this, QuoteActivity.class, false, data);
			}		
		}
	}

}
