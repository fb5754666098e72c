/*
 * Binds each StockQuote2 in the list to a list_item_indices row, showing symbol, price, signed
 * change, signed percent change and a text built from the ask and bid prices. Theme and up/down
 * color choices are read once from UserSettings in the constructor. Arrow and column visibility
 * live in fields that every getView call applies, so setVisibilities only affects rows bound after
 * it. The two change texts are colored by the sign of the price change, using the ThemeResourceIds
 * tables.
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

public final class IndicesAdapter extends ArrayAdapter {
    
    private LayoutInflater inflater;
    
    private boolean hideArrow;
    /**
     * Visibility constant applied to the ask-bid text on every bound row; it starts INVISIBLE
     * until setVisibilities changes it.
     */
    private int hlVisibility = View.INVISIBLE;
    /**
     * Visibility constant applied to both change texts; it starts VISIBLE.
     */
    private int changeVisibility = View.VISIBLE;
    private int typeIndex;
    /**
     * Row index into the ThemeResourceIds color tables, taken from UserSettings.getTheme.
     */
    private int themeIndex;
    /**
     * Column index into the two-level color tables, taken from UserSettings.getUpDownColor; it
     * picks which up/down color pair is used.
     */
    private int colorIndex;

    public IndicesAdapter(Context context, List data, UserSettings userSettings, boolean hideArrow) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
        typeIndex = userSettings.getLanguage();
        themeIndex = userSettings.getTheme();
        colorIndex = userSettings.getUpDownColor();
        this.hideArrow = hideArrow;
    }
    
    /**
     * Only stores the values; rows already on screen keep their old visibility until the list
     * redraws them, for example after notifyDataSetChanged.
     */
    public final void setVisibilities(int hlVisibility, int changeVisibility) {
        this.hlVisibility = hlVisibility;
        this.changeVisibility = changeVisibility;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its root id matches this row layout, so the
        // findViewById calls below always find the expected children.
        if (convertView == null
                    || convertView.getId() != R.id.layout_list_item_indices) {
            convertView = inflater.inflate(R.layout.list_item_indices, parent, false);
        }
        // The adapter is raw, so getItem returns Object; every item must be a StockQuote2 or this
        // cast throws ClassCastException.
        StockQuote2 item = (StockQuote2)getItem(position);

        // Both branches set visibility because a recycled row may still carry the state from an
        // earlier binding.
        if (hideArrow) {
            convertView.findViewById(R.id.image_view_arrow).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.image_view_arrow).setVisibility(View.VISIBLE);
        }
        
        ((TextView) convertView.findViewById(R.id.text_view_name)).setText(item.getSymbol());
        ((TextView) convertView.findViewById(R.id.text_view_last)).setText(item.getPrice());

        TextView change = ((TextView) convertView.findViewById(R.id.text_view_change));
        // The sign is prepended separately, so sign "+" and change text "12.5" show "+12.5".
        change.setText(item.getChangeSign() + item.getChangeText());
        
        
        TextView pctChange = ((TextView) convertView.findViewById(R.id.text_view_pct_change));
        // Wrapped in parentheses with a percent suffix: sign "-" and "0.8" show "(-0.8%)".
        pctChange.setText("(" + item.getChangeSign() + item.getChangePercentText() + "%)");
        
        
        change.setVisibility(changeVisibility);
        pctChange.setVisibility(changeVisibility);
        
        // A positive change uses greenRedThemeColors, a negative one redGreenThemeColors, and zero
        // the theme's plain foreground color; both change texts always get the same color.
        if (item.getPriceChange() > 0) {
            change.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
            pctChange.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
        } else if (item.getPriceChange() < 0) {
        	change.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
        	pctChange.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
        } else {
        	change.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.themeForegroundColors[themeIndex]));
        	pctChange.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.themeForegroundColors[themeIndex]));
        }

        TextView hl = ((TextView) convertView.findViewById(R.id.text_view_hl));
        // Joins ask price and bid price with a dash, so ask "10.2" and bid "10.1" show
        // "10.2-10.1".
        hl.setText(item.getAskPrice()  + "-" + item.getBidPrice());
        hl.setVisibility(hlVisibility);
        
        return convertView;
    }
}
