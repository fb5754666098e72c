/*
 * Binds IndexQuote entries to a two-part row layout and supports text search through
 * AhShareFilter, which reads and replaces this adapter's package-visible items, originalItems and
 * lock. Each row's three colour groups are chosen separately from the signs of getLastValue,
 * getPriceChangeValue and getChangeRateValue, looked up in ThemeResourceIds tables indexed by the
 * theme and up/down colour settings. Add, insert, remove and clear all run under lock, which the
 * filter also holds while copying lists. The filter copies items into originalItems only once, on
 * its first pass, so every later query filters that snapshot. Its publishResults clears this
 * adapter, re-adds each match through addItem and then notifies the list.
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
import com.valletro.android.model.IndexQuote;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.ArrayList;
import java.util.List;

public final class AhShareAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private int themeIndex;
    private int colorIndex;
    private int decimals;
    private AhShareFilter filter;
    /**
     * The same list handed to the superclass; AhShareFilter copies it into originalItems on its
     * first pass and later points this field at each filtered result.
     */
    List items;
    /**
     * Shared monitor for list changes here and for the list copies AhShareFilter makes, so a copy
     * is not taken while an add or remove is under way.
     */
    final Object lock = new Object();
    /**
     * Stays null until the first filter pass; after that it holds the snapshot that every query,
     * including an empty one, is matched against.
     */
    ArrayList originalItems;

    public AhShareAdapter(Context context, List items, UserSettings s, View.OnClickListener l) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        decimals = s.getLanguage();
        themeIndex = s.getTheme();
        // colorIndex is the second index into the green/red and red/green tables, and themeIndex
        // is the first, so both must stay within those tables' bounds.
        colorIndex = s.getUpDownColor();
        this.items = items;
        clickListener = l;
    }

    public void addItem(IndexQuote quote) {
        synchronized (lock) {
            super.add(quote);
        }
    }

    /**
     * Routes every add through addItem so it takes the lock; anything that is not an IndexQuote
     * fails the cast with a ClassCastException.
     */
    @Override
    public void add(Object quote) {
        addItem((IndexQuote) quote);
    }

    /**
     * Runs under lock because AhShareFilter.publishResults calls this before re-adding the
     * filtered items.
     */
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    /**
     * Created lazily once and then reused, so every query goes through the same filter and its
     * originalItems snapshot.
     */
    public Filter getFilter() {
        if (null == filter) {
            filter = new AhShareFilter(this);
        }
        return filter;
    }

    public View getView(int position, View v, ViewGroup parent) {
        // A convertView is reused only when its root carries this row's id; otherwise a fresh row
        // is inflated. The click listener is attached only at inflation because recycled rows keep
        // it.
        if (v == null || v.getId() != R.id.layout_list_item_a_h) {
            v = inflater.inflate(R.layout.list_item_a_h, parent, false);
            v.findViewById(R.id.layout_h_share).setOnClickListener(clickListener);
        }

        IndexQuote item = (IndexQuote) getItem(position);

        // The tag is reset on every bind so that the shared click listener can read the current
        // row's code, not the code of the row the view was first built for.
        v.findViewById(R.id.layout_h_share).setTag(item.getCode());

        ((TextView) v.findViewById(R.id.text_view_desp)).setText(item.getLastUpdate());

        TextView tvPremium = ((TextView) v.findViewById(R.id.text_view_premium));
        // Sign and value are joined as text, for example "+" and "12.30" give "+12.30".
        tvPremium.setText(item.getLastSign() + item.getLastPrice());
        // A positive last value uses the green/red table, a negative one the red/green table, and
        // exactly zero the theme's plain foreground colour.
        if (item.getLastValue() > 0) {
            tvPremium.setTextColor(v.getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
        } else if (item.getLastValue() < 0) {
            tvPremium.setTextColor(v.getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
        } else {
            tvPremium.setTextColor(v.getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
        }

        ((TextView) v.findViewById(R.id.text_view_h_share)).setText(item.getCode());
        TextView tvHSharePrice = ((TextView) v.findViewById(R.id.text_view_h_share_price));
        tvHSharePrice.setText(item.getMarket());
        TextView tvHShareChange = ((TextView) v.findViewById(R.id.text_view_h_share_change));
        tvHShareChange.setText(item.getPriceChangeSign() + item.getPriceChange());
        TextView tvHSharePercent = ((TextView) v.findViewById(R.id.text_view_h_share_pct_change));
        tvHSharePercent.setText(item.getPriceChangeSign() + item.getHigh());

        ((TextView) v.findViewById(R.id.text_view_a_share)).setText(item.getName());
        TextView tvAShareTurnover = ((TextView) v.findViewById(R.id.text_view_a_share_price));
        tvAShareTurnover.setText(item.getTurnover());
        TextView tvAShareChange = ((TextView) v.findViewById(R.id.text_view_a_share_change));
        tvAShareChange.setText(item.getChangeRateSign() + item.getChangeRate());
        TextView tvAShareRate = ((TextView) v.findViewById(R.id.text_view_a_share_pct_change));
        tvAShareRate.setText(item.getChangeRateSign() + item.getLow());

        // The three H-share views are coloured together from getPriceChangeValue, independently of
        // the premium colour above.
        if (item.getPriceChangeValue() > 0) {
            tvHSharePrice.setTextColor(v.getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
            tvHShareChange.setTextColor(v.getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
            tvHSharePercent.setTextColor(v.getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
        } else if (item.getPriceChangeValue() < 0) {
            tvHSharePrice.setTextColor(v.getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
            tvHShareChange.setTextColor(v.getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
            tvHSharePercent.setTextColor(v.getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
        } else {
            tvHSharePrice.setTextColor(v.getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
            tvHShareChange.setTextColor(v.getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
            tvHSharePercent.setTextColor(v.getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
        }

        // The three A-share views follow getChangeRateValue by the same rule: above zero, below
        // zero, or exactly zero.
        if (item.getChangeRateValue() > 0) {
            tvAShareTurnover.setTextColor(v.getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
            tvAShareChange.setTextColor(v.getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
            tvAShareRate.setTextColor(v.getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
        } else if (item.getChangeRateValue() < 0) {
            tvAShareTurnover.setTextColor(v.getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
            tvAShareChange.setTextColor(v.getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
            tvAShareRate.setTextColor(v.getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
        } else {
            tvAShareTurnover.setTextColor(v.getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
            tvAShareChange.setTextColor(v.getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
            tvAShareRate.setTextColor(v.getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
        }

        return v;
    }

    /**
     * Same lock as add and clear, so the filter never copies items halfway through an insert.
     */
    @Override
    public void insert(Object quote, int position) {
        synchronized (lock) {
            super.insert(quote, position);
        }
    }

    /**
     * Removal also holds the lock, keeping all list changes serialized with the filter's copies.
     */
    @Override
    public void remove(Object quote) {
        synchronized (lock) {
            super.remove(quote);
        }
    }
}
