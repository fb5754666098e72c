/*
 * Binds StockDetail2 items as order-status rows, mapping the model's fields to order data. The
 * halted flag picks the buy or sell icon, board gives the status text and index its colour. Weight
 * is the price, lot size the ordered quantity and rank the executed quantity. Symbol, exchange and
 * ISIN fill the order number, date and time, and the outstanding quantity is derived as ordered
 * minus executed.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.model.StockDetail2;
import com.valletro.getn.R;

import java.util.List;

public final class OrderStatusAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public OrderStatusAdapter(Context context, List<StockDetail2> datas) {
		super(context, 0, datas);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any non-null recycled view is reused without an id check.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.enterprise_list_item_order_status, parent, false);
		}

		StockDetail2 data = (StockDetail2) getItem(position);

		((ImageView) convertView.findViewById(R.id.image_view_buy_sell)).setImageResource(data.isHalted() ? R.drawable.enterprise_order_status_buy : R.drawable.enterprise_order_status_sell);
		
		TextView tvStatus = ((TextView) convertView.findViewById(R.id.text_view_status));
		tvStatus.setText(data.getBoard());
		// The index value goes straight to setTextColor, so it is taken as a packed ARGB colour,
		// not a resource id.
		tvStatus.setTextColor(data.getIndex());
		((TextView) convertView.findViewById(R.id.text_view_name)).setText(data.getName());
		TextView tvSymbol = ((TextView) convertView.findViewById(R.id.text_view_symbol));
		// When sector is null the symbol view is not cleared, so a recycled row keeps the previous
		// item's symbol.
		if (data.getSector() != null) {
			tvSymbol.setText(data.getSector().trim());
		}
		((TextView) convertView.findViewById(R.id.text_view_order_status_price)).setText(AppUtil.formatDecimal(data.getWeight(), "0.000"));
		((TextView) convertView.findViewById(R.id.text_view_order_status_quantity)).setText(ConstantsHolder.integerFormat.format(data.getLotSize()));
		((TextView) convertView.findViewById(R.id.text_view_order_status_executed_qty)).setText(ConstantsHolder.integerFormat.format(data.getRank()));
		((TextView) convertView.findViewById(R.id.text_view_order_status_o_s_qty)).setText(ConstantsHolder.integerFormat.format(data.getLotSize() - data.getRank()));
		((TextView) convertView.findViewById(R.id.text_view_order_status_order_no)).setText(data.getSymbol());
		((TextView) convertView.findViewById(R.id.text_view_order_status_date)).setText(data.getExchange());
		((TextView) convertView.findViewById(R.id.text_view_order_status_time)).setText(data.getIsin());

		// Outstanding quantity above is lot size minus rank, e.g. 1000 ordered with 400 executed
		// shows 600; the price uses the pattern "0.000".
		return convertView;
	}
}
