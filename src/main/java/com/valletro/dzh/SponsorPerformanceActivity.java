/*
 * Requests the sponsor performance list in the user's language and shows its rows under a header
 * that cannot be selected. onCreate binds an empty list to the adapter and starts request "49".
 * loadItems splits the reply into MarketSummary rows, each sharing one alias and one remark.
 * onDataReceived refills the shared list in place, sets the header from the first row, and
 * refreshes the adapter.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.SponsorPerformanceAdapter;
import com.valletro.android.model.MarketSummary;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.List;
import java.util.Vector;

public class SponsorPerformanceActivity extends BaseActivity {

	private ListView performanceListView;

	private SponsorPerformanceAdapter adapter;

	private TextView lastUpdateTextView;

	private TextView methodTextView;

	private List performanceItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (((MWinner) this.getApplication()).getSession() == null) {
			AppUtil.openMenu(this, 101, false);
			return;
		}

		this.setContentView(R.layout.sponsor_performance);

		super.setTitleBarType(49);

		this.performanceListView = (ListView) this.findViewById(R.id.list_view_sponsor_performance);
		LayoutInflater inflater = LayoutInflater.from(this);

		MWinner app = (MWinner) this.getApplication();
		app.getSession();

		View header = (View) inflater.inflate(R.layout.list_item_sponsor_performance_header, null);

		this.methodTextView = ((TextView) header.findViewById(R.id.text_view_method_sponsor_performance));
		this.lastUpdateTextView = ((TextView) header.findViewById(R.id.text_view_last_update_sponsor_performance));

		// The header is added before setAdapter, which older Android versions require; passing
		// false keeps it from being selected.
		this.performanceListView.addHeaderView(header, null, false);

		// This list is handed to the adapter, and onDataReceived updates it in place and then
		// calls notifyDataSetChanged instead of building a new adapter.
		this.performanceItems = new Vector();
		this.adapter = new SponsorPerformanceAdapter(this, this.performanceItems, this.settings);
		this.performanceListView.setAdapter(this.adapter);

		this.loadingDialog.show();
		this.requestTask = new ServerRequestTask(this);
		this.requestTask.execute(new String[] { "49",
				ApiUrls.getSponsorPerformanceUrl(this.settings.getLanguage()) });
	}

	@Override
	public final List loadItems(String requestCode, String data) {
		List rtn = null;

		if (requestCode.equals("49")) {
			// The reply is split on "#" into an alias and a content part, and the content is split
			// on "|" into a remark followed by one token per row. For example, "D#12:00|a|b" gives
			// two items built from "a" and "b", both with alias "D" and remark "12:00".
			CountingTokenizer sectionTokenizer = TokenizerFactory.create(data, "#");

			String alias = sectionTokenizer.nextToken();
			String contentString = sectionTokenizer.nextToken();

			rtn = new Vector();

			CountingTokenizer contentTokenizer = TokenizerFactory.create(contentString, "|");

			String remark = contentTokenizer.nextToken();

			while (contentTokenizer.hasNext()) {
				MarketSummary item = new MarketSummary(contentTokenizer.nextToken());
				item.setAlias(alias);
				item.setRemark(remark);
				rtn.add(item);
			}
		}

		return rtn;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onDataReceived(String requestCode, List data) {
		if (requestCode.equals("49")) {
			// Clearing first replaces the old rows rather than appending duplicates on a repeated
			// response.
			this.performanceItems.clear();
			this.performanceItems.addAll(data);

			// The header stays unchanged when no rows arrive.
			if (this.performanceItems.size() > 0) {
				MarketSummary item = (MarketSummary) this.performanceItems.get(0);

				// Alias "D" selects the delayed-method text; any other alias shows the real-time
				// text.
				if (item.getAlias().equals("D"))
					this.methodTextView.setText(R.string.sponsor_performance_method_delay);
				else {
					this.methodTextView.setText(R.string.real_time_by_request);
				}
				this.lastUpdateTextView.setText(item.getRemark());
			}

			this.adapter.notifyDataSetChanged();
		}
	}
}
