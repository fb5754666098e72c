/*
 * Binds QuoteDetail items into forex rows of description, last-update text, bid, ask, low and
 * high. The bid comes from the note field and the ask from the remark field. Each is cut into an
 * integer part ending with the decimal point and a decimal part after it, so the two parts fill
 * separate views.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.QuoteDetail;
import com.valletro.getn.R;

import java.util.List;

public final class ForexAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public ForexAdapter(Context context, List<QuoteDetail> data) {
		super(context, 0, data);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if its root carries this layout's id.
		if (convertView == null || convertView.getId() != R.id.layout_list_item_forex) {
			convertView = inflater.inflate(R.layout.list_item_forex, parent, false);
		}

		// For a note of "7.8456" the integer view gets "7." and the decimal view "8456"; with no
		// point, indexOf returns -1, so the integer view gets "" and the decimal view the whole
		// string.
		QuoteDetail data = (QuoteDetail) getItem(position);
		((TextView) convertView.findViewById(R.id.forex_desp)).setText(data.getValue());

		((TextView) convertView.findViewById(R.id.forex_lastupdate)).setText(data.getUnit());

		((TextView) convertView.findViewById(R.id.forex_bid_integer)).setText(data.getNote().substring(0, data.getNote().indexOf(".") + 1));

		((TextView) convertView.findViewById(R.id.forex_bid_decimal)).setText(data.getNote().substring(data.getNote().indexOf(".") + 1));

		((TextView) convertView.findViewById(R.id.forex_ask_integer)).setText(data.getRemark().substring(0, data.getRemark().indexOf(".") + 1));

		((TextView) convertView.findViewById(R.id.forex_ask_decimal)).setText(data.getRemark().substring(data.getRemark().indexOf(".") + 1));

		((TextView) convertView.findViewById(R.id.forex_low)).setText(data.getExtra());

		((TextView) convertView.findViewById(R.id.forex_high)).setText(data.getTag());

		return convertView;
	}
}
