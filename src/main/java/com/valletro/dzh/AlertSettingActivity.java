/*
 * Shows a list of three alert categories and opens AlertActivity for the tapped one, passing the
 * row position as alert_type. Without a session it opens the menu instead of building the list.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.AppUtil;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.model.MenuItem2;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

public class AlertSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List menuItems;
	private ListView homeMenuList;
	private NewsMenuAdapter menuAdapter;

	/**
	 * This screen sends no server requests, so there is nothing to handle.
	 */
	@Override
	public final void onDataReceived(String methodName, List data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner application = (MWinner) getApplication();
		if (application.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.alert_setting);
			super.initViews();
			homeMenuList = (ListView) findViewById(R.id.list_view_home_menu);

			homeMenuList.setOnItemClickListener(this);
			menuItems = new Vector();
			
			// theme 1 uses the dark icon set
			if (settings.getTheme() == 1) {
				// Order matters here: positions 0, 1 and 2 become alert_type and select the IPO,
				// dividend and breaking news sections in AlertActivity.
				menuItems.add(new MenuItem2(R.string.alert_ipo, R.drawable.ic_alert_dark, AlertActivity.class));
				menuItems.add(new MenuItem2(R.string.alert_dividend, R.drawable.ic_alert_dark, AlertActivity.class));
				menuItems.add(new MenuItem2(R.string.alert_breaking_news, R.drawable.ic_alert_dark, AlertActivity.class));
			} else {
				menuItems.add(new MenuItem2(R.string.alert_ipo, R.drawable.ic_alert, AlertActivity.class));
				menuItems.add(new MenuItem2(R.string.alert_dividend, R.drawable.ic_alert, AlertActivity.class));
				menuItems.add(new MenuItem2(R.string.alert_breaking_news, R.drawable.ic_alert, AlertActivity.class));				
			}
			
			menuAdapter = new NewsMenuAdapter(this, menuItems, R.layout.list_item_home_menu);
			homeMenuList.setAdapter(menuAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes menuItems directly, so the list and the adapter must hold the same
		// items in the same order.
		MenuItem2 item = (MenuItem2) menuItems.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("alert_type", position);
		// Every item built in onCreate has a target, so this check only matters if items without
		// one are added.
		if (item.getTarget() != null) {
			AppUtil.openActivity(this, item.getTarget(), true, bundle);
		}
	}
}
