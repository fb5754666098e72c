/*
 * Builds a screen that lists StockQuote rows between a header (search box, data-method and
 * last-update labels) and an exchange-rate footer. onCreate lays out the list and starts a
 * ServerRequestTask with type "27". loadItems turns the raw response into quotes, and
 * onDataReceived puts them into the adapter's list and fills the header and footer from the first
 * quote. Tapping an H-share row opens a quote or teletext screen for its symbol, and Enter in the
 * search box hides the keyboard.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ApiUrls;
import com.valletro.android.adapter.AdrListAdapter;
import com.valletro.android.model.StockQuote;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.List;
import java.util.Vector;

public class ADRActivity extends BaseActivity implements View.OnClickListener,
	View.OnKeyListener, Filter.FilterListener {

    private ListView listView;
    private EditText inputEditText;
    private TextView methodHView;
    private TextView methodUView;
    private TextView lastUpdateHView;
    private TextView lastUpdateUView;
    private TextView exchangeRateView;
    
    /**
     * Cleared and refilled rather than reassigned, so it stays the same object that was passed to
     * the adapter.
     */
    private List items;
    AdrListAdapter adapter;

    private TextWatcher textWatcher = new ADRSearchTextWatcher(this);

    /**
     * Returns null for any type but "27". The data splits on "#" into a remark flag and a body;
     * the body splits on "|", with a first segment of three ";"-separated shared fields and one
     * quote per remaining segment. Example: "D#a;b;c|q1|q2" gives two quotes, each with remark
     * "D", high "a", low "b" and symbol name "c".
     */
    @Override
    public final List loadItems(String type, String data) {
	List ret = null;
	if (type.equals("27")) {
	    CountingTokenizer tokenizer = TokenizerFactory.create(data, "#");
	    String f = tokenizer.nextToken();
	    String s0 = tokenizer.nextToken();
	    ret = new Vector();
	    tokenizer = TokenizerFactory.create(s0, "|");
	    CountingTokenizer t = TokenizerFactory.create(
		    tokenizer.nextToken(), ";");
	    String high = t.nextToken();
	    String low = t.nextToken();
	    String symbolName = t.nextToken();
	    while (tokenizer.hasNext()) {
		String token = tokenizer.nextToken();
		StockQuote sq = new StockQuote(token);
		sq.setRemark(f);
		sq.setHigh(high);
		sq.setLow(low);
		sq.setSymbolName(symbolName);
		ret.add(sq);
	    }
	}
	return ret;
    }

    /**
     * Only the first quote is read for header and footer text, since loadItems copied the shared
     * fields onto every quote; an empty list leaves those views unchanged but still notifies the
     * adapter.
     */
    @Override
    public final void onDataReceived(String type, List items) {
	if (type.equals("27")) {
	    this.items.clear();
	    this.items.addAll(items);
	    if (this.items.size() > 0) {
		StockQuote o = (StockQuote) this.items.get(0);
		// Remark "D" picks the delayed-data labels; any other value picks the real-time ones.
		if (o.getRemark().equals("D")) {
		    methodHView.setText(R.string.adr_h_share_data_delay);
		    methodUView.setText(R.string.adr_u_share_data_delay);
		} else {
		    methodHView.setText(R.string.adr_h_share_data_real);
		    methodUView.setText(R.string.adr_u_share_data_real);
		}
		lastUpdateHView.setText(o.getHigh());
		lastUpdateUView.setText(o.getLow());
		String str = String.format(getString(
			R.string.adr_usd_hkd_exchange_rate, o.getSymbolName()));
		exchangeRateView.setText(str);
	    }
	    adapter.notifyDataSetChanged();
	}
    }

    /**
     * An H-share row's tag holds its symbol, trimmed, lower-cased and stripped of ".hk", so "
     * 0700.HK" becomes "0700"; teletext mode decides which screen opens.
     */
    @Override
    public void onClick(View v) {
	super.onClick(v);

	switch (v.getId()) {
	    case R.id.layout_h_share: {
		String symbol = ((String) v.getTag()).trim().toLowerCase()
			.replace(".hk", "");
		Bundle bundle = new Bundle();
		bundle.putString("symbol", symbol);
		if (((MWinner) getApplication()).isTeletextMode()) {
		    AppUtil.openActivity(this, TeletextActivity.class,
			    true, bundle);
		} else {
		    AppUtil.openActivity(this, QuoteActivity.class, true,
			    bundle);
		}
		break;
	    }
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Without a session the menu opens and onCreate returns before any view or request is set up.
	if (((MWinner) getApplication()).getSession() == null) {
	    AppUtil.openMenu(this, 101, false);
	    return;
	}

	setContentView(R.layout.adr);

	super.setTitleBarType(31);

	String title = AppUtil.buildOrientationKey(getApplication(),
		settings.getLanguage(), false, true, true) + "adr";
	AppUtil.trackPageView();
	super.setCurrentTitle(title);

	listView = (ListView) findViewById(R.id.list_view_adr);
	LayoutInflater mInflater = LayoutInflater.from(this);
	((MWinner) getApplication()).isTeletextMode();
	View header = mInflater.inflate(R.layout.list_item_adr_header, null);
	inputEditText = (EditText) header.findViewById(R.id.edit_text_input);
	inputEditText.addTextChangedListener(textWatcher);
	inputEditText.setOnKeyListener(this);
	methodHView = (TextView)header.findViewById(R.id.text_view_method_h);
	methodUView = (TextView)header.findViewById(R.id.text_view_method_u);
	lastUpdateHView = (TextView) header
		.findViewById(R.id.text_view_last_update_h);
	lastUpdateUView = (TextView) header
		.findViewById(R.id.text_view_last_update_u);
	// Header and footer are added as non-selectable, before setAdapter as older ListView versions
	// require.
	listView.addHeaderView(header, null, false);
	View footer = mInflater.inflate(R.layout.list_item_adr_footer, null);
	exchangeRateView = (TextView) footer
		.findViewById(R.id.text_view_exchange_rate);
	listView.addFooterView(footer, null, false);

	items = new Vector();
	adapter = new AdrListAdapter(this, items, settings, this);
	listView.setAdapter(adapter);

	loadingDialog.show();

	// The "27" sent with the URL is the type code that loadItems and onDataReceived match on.
	requestTask = new ServerRequestTask(this);
	requestTask.execute(new String[] {
		"27",
		ApiUrls.getAdrUrl(settings.getLanguage()) });
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    public void onFilterComplete(int count) {
    }

    /**
     * Enter released in the search box hides the keyboard and consumes the event; other keys
     * return false so default handling goes on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
	boolean handled = false;

	switch (v.getId()) {
	    case R.id.edit_text_input: {
		if (event.getAction() == KeyEvent.ACTION_UP) {
		    if (keyCode == KeyEvent.KEYCODE_ENTER) {
			AppUtil.hideKeyboard(this, inputEditText);
			handled = true;
		    }
		}
		break;
	    }
	}
	return handled;
    }
}
