/*
 * Lists the member's server-side portfolios and lets the user open, add or delete one.
 * requestPortfolios sends request "40" through ServerRequestTask. That task hands "40" and "41"
 * replies to loadItems on its worker, then passes the resulting list to onDataReceived. A delete
 * sends "41", and its reply triggers a fresh "40" fetch. The portfolios vector is both the
 * adapter's data and the list passed on to the details screen, so it is refilled in place and
 * never replaced.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.PortfolioNameAdapter;
import com.valletro.android.model.StockDetail;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Portfolio anywhere (page 44): the member's portfolios kept on the server, listed with request
 * "40" (one "pid;name" record per portfolio, "1" for none). A row opens the portfolio's details
 * with the list for their portfolio spinner; the add row creates a portfolio; the title bar's edit
 * button turns the rows' arrows into delete buttons, which delete a portfolio with request "41".
 */
public class PortfolioAnywhereActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List portfolios;

	private PortfolioNameAdapter portfolioAdapter;

	private boolean deleteMode = false;

	/**
	 * Shared by onResume and the delete reply, so every change on the server is followed by a full
	 * reload of the list.
	 */
	private void requestPortfolios() {
		MWinner winner = (MWinner) this.getApplication();
		loadingDialog.show();
		requestTask = new ServerRequestTask(this);
		requestTask.execute(new String[] { "40",
				ApiUrls.getPortfolioUrl(super.settings.getLanguage(), winner.getChartSettings()) });
	}

	@Override
	public final List loadItems(String requestCode, String result) {
		List list = null;

		// Each '|' token, such as "pid;name", becomes one StockDetail built with 0. Any reply
		// other than "1" or "2" is treated as records.
		if (requestCode.equals("40")) {
			list = new Vector();

			// "1" and "2" mean no portfolio; each other '|' record is one portfolio's id and name.
			if (!result.equals("1") && !result.equals("2")) {
				CountingTokenizer tokenizer = TokenizerFactory.create(result, "|");
				while (tokenizer.hasNext()) {
					list.add(new StockDetail(tokenizer.nextToken(), 0));
				}
			}
		} else if (requestCode.equals("41")) {
			list = new Vector();
			// A positive count becomes 1 and zero or a negative count becomes 0. A reply that is
			// not an integer throws here, and ServerRequestTask then retries the request.
			list.add(Integer.valueOf(Integer.parseInt(result.trim()) > 0 ? 1 : 0));
		}

		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onDataReceived(String requestCode, List items) {
		if (requestCode.equals("40")) {
			// The list is cleared and refilled rather than replaced, because portfolioAdapter
			// holds this same Vector.
			portfolios.clear();
			portfolios.addAll(items);
			portfolioAdapter.notifyDataSetChanged();
		} else if (requestCode.equals("41")) {
			// The 0/1 outcome is not read; the list is fetched again either way.
			requestPortfolios();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_add_portfolio:
			AppUtil.openActivity(this, PortfolioAnywhereAddPortfolioActivity.class, true, new Bundle());
			break;
		case R.id.button_edit:
			deleteMode = !deleteMode;
			portfolioAdapter.setDeleteMode(deleteMode);
			portfolioAdapter.notifyDataSetChanged();
			break;
		case R.id.button_delete:
			// The delete button's tag is read as the row position in portfolios.
			StockDetail portfolio = (StockDetail) portfolios.get(((Integer) view.getTag()).intValue());
			MWinner winner = (MWinner) this.getApplication();
			loadingDialog.show();
			requestTask = new ServerRequestTask(this);
			requestTask.execute(new String[] { "41",
					ApiUrls.getDeleteGroupUrl(winner.getChartSettings(), portfolio.getCode()) });
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner winner = (MWinner) this.getApplication();

		if (winner.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.portfolio_anywhere);
			super.initViews();

			// portfolios stays null without a session, which is how onResume knows no views exist.
			portfolios = new Vector();
			portfolioAdapter = new PortfolioNameAdapter(this, portfolios, this);
			ListView listView = (ListView) this.findViewById(R.id.list_view_portfolio_anywhere);
			listView.setAdapter(portfolioAdapter);
			listView.setOnItemClickListener(this);

			this.findViewById(R.id.layout_add_portfolio).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Portfolios created or changed on the other screens show on return.
		if (portfolios != null) {
			requestPortfolios();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// In delete mode a row tap does nothing, so only the delete buttons act.
		if (!deleteMode) {
			StockDetail portfolio = (StockDetail) portfolios.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("portfolio_anywhere_id", portfolio.getCode());
			// A clone goes into the bundle, so the next reload on return does not alter the list
			// the details screen shows.
			bundle.putSerializable("headline_list", (Serializable) ((Vector) portfolios).clone());
			AppUtil.openActivity(this, PortfolioAnywhereDetailActivity.class, true, bundle);
		}
	}
}
