/*
 * Binds QuoteSummary items as fund-transfer history rows. It reads the transaction type from the
 * market field, the approval status from high, the currency from name, the amount from ratio and
 * the creation time from low. All binding runs in one try block that discards any exception. A
 * failing step therefore leaves the rest of that row unset, showing whatever a recycled view held.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.model.QuoteSummary;
import com.valletro.getn.R;

import java.util.List;

public final class FundHistoryAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public FundHistoryAdapter(Context context, List<QuoteSummary> quoteSummaries) {
		super(context, 0, quoteSummaries);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_fund_history, parent, false);
		}

		QuoteSummary data = (QuoteSummary) getItem(position);
		// Steps run in order, so an exception in an early one, such as a null market, skips every
		// later field of the row.
		try {
			// Show Deposit or Withdraw
			TextView tvTranType = ((TextView) convertView.findViewById(R.id.text_view_tran_type));
			// Matching ignores case; a market value other than withdraw or deposit leaves the type
			// text as the recycled view had it.
			if (data.getMarket().equalsIgnoreCase("withdraw")) { // Withdraw
				tvTranType.setText(convertView.getContext().getString(R.string.enterprise_trading_withdraw));
			} else if (data.getMarket().equalsIgnoreCase("deposit")) { // Deposit
				tvTranType.setText(convertView.getContext().getString(R.string.enterprise_trading_deposit));
			}

			// Show Status
			TextView tvStatus = ((TextView) convertView.findViewById(R.id.text_view_status));
			// Status codes are case-sensitive: "N" is pending, "Y" approved and "REJ" rejected;
			// any other code leaves the text unchanged.
			if (data.getHigh().equals("N")) { // Pending
				tvStatus.setText(convertView.getContext().getString(R.string.enterprise_trading_history_pending));
			} else if (data.getHigh().equals("Y")) { // Approved
				tvStatus.setText(convertView.getContext().getString(R.string.enterprise_trading_history_approved));
			} else if (data.getHigh().equals("REJ")) { // Reject
				tvStatus.setText(convertView.getContext().getString(R.string.enterprise_trading_history_rejected));
			}
			// The same colour is applied whatever the status turned out to be.
			tvStatus.setTextColor(convertView.getContext().getResources().getColor(R.color.enterprise_order_status_wait_for_approve));
			
			// Show Currency
			((TextView) convertView.findViewById(R.id.text_view_currency)).setText(data.getName());

			// Show Amount
			((TextView) convertView.findViewById(R.id.text_view_amount)).setText(AppUtil.formatDecimal(data.getRatio().floatValue(), 2));
			
			((TextView) convertView.findViewById(R.id.text_view_create_time)).setText(data.getLow());
		} catch (Exception e) {}
		// The row is returned even when binding stopped part-way.
		return convertView;
	}
}
