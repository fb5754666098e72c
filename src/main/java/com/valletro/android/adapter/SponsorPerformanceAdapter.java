/*
 * Binds MarketSummary rows into a sponsor performance layout. The label views get fixed colours,
 * and the value views show MarketSummary fields. Several values are percentage strings: the text
 * before the first "%" is parsed as a float to read the sign, and a positive value gets a leading
 * "+". Best and raise values always use the green-red colour, and worst and drop values always use
 * red-green. Only the two average columns are coloured by their own sign. Colour indices are read
 * once from UserSettings at construction.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.MarketSummary;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.List;

public final class SponsorPerformanceAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    /**
     * Copied from the language setting and not used in getView.
     */
    private int themeIndex;
    /**
     * Row index into the theme colour tables and into themeForegroundColors.
     */
    private int colorRow;
    /**
     * Column index into greenRedThemeColors and redGreenThemeColors.
     */
    private int colorColumn;
    private List itemList;
    
    /**
     * The list backs the ArrayAdapter and is also kept in itemList. Settings are sampled once
     * here.
     */
    public SponsorPerformanceAdapter(Context context, List stockQuotes, UserSettings settings)
    {
        super(context, 0, stockQuotes);
        
        this.inflater = LayoutInflater.from(context);
        this.themeIndex = settings.getLanguage();
        this.colorRow = settings.getTheme();
        this.colorColumn = settings.getUpDownColor();
        this.itemList = stockQuotes;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused only if its root id matches this layout; otherwise a new row is
        // inflated.
        if ((convertView == null) || (convertView.getId() != R.id.layout_list_item_sponsor_performance))
        {
            convertView = this.inflater.inflate(R.layout.list_item_sponsor_performance, parent, false);
        }
        
        MarketSummary marketSummary = (MarketSummary) getItem(position);
        // The four "best" label views always take the green-red colour, whatever the row's values.
        TextView textViewBestPerChangeText = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_best_text);
        textViewBestPerChangeText.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        
        TextView textViewBestPerChangeColon = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_best_colon);
        textViewBestPerChangeColon.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        
        TextView textViewBestPerChangePerChangeText = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_best_per_change_text);
        textViewBestPerChangePerChangeText.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        
        TextView textViewBestPerChangePerChangeColon = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_best_per_change_colon);
        textViewBestPerChangePerChangeColon.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        
        // The four "worst" label views always take the red-green colour.
        TextView textViewWorstPerChangeText = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_worst_text);
        textViewWorstPerChangeText.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        
        TextView textViewWorstPerChangeColon = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_worst_colon);
        textViewWorstPerChangeColon.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        
        TextView textViewWorstPerChangePerChangeText = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_worst_per_change_text);
        textViewWorstPerChangePerChangeText.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        
        TextView textViewWorstPerChangePerChangeColon = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_worst_per_change_colon);
        textViewWorstPerChangePerChangeColon.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        
        ((TextView) convertView.findViewById(R.id.text_view_sponsor_performance_name)).setText(marketSummary.getMarket());
        ((TextView) convertView.findViewById(R.id.text_view_sponsor_performance_ipo_count)).setText(marketSummary.getName());
        
        // Shows getLastPrice, always in the green-red colour.
        TextView textViewAvgPerChange = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_initial_raises);
        textViewAvgPerChange.setText(marketSummary.getLastPrice());
        textViewAvgPerChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        
        // Shows getChange, always in the red-green colour.
        TextView textViewAvgAccPerChange = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_initial_drops);
        textViewAvgAccPerChange.setText(marketSummary.getChange());
        textViewAvgAccPerChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        
        // The raw text is set first and replaced only when the value is positive. "3.5%" splits to
        // "3.5", parses to 3.5, and becomes "+3.5%" in green-red. "-1.2%" keeps its text in
        // red-green, and "0%" takes the theme foreground. Text that does not parse, such as an
        // empty string, makes Float.parseFloat throw NumberFormatException out of getView.
        TextView textViewAvgAccPerChange2 = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_avg_per_change);
        textViewAvgAccPerChange2.setText(marketSummary.getChangeRate());
        if (Float.parseFloat(marketSummary.getChangeRate().split("%")[0]) > 0)
        {
            textViewAvgAccPerChange2.setText("+" + marketSummary.getChangeRate());
            textViewAvgAccPerChange2.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        }
        else if (Float.parseFloat(marketSummary.getChangeRate().split("%")[0]) < 0)
        {
            textViewAvgAccPerChange2.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        }
        else
        {
            textViewAvgAccPerChange2.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));
        }
        
        // Same sign rule as the average change, applied to getHigh. For example, "-4%" stays as it
        // is and is coloured red-green.
        TextView textViewBestPerChange2 = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_avg_acc_per_change);
        textViewBestPerChange2.setText(marketSummary.getHigh());
        if (Float.parseFloat(marketSummary.getHigh().split("%")[0]) > 0)
        {
            textViewBestPerChange2.setText("+" + marketSummary.getHigh());
            textViewBestPerChange2.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        }
        else if (Float.parseFloat(marketSummary.getHigh().split("%")[0]) < 0)
        {
            textViewBestPerChange2.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        }
        else
        {
            textViewBestPerChange2.setTextColor(convertView.getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorRow]));
        }
        
        // Shows getLow, always in the green-red colour.
        TextView textViewBest = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_best);
        textViewBest.setText(marketSummary.getLow());
        textViewBest.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        
        // Gets a "+" only when getVolume parses as positive. Its colour is green-red whatever the
        // sign, so "-2%" is shown unchanged in green-red.
        TextView textViewBestPerChange = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_best_per_change);
        if (Float.parseFloat(marketSummary.getVolume().split("%")[0]) > 0)
        {
            textViewBestPerChange.setText("+" + marketSummary.getVolume());
        }
        else
        {
            textViewBestPerChange.setText(marketSummary.getVolume());
        }
        textViewBestPerChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorRow][this.colorColumn]));
        
        // Shows getTurnover, always in the red-green colour.
        TextView textViewWorst = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_worst);
        textViewWorst.setText(marketSummary.getTurnover());
        textViewWorst.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        
        // Gets a "+" only when getTime parses as positive, for example "1.5%" becomes "+1.5%". The
        // colour stays red-green for any sign.
        TextView textViewWorstPerChange = (TextView) convertView.findViewById(R.id.text_view_sponsor_performance_worst_per_change);
        if (Float.parseFloat(marketSummary.getTime().split("%")[0]) > 0)
        {
            textViewWorstPerChange.setText("+" + marketSummary.getTime());
        }
        else
        {
            textViewWorstPerChange.setText(marketSummary.getTime());
        }
        textViewWorstPerChange.setTextColor(convertView.getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorRow][this.colorColumn]));
        
        return convertView;
    }

}
