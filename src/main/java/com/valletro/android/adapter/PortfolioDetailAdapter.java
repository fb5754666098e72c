/*
 * Binds StockRanking items to list_item_portfolio_anywhere_detail rows: name, code with a ".HK"
 * suffix, and many numeric columns. Theme and up/down color indexes from UserSettings pick colors
 * and icons in ThemeResourceIds. The profit text's color follows the change sign, the position
 * icon follows getPrevClose, and the arrow background follows the sign of getPrice. setItems
 * replaces the contents in one call.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.StockRanking;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.List;

public final class PortfolioDetailAdapter extends ArrayAdapter {
    
    private LayoutInflater inflater;
    private int typeIndex;
    private int themeIndex;
    private int colorIndex;

    public PortfolioDetailAdapter(Context context, List data, UserSettings userSettings) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
        typeIndex = userSettings.getLanguage();
        themeIndex = userSettings.getTheme();
        colorIndex = userSettings.getUpDownColor();
    }

    /**
     * Clears the adapter and adds the list's elements in order; an empty list leaves the adapter
     * empty.
     */
    public final void setItems(List list) {
        super.clear();
        for (Object item : list) {
            add(item);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        // Any non-null recycled view is reused without an id check, so the list must only hand
        // back rows of this layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_portfolio_anywhere_detail, parent,
            		false);
        }
        StockRanking item = (StockRanking) super.getItem(position);
        
        ((TextView) convertView.findViewById(R.id.text_view_name)).setText(item.getName());

        ((TextView) convertView.findViewById(R.id.text_view_symbol)).setText(
                item.getCode() + ".HK");
        
        ImageView imageViewPos = (ImageView) convertView.findViewById(R.id.image_view_pos);
        // A prevClose of exactly "0" takes column 0 of portfolioAnywhereIcons[colorIndex]; any
        // other text takes column 1.
        if (item.getPrevClose().equals("0") ) {
            imageViewPos.setImageResource(
                    ThemeResourceIds.portfolioAnywhereIcons[colorIndex][0]);
        } else {
            imageViewPos.setImageResource(
                    ThemeResourceIds.portfolioAnywhereIcons[colorIndex][1]);
        }
        ((TextView) convertView.findViewById(R.id.text_view_last)).setText(item.getExchange());
        ((TextView) convertView.findViewById(R.id.text_view_share)).setText(item.getOpen());
        ((TextView) convertView.findViewById(R.id.text_view_entry)).setText(item.getLow());
        ((TextView) convertView.findViewById(R.id.text_view_cost)).setText(item.getTurnover());
        ((TextView) convertView.findViewById(R.id.text_view_change)).setText(
                item.getPriceText());

        ((TextView) convertView.findViewById(R.id.text_view_pct_change)).setText(
                item.getHigh());
        
        ((TextView) convertView.findViewById(R.id.text_view_market_cap)).setText(
                item.getVolume());
        
        ((TextView) convertView.findViewById(R.id.text_view_industry)).setText(
                item.getAmount());
        TextView textViewProfit = (TextView) convertView.findViewById(R.id.text_view_profit);
        // Sign "+", change "1.2" and rate "3.5" show "+1.2/+3.5%".
        textViewProfit.setText(item.getChangeSign() + item.getChange()
                + "/" + item.getChangeSign() + item.getChangeRate() + "%");
        
        // A non-empty sign counts as a rise and uses greenRed; with an empty sign, a change
        // starting with "-" uses redGreen and anything else the foreground. getChange must be
        // non-empty when the sign is empty, or charAt(0) throws.
        if (item.getChangeSign().length() > 0) {
            textViewProfit.setTextColor(convertView.getResources().getColor(
                    ThemeResourceIds.greenRedThemeColors[themeIndex][colorIndex]));
        } else {
            if (item.getChange().charAt(0) == '-') {
                textViewProfit.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[themeIndex][colorIndex]));
            } else {
                textViewProfit.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[themeIndex]));
            }
        }
        View layoutChange = convertView.findViewById(R.id.layout_change);
        // The arrow follows the numeric getPrice value: above 0 up, below 0 down, exactly 0 the
        // gray arrow.
        if (item.getPrice() > 0) {
            layoutChange.setBackgroundResource(ThemeResourceIds.watchListArrowUpIcons[colorIndex]);
        } else if (item.getPrice() < 0) {
            layoutChange.setBackgroundResource(ThemeResourceIds.watchListArrowDownIcons[colorIndex]);
        } else {
            layoutChange.setBackgroundResource(R.drawable.watch_list_arrow_gray);
        }

        return convertView;
    }
}
