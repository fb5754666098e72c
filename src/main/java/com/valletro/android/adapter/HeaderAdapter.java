/*
 * Shows section headers built from plain strings, where each item packs a header and an optional
 * last-update text separated by a semicolon.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.getn.R;

public final class HeaderAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public HeaderAdapter(Context context) {
		// Starts with no items, so rows exist only once strings are added to the adapter.
		super(context, 0);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getId() != R.id.layout_list_item_header) {
			convertView = inflater.inflate(R.layout.list_item_header, parent, false);
		}

		// "Top Gainers;10:30" shows "Top Gainers" and "10:30"; without a semicolon only the header
		// is set, and the last-update view keeps its previous text.
		String[] data = ((String) getItem(position)).split(";");
		((TextView) convertView.findViewById(R.id.text_view_header)).setText(data[0]);
		if (data.length > 1) {
			((TextView) convertView.findViewById(R.id.text_view_last_update)).setText(data[1]);
		}

		return convertView;
	}
}
