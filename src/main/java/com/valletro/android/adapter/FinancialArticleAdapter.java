/*
 * Binds CompanyNews items into rows of headline, content and source text, inflating the row layout
 * only when no view is offered for reuse.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.CompanyNews;
import com.valletro.getn.R;

import java.util.List;

public final class FinancialArticleAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public FinancialArticleAdapter(Context context, List<CompanyNews> companyNewsList) {
		super(context, 0, companyNewsList);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any non-null recycled view is reused without checking its layout id.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_financial_article, parent, false);
		}

		// The adapter is raw, so each item is cast back to CompanyNews; the source string is what
		// fills the time-stamp view.
		CompanyNews data = (CompanyNews) getItem(position);

		((TextView) convertView.findViewById(R.id.text_view_title)).setText(data.getHeadline());

		((TextView) convertView.findViewById(R.id.text_view_content)).setText(data.getContent());

		((TextView) convertView.findViewById(R.id.text_view_time_stamp)).setText(data.getSource());

		return convertView;
	}
}
