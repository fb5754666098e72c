/*
 * Binds TradeQuote items as holding rows with buy and sell buttons that report to one
 * caller-supplied listener. Each button is tagged with its row position on every bind, so the
 * listener can find the item from the tag and the action from the view id. Market value is last
 * price times held quantity, and both buttons are disabled when the change field reads "-". The
 * sign of the percent field picks arrow icons and price colour from ThemeResourceIds, indexed by
 * the theme and up/down settings.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.ConstantsHolder;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.TradeQuote;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.List;

public final class PortfolioStockAdapter extends ArrayAdapter {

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
	 * Shared by the buy and sell buttons of every row.
	 */
	private View.OnClickListener clickListener;

	public PortfolioStockAdapter(Context context, List<TradeQuote> data, UserSettings settings, View.OnClickListener clickListener) {
		super(context, 0, data);
		this.inflater = LayoutInflater.from(context);
		this.market = settings.getLanguage();
		this.colorScheme = settings.getTheme();
		this.arrowStyle = settings.getUpDownColor();
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are attached only on inflation; any non-null recycled view is reused without
		// an id check.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.enterprise_list_item_portfolio_stock, parent, false);
			convertView.findViewById(R.id.button_portfolio_buy).setOnClickListener(clickListener);
			convertView.findViewById(R.id.button_portfolio_sell).setOnClickListener(clickListener);
		}

		View buyButton = convertView.findViewById(R.id.button_portfolio_buy);
		// Tags are refreshed on every bind because recycled views move between positions.
		buyButton.setTag(position);

		View saleButton = convertView.findViewById(R.id.button_portfolio_sell);
		saleButton.setTag(position);

		TradeQuote data = (TradeQuote) getItem(position);

		((TextView) convertView.findViewById(R.id.text_view_name)).setText(data.getCode());

		TextView tvSymbol = ((TextView) convertView.findViewById(R.id.text_view_symbol));

		if (data.getName() != null) {
			tvSymbol.setText(data.getName().trim());
		}

		((TextView) convertView.findViewById(R.id.text_view_quantity)).setText(ConstantsHolder.integerFormat.format(data.getVolume()));

		((TextView) convertView.findViewById(R.id.text_view_available_quantity)).setText(ConstantsHolder.integerFormat.format(data.getAmount()));

		TextView tvMarketValue = (TextView) convertView.findViewById(R.id.text_view_portfolio_market_value);
		// A bid that fails to parse, such as "-" or null, leaves 0.0f.
		float bid = 0.0f;
		try {
			bid = Float.parseFloat(data.getBid());
		} catch (Exception e) {}
		// A change string of "-" marks a missing price: market value shows "-" and both buttons
		// are disabled. Otherwise, e.g., bid 12.5 with volume 400 gives 5000, and the buttons are
		// re-enabled in case the recycled row was disabled.
		if (data.getAsk().equals("-")) {
			tvMarketValue.setText("-");

			// Disable while there is no price
			buyButton.setEnabled(false);
			saleButton.setEnabled(false);

			data.getNote();
		} else {
			tvMarketValue.setText(ConstantsHolder.integerFormat.format(bid * data.getVolume()));

			buyButton.setEnabled(true);
			saleButton.setEnabled(true);
		}

		TextView tvLast = (TextView) convertView.findViewById(R.id.text_view_portfolio_last);
		tvLast.setText(data.getBid());

		TextView tvPriceChange = (TextView) convertView.findViewById(R.id.text_view_change);
		// Change and percent texts are prefixed with the prev string; e.g. prev "+", ask "0.25"
		// and last "1.2" give "+0.25" and "+1.2%".
		tvPriceChange.setText(data.getPrev() + data.getAsk());
		TextView tvPercentChange = (TextView) convertView.findViewById(R.id.text_view_pct_change);
		tvPercentChange.setText(data.getPrev() + data.getLast() + "%");

		ImageView ivArrow = (ImageView) convertView.findViewById(R.id.image_view_price_arrow);
		View changeLayout = convertView.findViewById(R.id.layout_change);
		// A positive percent gives the up background, arrow and greenRed colour; a negative one
		// the down set and redGreen colour; zero gives the gray background, a cleared arrow image
		// and the theme foreground colour.
		if (data.getPercent() > 0) {
			changeLayout.setBackgroundResource(ThemeResourceIds.watchListArrowUpIcons[arrowStyle]);
			ivArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[arrowStyle]);
			tvLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorScheme][arrowStyle]));
		} else if (data.getPercent() < 0) {
			changeLayout.setBackgroundResource(ThemeResourceIds.watchListArrowDownIcons[arrowStyle]);
			ivArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[arrowStyle]);
			tvLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorScheme][arrowStyle]));
		} else {
			changeLayout.setBackgroundResource(R.drawable.watch_list_arrow_gray);
			ivArrow.setImageDrawable(null);
			tvLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[colorScheme]));
		}

		return convertView;
	}
}
