/*
 * Shows a two-entry menu leading to the theme screen and the up/down colour screen, each opened
 * without the setup flag, so neither runs as a first-run step. Each MenuItem2 holds a title, an
 * icon and a target class. The items list given to the adapter is the same one onItemClick
 * indexes. The icon variant follows the saved theme: dark icons when the theme is 1, normal icons
 * for any other value.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valletro.android.AppUtil;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.model.MenuItem2;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

public class ThemeAndUpDownColorActivity extends BaseActivity implements
		OnItemClickListener {

	private ListView listView;

	private NewsMenuAdapter adapter;
	private List items;

	@Override
	public final void onDataReceived(String requestId, List object) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner mWinner = (MWinner) getApplication();

		if (mWinner.getAccount() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.theme_and_up_down_color);

			super.initViews();

			listView = (ListView) findViewById(R.id.list_view_home_menu);
			listView.setOnItemClickListener(this);

			items = new Vector();
			if (settings.getTheme() == 1) {
				items.add(new MenuItem2(R.string.page_title_theme,
						R.drawable.ic_style_change_dark, ThemeActivity.class));
				items.add(new MenuItem2(R.string.page_title_up_down_color,
						R.drawable.ic_style_change_dark,
						UpDownColorActivity.class));
			} else {
				
				items.add(new MenuItem2(R.string.page_title_theme,
						R.drawable.ic_style_change, ThemeActivity.class));
				items.add(new MenuItem2(R.string.page_title_up_down_color,
						R.drawable.ic_style_change,
						UpDownColorActivity.class));
			}
			adapter = new NewsMenuAdapter(this, items,
					R.layout.list_item_home_menu);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes items directly, which matches the rows because the adapter was
		// built from this list.
		MenuItem2 menuItem = (MenuItem2) items.get(position);

		// Entries without a target are ignored; both current entries have one.
		if (menuItem.getTarget() != null) {
			AppUtil.openActivity(this, menuItem.getTarget(), true);
		}
	}
}
