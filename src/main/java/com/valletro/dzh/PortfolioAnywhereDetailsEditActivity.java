/*
 * Shows the stocks of one portfolio and lets the user add a stock, edit one or remove one. The
 * portfolio arrives in the launch intent, and its rankings fill the list. Tapping a row stores its
 * position and opens a menu dialog. The dialog's choice either opens the add-stock screen with
 * that ranking or sends a remove request under code "44". loadItems reduces the server reply to a
 * one-element list, and onDataReceived closes the screen once that request completes.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.PortfolioDetailAdapter;
import com.valletro.android.model.StockDetail;
import com.valletro.android.model.StockRanking;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereDetailsEditActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

	private ListView stockListView;

	private PortfolioDetailAdapter adapter;

	private View addStockButton;

	private StockDetail portfolio;

	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a session the menu opens with code 101 and onCreate returns before the layout or
		// any field below is set.
		if (((MWinner) this.getApplication()).getSession() == null) {
			AppUtil.openMenu(this, 101, false);
			return;
		}

		this.setContentView(R.layout.portfolio_anywhere_details_edit);

		super.initViews();

		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		// The portfolio is read from the "message" entry of the "bundle" extra; its code
		// identifies it in both the add and the remove requests.
		this.portfolio = ((StockDetail) bundle.getSerializable("message"));
	
		this.addStockButton = findViewById(R.id.layout_add_portfolio_stock);
		this.addStockButton.setOnClickListener(this);

		// getItem on this adapter is cast to StockRanking in both click handlers, so positions
		// refer to the portfolio's ranking list.
		this.adapter = new PortfolioDetailAdapter(this, portfolio.getRankings(), this.settings);

		this.stockListView = (ListView) this.findViewById(R.id.list_view_portfolio_anywhere_detail);
		this.stockListView.setOnItemClickListener(this);
		this.stockListView.setAdapter(this.adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_portfolio_stock:
			Bundle bundle = new Bundle();
			// The add button passes only the portfolio code, while the edit choice below also
			// passes the ranking under "message".
			bundle.putString("portfolio_anywhere_id", this.portfolio.getCode());
			AppUtil.openActivity(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
			this.finish();
			break;

		case R.id.button_done:
			this.finish();
			
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog callback receives only the index of the chosen menu entry, so the tapped
		// row's position must be kept here.
		this.selectedPosition = position;

		StockRanking ranking = (StockRanking) this.adapter.getItem(this.selectedPosition);

		// This activity is the dialog's own listener: entry 0 edits, entry 1 removes, and any
		// other index does nothing.
		this.alertDialog = new AlertDialog.Builder(this).setTitle(ranking.getName()).setItems(
				this.getResources().getStringArray(R.array.portfolio_anywhere_menu), this).create();

		this.alertDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		StockRanking ranking = (StockRanking) this.adapter.getItem(this.selectedPosition);

		if (which == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("portfolio_anywhere_id", this.portfolio.getCode());
			bundle.putSerializable("message", ranking);
			AppUtil.openActivity(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
			this.finish();
		} else if (which == 1) {
			MWinner app = (MWinner) this.getApplication();
			// The remove URL is built from the chart settings, the portfolio code, and the stock's
			// code and status.
			this.loadingDialog.show();
			this.requestTask = new ServerRequestTask(this);
			this.requestTask.execute(new String[] { "44",
					ApiUrls.getRemoveStockUrl(app.getChartSettings(), this.portfolio.getCode(), ranking.getCode(), ranking.getStatus()) });
		}
	}

	/**
	 * For "44" the trimmed reply is parsed as an integer: a positive value gives [1], while null,
	 * zero or a negative value gives [0]. For example, " 2\n" gives [1]. Any other request code
	 * returns null.
	 */
	@Override
	public final List loadItems(String requestCode, String data) {
		List rtn = null;

		if (requestCode.equals("44")) {
			rtn = new Vector();
			if ((data != null) && (Integer.parseInt(data.trim()) > 0)) {
				rtn.add(Integer.valueOf(1));
			} else {
				rtn.add(Integer.valueOf(0));
			}
		}

		return rtn;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onDataReceived(String requestCode, List data) {
		// The screen finishes on "44" whether the list holds 1 or 0.
		if (requestCode.equals("44")) {
			this.finish();
		}
	}
}
