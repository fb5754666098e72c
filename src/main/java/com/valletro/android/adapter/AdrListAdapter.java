/*
 * Renders StockQuote rows in a quote layout with three blocks: a premium line, an H share block
 * and a U share block. Each block is coloured by the sign of one numeric value from the quote,
 * using theme colour tables indexed by settings read once at construction. The overridden add,
 * insert, remove and clear all call the inherited ArrayAdapter operation while holding this
 * adapter's own lock. getFilter hands out one ListSearchFilter, created on first use and bound to
 * this adapter.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.StockQuote;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.ArrayList;
import java.util.List;

public final class AdrListAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    /**
     * Copied from the language setting and not read by getView.
     */
    private int themeIndex;
    /**
     * First index into the theme colour tables and into themeForegroundColors. It is taken from
     * settings.getTheme() once, so a later settings change reaches the rows only when a new
     * adapter is built.
     */
    private int colorRow;
    /**
     * Second index into greenRedThemeColors and redGreenThemeColors, taken once from the up/down
     * colour preference.
     */
    private int colorColumn;
    List itemList;
    private View.OnClickListener shareClickListener;
    ArrayList items;
    /**
     * Monitor held by the overridden mutators, so calls through add, insert, remove and clear on
     * this adapter run one at a time.
     */
    final Object lock = new Object();
    
    private ListSearchFilter filter;

	/**
	 * Resource id 0 is passed because getView inflates its own row layout. The same list backs the
	 * ArrayAdapter and is also kept in itemList.
	 */
	public AdrListAdapter(Context context, List stockQuotes, UserSettings settings, View.OnClickListener shareClickListener)
    {
        super(context, 0, stockQuotes);
        this.inflater = LayoutInflater.from(context);
        this.themeIndex = settings.getLanguage();
        this.colorRow = settings.getTheme();
        this.colorColumn = settings.getUpDownColor();
        this.itemList = stockQuotes;
        this.shareClickListener = shareClickListener;
    }
	
    /**
     * Typed entry point for adding a quote; add(Object) funnels into it.
     */
    public final void addItem(StockQuote object) {
        synchronized (this.lock) {
        	super.add(object);
        }
    }
    
    /**
     * The cast runs before anything is added, so passing an object that is not a StockQuote throws
     * ClassCastException and leaves the list unchanged.
     */
    public final void add(Object object) {
    	addItem((StockQuote) object);
    }

    public final void clear() {
        synchronized (lock) {
            super.clear();
        }
    }
    
    /**
     * After the first call, every call returns the same filter instance.
     */
    public final Filter getFilter() {
        if (filter == null) {
            filter = new ListSearchFilter(this);
        }
        return filter;
    }

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused only if its root carries this layout's id; a row of any other
		// layout is discarded. The share listener is attached only when a row is inflated, because
		// a recycled row already has it.
		if ((convertView == null) || (convertView.getId() != R.id.layout_list_item_adr))
		{
			convertView = this.inflater.inflate(R.layout.list_item_adr, parent, false);
			convertView.findViewById(R.id.layout_h_share).setOnClickListener(shareClickListener);
		}

		StockQuote stockQuote = (StockQuote) getItem(position);
		// The tag is reset on every bind so the shared click listener sees the code of the row's
		// current quote, not the quote it showed before it was recycled.
		convertView.findViewById(R.id.layout_h_share).setTag(stockQuote.getCode());

		// premium
		((TextView) convertView.findViewById(R.id.text_view_desp)).setText(stockQuote.getLastUpdate());
		TextView textViewPremium = (TextView) convertView.findViewById(R.id.text_view_premium);
		textViewPremium.setText(stockQuote.getLastSign() + stockQuote.getLastPrice());
		// Positive getLastValue picks greenRedThemeColors[colorRow][colorColumn], negative picks
		// redGreenThemeColors, and zero falls back to the theme foreground. For example, with
		// colorRow 1, colorColumn 0 and a value of 2.5, the premium text takes
		// greenRedThemeColors[1][0].
		if (stockQuote.getLastValue() > 0)
			textViewPremium.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
		else if (stockQuote.getLastValue() < 0)
			textViewPremium.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
		else
			textViewPremium.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));

		// h share info
		((TextView) convertView.findViewById(R.id.text_view_h_share)).setText(stockQuote.getCode());
		TextView textViewHSharePrice = (TextView) convertView.findViewById(R.id.text_view_h_share_price);
		// Shows getMarket, while the colour of this view comes from the sign of
		// getPriceChangeValue further down.
		textViewHSharePrice.setText(stockQuote.getMarket());
		TextView textViewHSharePctChange = (TextView) convertView.findViewById(R.id.text_view_h_share_pct_change);
		textViewHSharePctChange.setText(stockQuote.getPriceChangeSign() + stockQuote.getPriceChange());
		TextView textViewConversionRatio = (TextView) convertView.findViewById(R.id.text_view_conversion_ratio);
		textViewConversionRatio.setText(stockQuote.getExtraInfo());
		// The conversion ratio never depends on a sign; it always takes the theme foreground
		// colour.
		textViewConversionRatio.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));

		// u share info
		((TextView) convertView.findViewById(R.id.text_view_u_share)).setText(stockQuote.getName());
		TextView textViewUSharePrice = (TextView) convertView.findViewById(R.id.text_view_u_share_price);
		textViewUSharePrice.setText(stockQuote.getVolume());
		TextView textViewUPctChange = (TextView) convertView.findViewById(R.id.text_view_u_pct_change);
		textViewUPctChange.setText(stockQuote.getChangeRateSign() + stockQuote.getChangeRate());
		TextView textViewUSharePriceHkd = (TextView) convertView.findViewById(R.id.text_view_u_share_price_hkd);
		textViewUSharePriceHkd.setText(stockQuote.getTurnover());

		// Both H share views get the same colour, chosen by the same three-way sign rule as the
		// premium line.
		if (stockQuote.getPriceChangeValue() > 0)
		{
			textViewHSharePrice.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
			textViewHSharePctChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
		}
		else if (stockQuote.getPriceChangeValue() < 0)
		{
			textViewHSharePrice.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
			textViewHSharePctChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
		}
		else
		{
			textViewHSharePrice.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));
			textViewHSharePctChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));
		}

		// The three U share views, including the turnover view, are all coloured by the sign of
		// getChangeRateValue.
		if (stockQuote.getChangeRateValue() > 0)
		{
			textViewUSharePrice.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
			textViewUPctChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
			textViewUSharePriceHkd.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
		}
		else if (stockQuote.getChangeRateValue() < 0)
		{
			textViewUSharePrice.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
			textViewUPctChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
			textViewUSharePriceHkd.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
		}
		else
		{
			textViewUSharePrice.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));
			textViewUPctChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));
			textViewUSharePriceHkd.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));
		}

		return convertView;
	}

	/**
	 * The cast happens before the lock is taken, so an object of the wrong type fails without
	 * touching the list.
	 */
	public final void insert(Object object, int index)
    {
        final StockQuote item = (StockQuote) object;
        synchronized (this.lock) {
            super.insert(item, index);
        }

    }

    /**
     * Removes under the same lock as add and insert; the object must be a StockQuote or the cast
     * throws.
     */
    public final void remove(Object object)
    {
        final StockQuote item = (StockQuote) object;
        synchronized (this.lock) {
            super.remove(item);
        }
    }
}
