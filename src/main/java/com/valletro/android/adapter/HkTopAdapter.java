/*
 * Binds StockQuote2 items into ranking rows of name, code, last price, change, percent change,
 * turnover and volume. Colours and arrow backgrounds come from ThemeResourceIds tables, indexed by
 * the theme and up/down colour settings captured in the constructor. The sign of the price change
 * picks the up, down or unchanged style. Column visibility is held in fields and applied on every
 * bind, so setColumnVisibility affects rows as they are next bound.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.List;

public final class HkTopAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private int market;
	/**
	 * Theme setting, used as the first index into the colour tables.
	 */
	private int colorScheme;
	/**
	 * Up/down colour setting, used to index the arrow tables and as the second index into the
	 * colour tables.
	 */
	private int arrowStyle;
	/**
	 * Defaults show the turnover column and hide change and volume; INVISIBLE keeps their space in
	 * the row.
	 */
	private int turnoverVisibility = View.VISIBLE;
	private int changeVisibility = View.INVISIBLE;
	private int volumeVisibility = View.INVISIBLE;

	/**
	 *
	 * @param context
	 * @param data
	 * @param settings
	 */
	public HkTopAdapter(Context context, List<StockQuote2> data, UserSettings settings) {
		super(context, 0, data);
		this.inflater = LayoutInflater.from(context);
		this.market = settings.getLanguage();
		this.colorScheme = settings.getTheme();
		this.arrowStyle = settings.getUpDownColor();
	}

	/**
	 * Set the visibility to be applied to the columns.
	 * 
	 * @param turnoverVisibility the visibility to be applied to the turnover column
	 * @param changeVisibility the visibility to be applied to the change column
	 * @param volVisibility the visibility to be applied to the volume column
	 */
	public void setColumnVisibility(int turnoverVisibility, int changeVisibility, int volVisibility) {
		this.turnoverVisibility = turnoverVisibility;
		this.changeVisibility = changeVisibility;
		this.volumeVisibility = volVisibility;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if its root id is this layout's.
		if (convertView == null || convertView.getId() != R.id.layout_list_item_hktop) {
			convertView = inflater.inflate(R.layout.list_item_hktop, parent, false);
		}

		StockQuote2 data = (StockQuote2) getItem(position);

		((TextView) convertView.findViewById(R.id.text_view_name)).setText(data.getSymbol());
		((TextView) convertView.findViewById(R.id.text_view_code)).setText(data.getStockCode());
		// The change texts below get the sign prepended; e.g. sign "+", change "0.25" and percent
		// "1.2" show "+0.25" and "+1.2%".
		TextView tvLast = ((TextView) convertView.findViewById(R.id.text_view_last));
		tvLast.setText(data.getPrice());
		((TextView) convertView.findViewById(R.id.text_view_change)).setText(data.getChangeSign() + data.getChangeText());
		((TextView) convertView.findViewById(R.id.text_view_pct_change)).setText(data.getChangeSign() + data.getChangePercentText() + "%");

		TextView tvTurnover = ((TextView) convertView.findViewById(R.id.text_view_turnover));
		tvTurnover.setText(data.getAmount());
		tvTurnover.setVisibility(turnoverVisibility);

		TextView tvVolume = ((TextView) convertView.findViewById(R.id.text_view_vol));
		tvVolume.setText(data.getVolume());
		tvVolume.setVisibility(volumeVisibility);

		View changeLayout = convertView.findViewById(R.id.layout_change);
		// Visibility comes from the field, but the block's background is still chosen below by
		// price direction.
		changeLayout.setVisibility(changeVisibility);
		// A positive change uses the up arrow and greenRed colours, a negative one the down arrow
		// and redGreen colours, and zero the gray arrow and theme foreground; both setting indexes
		// must lie within the table bounds.
		if (data.getPriceChange() > 0) {
			changeLayout.setBackgroundResource(ThemeResourceIds.watchListArrowUpIcons[arrowStyle]);
			tvLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorScheme][arrowStyle]));
		} else if (data.getPriceChange() < 0) {
			changeLayout.setBackgroundResource(ThemeResourceIds.watchListArrowDownIcons[arrowStyle]);
			tvLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorScheme][arrowStyle]));
		} else {
			changeLayout.setBackgroundResource(R.drawable.watch_list_arrow_gray);
			tvLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[colorScheme]));
		}

		return convertView;
	}
}
