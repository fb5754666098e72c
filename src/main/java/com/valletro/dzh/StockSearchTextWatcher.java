package com.valletro.dzh;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valletro.android.ApiUrls;

/**
 * Searches stocks as the text changes and shows the result list. The text that onItemClick sets
 * for the picked stock is not searched again.
 */
final class StockSearchTextWatcher implements TextWatcher {

	final PortfolioAnywhereAddStockActivity activity;
	
	StockSearchTextWatcher(PortfolioAnywhereAddStockActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// onItemClick sets the flag before writing the picked stock's text. That one change is
		// skipped and the flag cleared, so later typing searches again.
		if (activity.stockSelected) {
			activity.stockSelected = false;
			return;
		}
		// Typing again drops the picked stock until one is picked from the new results.
		activity.selectedStock = null;
		String keyword = charSequence.toString().trim();
		// Blank or spaces-only text sends no request and leaves the list as it was.
		if (keyword.length() > 0) {
			activity.stockListLayout.setVisibility(View.VISIBLE);
			activity.requestTask = new ServerRequestTask(activity);
			activity.requestTask.execute(new String[] { "4",
					ApiUrls.getSearchUrl((MWinner) activity.getApplication(), keyword, activity.settings.getLanguage()) });
		}
	}

}
