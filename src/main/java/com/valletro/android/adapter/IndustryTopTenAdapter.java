/*
 * Binds StockQuote2 items to list_item_industry_top_ten rows: name, code, turnover, outstanding
 * units, price and several change texts. The price, change and today's percent views are looked up
 * and written only when present, so one method serves layout variants that lack those columns.
 * Colors come from ThemeResourceIds, using the theme and up/down indexes read from UserSettings at
 * construction. The sign of the price change drives the arrow background and the price and today's
 * percent colors, while the sign of the change ratio separately colors the text_view_pct_change_10
 * text.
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

public final class IndustryTopTenAdapter extends ArrayAdapter {
    
    private LayoutInflater inflater;
    private int typeIndex;
    /**
     * Row index into the ThemeResourceIds color tables, from UserSettings.getTheme.
     */
    private int themeIndex;
    /**
     * Up/down color choice from UserSettings.getUpDownColor; it indexes both the color tables and
     * the arrow icon arrays.
     */
    private int colorIndex;

    public IndustryTopTenAdapter(Context context, List data, UserSettings userSettings) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
        typeIndex = userSettings.getLanguage();
        themeIndex = userSettings.getTheme();
        colorIndex = userSettings.getUpDownColor();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only if its root id is this layout's, otherwise inflates a fresh
        // row.
        if (convertView == null
                    || convertView.getId() != R.id.layout_list_item_industry_top_ten) {
            convertView = inflater.inflate(R.layout.list_item_industry_top_ten, parent, false);
        }

        StockQuote2 item = (StockQuote2)getItem(position);

        ((TextView) convertView.findViewById(R.id.text_view_name)).setText(item.getSymbol());
        ((TextView) convertView.findViewById(R.id.text_view_code)).setText(item.getStockCode());
        ((TextView) convertView.findViewById(R.id.text_view_market_cap)).setText(
                item.getTurnover());
        ((TextView) convertView.findViewById(R.id.text_view_pe)).setText(
                item.getOutstandingUnits());
        // May be null when the inflated layout lacks this view; every later use, including the
        // coloring below, is guarded the same way.
        TextView textViewlast = ((TextView) convertView.findViewById(R.id.text_view_last));
        if (textViewlast != null) {
            textViewlast.setText(item.getPrice());
        }

        TextView textViewChg = ((TextView) convertView.findViewById(R.id.text_view_change));
        if (textViewChg != null) {
            textViewChg.setText(item.getChangeSign() + item.getChangeText());
        }

        TextView textViewPctChg = ((TextView) convertView.findViewById(R.id.text_view_pct_change));
        if (textViewPctChg != null) {
            // Unlike today's percent text below, this one carries the sign: sign "+" and "3.2"
            // show "+3.2", while the today text shows "3.2".
            textViewPctChg.setText(item.getChangeSign() + item.getChangePercentText());
        }

        TextView textViewPctChgToday = ((TextView) convertView
                .findViewById(R.id.text_view_pct_change_today));
        if (textViewPctChgToday != null) {
            textViewPctChgToday.setText(item.getChangePercentText());
        }

        TextView textViewPctChg10 = ((TextView) convertView
                .findViewById(R.id.text_view_pct_change_10));
        // Written without a null check, so the row layout must contain text_view_pct_change_10.
        textViewPctChg10.setText(item.getChangeRatioText());

        // Its background shows an up, down or gray arrow; it is looked up once and used in all
        // three branches.
        View layoutChange = convertView.findViewById(R.id.layout_change);

        // Positive change: the up-arrow drawable chosen by colorIndex alone, and colors from
        // greenRedThemeColors[themeIndex][colorIndex]; negative uses the down arrow and
        // redGreenThemeColors; zero uses the gray arrow and the theme foreground.
        if (item.getPriceChange() > 0) {
            if (layoutChange != null) {
                layoutChange.setBackgroundResource(ThemeResourceIds.watchListArrowUpIcons[colorIndex]);
            }
            if (textViewlast != null) {
                textViewlast.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
            }
            if (textViewPctChgToday != null) {
                textViewPctChgToday.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
            }
        } else if (item.getPriceChange() < 0) {
            if (layoutChange != null) {
                layoutChange.setBackgroundResource(ThemeResourceIds.watchListArrowDownIcons[colorIndex]);
            }
            if (textViewlast != null) {
                textViewlast.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
            }
            if (textViewPctChgToday != null) {
                textViewPctChgToday.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
            }
        } else {
            if (layoutChange != null) {
                layoutChange.setBackgroundResource(R.drawable.watch_list_arrow_gray);
            }
            if (textViewlast != null) {
                textViewlast.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[themeIndex]));
            }
            if (textViewPctChgToday != null) {
                textViewPctChgToday.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[themeIndex]));
            }
        }
        
        // The ratio is judged on its own, so a price change of 0.5 with a ratio of -1.2 colors the
        // price greenRed but this text redGreen.
        if (item.getChangeRatio() > 0) {
            textViewPctChg10.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
        } else if (item.getChangeRatio() < 0) {
            textViewPctChg10.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
        } else {
            textViewPctChg10.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.themeForegroundColors[themeIndex]));
        }

        return convertView;
    }
}
