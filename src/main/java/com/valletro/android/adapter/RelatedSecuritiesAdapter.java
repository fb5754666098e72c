/*
 * Renders StockQuote2 rows with symbol, code, last price, change and percentage change. The sign
 * of getPriceChange picks both the arrow background of the change block and the colour of the last
 * price. Colour and icon indices are taken from UserSettings once, at construction.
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

public final class RelatedSecuritiesAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    /**
     * Copied from the language setting and not used in getView.
     */
    private int themeIndex;
    /**
     * Row index into the theme colour tables, from settings.getTheme().
     */
    private int colorRow;
    /**
     * Column index into the colour tables and into the arrow icon arrays, from the up/down colour
     * preference.
     */
    private int colorColumn;
    
    public RelatedSecuritiesAdapter(Context context, List stockQuote2s, UserSettings settings)
    {
        super(context, 0, stockQuote2s);
        
        this.inflater = LayoutInflater.from(context);
        this.themeIndex = settings.getLanguage();
        this.colorRow = settings.getTheme();
        this.colorColumn = settings.getUpDownColor();
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A convertView whose root id differs from this row layout is not reused, and a new row is
        // inflated instead.
        if ((convertView == null) || (convertView.getId() != R.id.layout_list_item_related_securities))
        {
            convertView = this.inflater.inflate(R.layout.list_item_related_securities, parent, false);
        }
        
        StockQuote2 stockQuote2 = (StockQuote2) getItem(position);
        
        ((TextView) convertView.findViewById(R.id.text_view_name)).setText(stockQuote2.getSymbol());
        ((TextView) convertView.findViewById(R.id.text_view_code)).setText(stockQuote2.getStockCode());
        // Kept in a variable because its colour is set later from the sign of the price change.
        TextView textViewLast = (TextView) convertView.findViewById(R.id.text_view_last);
        textViewLast.setText(stockQuote2.getPrice());
        ((TextView) convertView.findViewById(R.id.text_view_change)).setText(stockQuote2.getChangeSign() + stockQuote2.getChangeText());
        ((TextView) convertView.findViewById(R.id.text_view_pct_change)).setText(stockQuote2.getChangeSign() + stockQuote2.getChangePercentText() + "%");
        
        // Positive change uses watchListArrowUpIcons[colorColumn] with the green-red colour,
        // negative uses the down icon with the red-green colour, and zero uses the fixed gray
        // arrow with the theme foreground. For example, colorColumn 1 and a change of -0.3 give
        // watchListArrowDownIcons[1].
        View layoutChange = convertView.findViewById(R.id.layout_change);
        if (stockQuote2.getPriceChange() > 0)
        {
            layoutChange.setBackgroundResource(ThemeResourceIds.watchListArrowUpIcons[this.colorColumn]);
            textViewLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        }
        else if (stockQuote2.getPriceChange() < 0)
        {
            layoutChange.setBackgroundResource(ThemeResourceIds.watchListArrowDownIcons[this.colorColumn]);
            textViewLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        }
        else
        {
            layoutChange.setBackgroundResource(R.drawable.watch_list_arrow_gray);
            textViewLast.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));
        }
        
        return convertView;
    }

}
