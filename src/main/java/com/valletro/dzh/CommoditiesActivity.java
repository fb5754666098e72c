/*
 * Shows a list of commodity quotes. onCreate starts a request tagged "29", loadItems turns that
 * response text into QuoteFields records, and onDataReceived copies them into the list behind
 * CommodityAdapter and redraws it.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.valletro.android.AppUtil;
import com.valletro.android.ApiUrls;
import com.valletro.android.adapter.CommodityAdapter;
import com.valletro.android.model.QuoteFields;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.List;
import java.util.Vector;

public class CommoditiesActivity extends BaseActivity implements
		View.OnClickListener {

	private CommodityAdapter commoditiesAdapter;
	private ListView commoditiesListView;
	private List commodities;

	/**
	 * Parses only tag "29" and returns null for any other tag. Text from the first '#' on is
	 * dropped. The rest is split on '|' into records, and each record on ';' into seven fields in
	 * fixed order: code, name, price, price change, net change, percent change and timestamp.
	 */
	@Override
	public final List loadItems(String type, String content) {
		List<QuoteFields> result;
		if (type.equals("29")) {
			int pos = content.indexOf("#");
			if (pos != -1) {
				content = content.substring(0, pos);
			}
			result = new Vector<QuoteFields>();
			CountingTokenizer st2 = TokenizerFactory.create(content, "|");
			
			while (st2.hasNext()) {
				CountingTokenizer st1 = TokenizerFactory.create(st2.nextToken(), ";");

				String code = st1.nextToken();
				String name = st1.nextToken();
				String price = st1.nextToken();
				String priceChange = st1.nextToken();
				String netChange = st1.nextToken();
				String percentChange = st1.nextToken();
				String timestamp = st1.nextToken();

				QuoteFields quote = new QuoteFields();
				quote.setCode(code);
				// Code "BRO" gets one unit suffix on its name; every other code gets the other
				// unit string.
				if (code.equals("BRO")) {
					name += this.getString(R.string.commodities_bro_unit);
				} else {
					name += this.getString(R.string.commodities_xau_unit);
				}
				quote.setName(name);
				quote.setPrice(price);
				quote.setChange(priceChange);
				// Fields are stored by slot rather than by name: percent change goes into high,
				// net change into volume and the timestamp into turnover.
				quote.setHigh(percentChange);
				quote.setVolume(netChange);
				quote.setTurnover(timestamp);
				result.add(quote);
			}
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public final void onDataReceived(String type, List result) {
		if (type.equals("29")) {
			// Replaced in place, so the list given to CommodityAdapter in onCreate holds the new
			// records.
			this.commodities.clear();
			this.commodities.addAll(result);
			this.commoditiesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Without a session, the menu opens with code 101 and the list, adapter and request are
		// never set up.
		if (((MWinner) this.getApplication()).getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		}
		else {
			super.setContentView(R.layout.commodities);
			super.setTitleBarType(33);
			String pageKey = AppUtil.buildOrientationKey(super
					.getApplication(), super.settings.getLanguage(), false,
					true, true) + "commodities";
			AppUtil.trackPageView();
			super.setCurrentTitle(pageKey);
			this.commoditiesListView = (ListView) this
					.findViewById(R.id.list_view_commodities);
			LayoutInflater.from(this);
			((MWinner) this.getApplication()).isTeletextMode();
			this.commodities = new Vector();
			this.commoditiesAdapter = new CommodityAdapter(this,
					this.commodities);
			this.commoditiesListView.setAdapter(this.commoditiesAdapter);
			super.loadingDialog.show();
			super.requestTask = new ServerRequestTask(this);
			// The "29" tag ties this request to the matching branches of loadItems and
			// onDataReceived.
			super.requestTask.execute(new String[] {
					"29",
					ApiUrls.getMetalUrl(super.settings.getLanguage()) });
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
