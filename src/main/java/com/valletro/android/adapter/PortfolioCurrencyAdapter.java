/*
 * Binds LabeledValue items as per-currency portfolio rows, showing the label as the currency name,
 * the value as net cash balance and the unit as the current available amount. The available amount
 * and its label are made visible only after showAvailable has been called.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.LabeledValue;
import com.valletro.getn.R;

import java.util.List;

public final class PortfolioCurrencyAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	/**
	 * Set only through showAvailable; no method here sets it back to false.
	 */
	private boolean availableVisible = false;

	public PortfolioCurrencyAdapter(Context context, List<LabeledValue> labeledValues) {
		super(context, 0, labeledValues);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Show current available.
	 */
	public void showAvailable() {
		// Affects rows bound afterwards; rows already on screen change when they are rebound.
		availableVisible = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.enterprise_list_item_portfolio_currency, parent, false);
		}

		LabeledValue data = (LabeledValue) getItem(position);

		TextView tvCurrencyName = (TextView) convertView.findViewById(R.id.text_view_currency_name);
		tvCurrencyName.setText(data.getLabel());
		TextView tvNetCashBalance = (TextView) convertView.findViewById(R.id.text_view_currancy_net_cash_balance);
		tvNetCashBalance.setText(data.getValue());
		// Current available value
		TextView tvCurrentAvailable = (TextView) convertView.findViewById(R.id.text_view_current_available);
		TextView tvCurrentAvailableLabel = (TextView) convertView.findViewById(R.id.text_view_current_available_label);
		// When the flag is false the visibility is left untouched, so the views keep whatever the
		// layout or a recycled row gave them.
		if (availableVisible) {
			tvCurrentAvailable.setVisibility(View.VISIBLE);
			tvCurrentAvailableLabel.setVisibility(View.VISIBLE);
		}
		// The text is set even while the view may be hidden, so rows rebound after showAvailable
		// display current values.
		tvCurrentAvailable.setText(data.getUnit());
		return convertView;
	}
}
