/*
 * Lists the trading, order status and portfolio screens when a session exists, and opens the
 * picked one. Otherwise it opens the login menu.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * The trade menu of the main menu bar: trading, order status and portfolio, as on the home
 * screen's enterprise tab.
 */
public class EnterpriseTradeActivity extends EnterpriseBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * itemNames and itemClasses are parallel arrays that a row position indexes, so they must keep
	 * the same length and order.
	 */
	private static final int[] itemNames = { R.string.home_menu_enterprise_trading,
			R.string.home_menu_enterprise_order_status, R.string.home_menu_enterprise_portfolio };

	private static final Class[] itemClasses = { ConstantsHolder.tradingActivityClass,
			ConstantsHolder.orderStatusActivityClass, ConstantsHolder.portfolioActivityClass };

	@Override
	public final void onDataReceived(String identifier, List data) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position comes from the list built in onCreate in itemNames order, so it always
		// falls within itemClasses.
		AppUtil.openActivity(this, itemClasses[position], false);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		MWinner app = (MWinner) super.getApplication();

		// Without a logged-in user the login menu opens and no views are set.
		if (app.getSession() == null) {
			// No views or listener are set on this path, so onItemClick cannot fire.
			AppUtil.openMenu(this, 101, false);
		} else {
			super.setContentView(R.layout.enterprise_trade);
			super.showTitleBarText(getString(R.string.home_menu_enterprise_trading));

			List items = new Vector();
			for (int i = 0; i < itemNames.length; i++) {
				items.add(getString(itemNames[i]));
			}
			ListView listView = (ListView) findViewById(R.id.list_view_enterprise_trade);
			listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, items));
			listView.setOnItemClickListener(this);
		}
	}
}
