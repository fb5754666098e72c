/*
 * Lets a signed-in user name a new portfolio, creates it on the server, and then moves straight on
 * to adding stocks to it. A tap on the add layout sends request "42" through ServerRequestTask
 * with the encoded name. loadItems turns the server reply into a one-element flag list and keeps
 * the returned id in portfolioId. onDataReceived reads that flag for the same request code and, on
 * success, hands the id to the add-stock screen.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.getn.R;

import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereAddPortfolioActivity extends BaseActivity
		implements View.OnClickListener {
	private EditText portfolioNameInput;
	private View addPortfolioLayout;
	/**
	 * Id from the create reply. loadItems writes it and onDataReceived passes it on under
	 * "portfolio_anywhere_id".
	 */
	private String portfolioId;
	
	@Override
	public final List loadItems(String requestCode, String result) {
		List<Integer> list = null;
		
		if (requestCode.equals("42")) {
			list = new Vector<Integer>();
			
			// Only a positive integer reply counts as success. For example, " 17 " is trimmed to
			// "17", stored as the id and flagged 1, while a null, zero or negative reply gives 0.
			if (result != null && Integer.parseInt(result.trim()) > 0) {
				portfolioId = result.trim();
				list.add(1);
			} else {
				list.add(0);
			}
		}
		
		return list;
	}
	
	@Override
	public final void onDataReceived(String requestCode, List items) {
		if (requestCode.equals("42")) {
			// A flag of 0 leaves the user on this screen with nothing shown.
			if (items != null && ((Integer) items.get(0)) == 1) {
				Bundle bundle = new Bundle();
				
				bundle.putString("portfolio_anywhere_id", portfolioId);
				AppUtil.openActivity(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
				this.finish();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_add_portfolio:
			// The name is trimmed before encoding, so a name made only of spaces counts as blank
			// and shows the hint dialog instead of sending a request.
			String name = URLEncoder.encode(portfolioNameInput.getText().toString().trim());
			
			if (name.equals("")) {
				alertDialog = AppUtil.buildDialog(
						this, this.getString(R.string.portfolio_anywhere_add_portfolio_hint), 
						this.getString(R.string.ok), 
						(DialogInterface.OnClickListener) null);
				alertDialog.show();
			} else {
				MWinner winner = (MWinner) this.getApplication();
				
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[] {
						"42", 
						ApiUrls.getCreatePortfolioUrl(winner.getChartSettings(), name)});
			}
			break;
		case R.id.button_done:
			this.finish();
		default:
			super.onClick(view);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		MWinner winner = (MWinner) this.getApplication();
		
		// Without a session the layout is never set, so the view fields stay null.
		if (winner.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			//Set content view
			setContentView(R.layout.portfolio_anywhere_add_portfolio);
			super.initViews();
			
			portfolioNameInput = (EditText) this.findViewById(R.id.edit_text_portfolio_name);
			addPortfolioLayout = this.findViewById(R.id.layout_add_portfolio);
			addPortfolioLayout.setOnClickListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
