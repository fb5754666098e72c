package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.model.MenuItem2;
import com.valletro.getn.R;

import java.util.List;

/**
 * Menu rows that use a string resource title, or a label when the title resource is -1.
 */
public final class NewsMenuAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private int fallbackTitle;
	private int layoutId;

	/**
	 * Constructor.
	 * 
	 * @param context the context
	 * @param items the array list which contains MenuItem2 array
	 * @param layoutId The resource ID for a layout file containing a TextView to use when instantiating views.
	 */
	public NewsMenuAdapter(Context context, List<MenuItem2> items, int layoutId) {
		super(context, 0, items);
		this.inflater = LayoutInflater.from(context);
		// With -1 there is no fallback title; fallbackTitle is only stored here and never read in
		// getView.
		this.fallbackTitle = -1;
		this.layoutId = layoutId;
	}

	/**
	 * Constructor.
	 * 
	 * @param context the context
	 * @param fallbackTitle the fallback title of an item
	 * @param items the array list which contains MenuItem2 array
	 */
	public NewsMenuAdapter(Context context, int fallbackTitle, List<MenuItem2> items) {
		super(context, 0, items);
		this.inflater = LayoutInflater.from(context);
		this.fallbackTitle = fallbackTitle;
		this.layoutId = R.layout.list_item_news_menu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are not checked by id, so all rows must use the same layoutId and it must
		// contain every view looked up below.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}

		MenuItem2 data = (MenuItem2) getItem(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.text_view_title);
		// A title resource of -1 means use the plain label instead.
		if (data.getTitleRes() == -1) {
			tvTitle.setText(data.getLabel());
		} else {
			tvTitle.setText(getContext().getString(data.getTitleRes()));
		}


		((ImageView) convertView.findViewById(R.id.image_view_menu_icon)).setImageResource(data.getIconRes());

		// Hide the new news flag
		convertView.findViewById(R.id.image_view_new_news_icon).setVisibility(View.INVISIBLE);

		// Show/Hide free real-time quotes icon
		if (data.isHidden()) {
			// The hidden flag controls the free real-time icon: when set, the icon is shown.
			convertView.findViewById(R.id.image_view_free_real_time).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.image_view_free_real_time).setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
