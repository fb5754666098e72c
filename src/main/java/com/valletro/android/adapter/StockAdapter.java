/*
 * Binds StockQuote2 entries to watch-list rows showing name, code, last price, change and
 * percentage change. Bid, ask, volume and turnover are also filled when the inflated layout has
 * those views. An arrow background and the price colour follow the sign of getPriceChange, using
 * theme and up/down colour indices taken from UserSettings. Volume and turnover are either shown
 * as given or parsed and formatted through AppUtil.formatAmount, depending on the item's data
 * type.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.List;

public final class StockAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private int themeIndex;
    private int colorIndex;
    private int decimals;

    public StockAdapter(Context context, List items, UserSettings s) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        decimals = s.getLanguage();
        themeIndex = s.getTheme();
        colorIndex = s.getUpDownColor();
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is bound only when its root id is this stock row; otherwise a new row is
        // inflated.
        if (null == view || view.getId() != R.id.layout_list_item_stock) {
            view = inflater.inflate(R.layout.list_item_stock, parent, false);
        }

        StockQuote2 item = (StockQuote2) getItem(position);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(item.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(item.getStockCode());

        TextView tv = (TextView) view.findViewById(R.id.text_view_last);
        tv.setText(item.getPrice());
        ((TextView) view.findViewById(R.id.text_view_change)).setText(item.getChangeSign() + item.getChangeText());
        TextView tvPctChange = (TextView) view.findViewById(R.id.text_view_pct_change);
        // An empty percentage string shows "N/A" without sign or "%"; otherwise, for example, sign
        // "-" and "0.85" give "-0.85%".
        if (item.getChangePercentText().equals("")) {
            tvPctChange.setText("N/A");
        } else {
            tvPctChange.setText(item.getChangeSign() + item.getChangePercentText() + "%");
        }

        // Not every layout has these text views, so check first
        TextView bid = (TextView) view.findViewById(R.id.text_view_bid);
        // When the bid view is missing, ask, volume and turnover are skipped too, since they are
        // assumed to come together.
        if (null != bid) {
            bid.setText(item.getLowPrice());
            ((TextView) view.findViewById(R.id.text_view_ask)).setText(item.getHighPrice());
            // Data type 2 shows volume and turnover as raw strings; any other type parses them
            // with Double.parseDouble, so a non-numeric value there throws NumberFormatException
            // during binding.
            if (item.getDataType() == 2) {
                ((TextView) view.findViewById(R.id.text_view_vol)).setText(item.getVolume());
                ((TextView) view.findViewById(R.id.text_view_turnover)).setText(item.getAmount());
            } else {
                ((TextView) view.findViewById(R.id.text_view_vol)).setText(AppUtil.formatAmount(decimals, Double.parseDouble(item.getVolume()), "0.00", getContext()));
                ((TextView) view.findViewById(R.id.text_view_turnover)).setText(AppUtil.formatAmount(decimals, Double.parseDouble(item.getAmount()), "0.00", getContext()));
            }
        }

        View layout = view.findViewById(R.id.layout_change);
        // Up and down choose both an arrow drawable indexed by colorIndex alone and a text colour
        // indexed by theme and colour; zero falls back to a grey arrow and the theme's foreground
        // colour.
        if (item.getPriceChange() > 0) {
            layout.setBackgroundResource(ThemeResourceIds.watchListArrowUpIcons[colorIndex]);
            tv.setTextColor(view.getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
        } else if (item.getPriceChange() < 0) {
            layout.setBackgroundResource(ThemeResourceIds.watchListArrowDownIcons[colorIndex]);
            tv.setTextColor(view.getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
        } else {
            layout.setBackgroundResource(R.drawable.watch_list_arrow_gray);
            tv.setTextColor(view.getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
        }

        return view;
    }

}
