/*
 * Binds StockProfile items to one of three row layouts, chosen by the type given at construction:
 * 35, 36 or 37, marked as current, upcoming and listed IPOs. Each type maps different StockProfile
 * getters to its columns. Types 35 and 36 show offering, price, lot size, fee and listing fields,
 * and any other type shows the listed-IPO fields with sign-based colors. add, addItem, clear,
 * insert and remove all run under lock, the same monitor IpoFilter takes, and getFilter hands out
 * one IpoFilter that rewrites items and the adapter contents. The theme value both chooses dark or
 * light colors and indexes the ThemeResourceIds tables.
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
import com.valletro.android.model.StockProfile;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.ArrayList;
import java.util.List;

public final class IpoListAdapter extends ArrayAdapter {
    
    /**
     * Monitor shared with IpoFilter, which holds it while copying the list.
     */
    final Object lock = new Object();
    private IpoFilter filter;
    /**
     * Snapshot of the items that IpoFilter makes on its first filtering; null until then.
     */
    ArrayList filteredItems; 
    /**
     * Starts as the list given to the constructor and is replaced by IpoFilter.publishResults with
     * each result list.
     */
    List items;
    private LayoutInflater inflater;
    // 1 selects the dark theme colors
    private int theme;
    /**
     * Picks the row layout and field mapping in getView: 35, 36 or 37.
     */
    private int type;
    /**
     * Column into the ThemeResourceIds color tables, taken from UserSettings.getUpDownColor.
     */
    private int colorIndex;
    /**
     * Set on the industry name text of every row and, for type 37, on layout_ipo_desp.
     */
    private View.OnClickListener clickListener;
    
    // ##### Constructor #####
    public IpoListAdapter(Context context, List items,
            UserSettings userSettings, View.OnClickListener clickListener, int theme, int type) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        this.theme = theme;
        this.items = items;
        this.type = type;
        this.colorIndex = userSettings.getUpDownColor();
        this.clickListener = clickListener;
    }

    // ##### Methods override from ArrayAdapter #####
    @Override
    public final void add(Object object) {
        // Routing through addItem keeps every single add under lock.
        addItem((StockProfile) object);
    }

    public final void addItem(StockProfile data) {
        synchronized (lock) {
            super.add(data);
        }
    }

    @Override
    public final void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    @Override
    public final Filter getFilter() {
        // Created once and reused, so the snapshot in filteredItems carries over from one query to
        // the next.
        if (filter == null) {
            filter = new IpoFilter(this);
        }
        return filter;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StockProfile item = (StockProfile) getItem(position);

        // Any other type value skips inflation and uses convertView as passed in.
        switch (type) {
            case 35: // current IPOs
                if (convertView == null
                        || convertView.getId() != R.id.layout_list_item_current_ipo) {
                    convertView = inflater.inflate(R.layout.list_item_current_ipo, parent, false);
                }
                break;
            case 36: // upcoming IPOs
                if (convertView == null
                    || convertView.getId() != R.id.layout_list_item_upcoming_ipo) {
                    convertView = inflater.inflate(R.layout.list_item_upcoming_ipo, parent, false);
                }
                break;
            case 37: // listed IPOs
                if (convertView == null
                        || convertView.getId() != R.id.layout_list_item_listed_ipo) {
                    convertView = inflater.inflate(R.layout.list_item_listed_ipo, parent, false);
                }
                TextView textViewDesp = (TextView) convertView.findViewById(R.id.text_view_ipo_desp);
                // Theme 1 uses dark_theme_bid_color and any other value symbol_text_blue_color;
                // the symbol text and the industry name use the same rule.
                if (theme == 1) {
                    textViewDesp.setTextColor(getContext().getResources().getColor(R.color.dark_theme_bid_color));
                } else {
                    textViewDesp.setTextColor(getContext().getResources().getColor(R.color.symbol_text_blue_color));
                }
                TextView textViewSymbol = (TextView) convertView.findViewById(R.id.text_view_ipo_symbol);
                if (theme == 1) {
                    textViewSymbol.setTextColor(getContext().getResources().getColor(R.color.dark_theme_bid_color));
                } else {
                    textViewSymbol.setTextColor(getContext().getResources().getColor(R.color.symbol_text_blue_color));
                }
                
                View layout = convertView.findViewById(R.id.layout_ipo_desp);
                layout.setOnClickListener(clickListener);
                // The click listener receives this view and can read the stock name from its tag.
                layout.setTag(item.getStockName());
                
                break;
        }
        ((TextView) convertView.findViewById(R.id.text_view_ipo_desp)).setText(item
                .getLastPrice());
        ((TextView) convertView.findViewById(R.id.text_view_ipo_symbol)).setText(item
                .getStockName());
        
        TextView textViewIndustryName = (TextView) convertView
                .findViewById(R.id.text_view_industry_name);
        textViewIndustryName.setText(item.getChangeAmount());
        // The industry name shares the click listener but gets no tag here.
        textViewIndustryName.setOnClickListener(clickListener);
        if (theme == 1) {
            textViewIndustryName.setTextColor(getContext().getResources()
                    .getColor(R.color.dark_theme_bid_color));
        } else {
            textViewIndustryName.setTextColor(getContext().getResources()
                    .getColor(R.color.symbol_text_blue_color));
        }
        // Types 35 and 36 share the offering columns; every other type, including 37, takes the
        // else branch.
        if (type == 36 || type == 35) {
            ((TextView) convertView.findViewById(R.id.text_view_offering_date)).setText(item
                    .getOpenPrice());
            TextView ipoPrice = ((TextView) convertView.findViewById(R.id.text_view_ipo_price)); 
            ipoPrice.setText(item
                    .getHighPrice());
            // Only the exact text "N/A" is recolored, white for theme 1 and black otherwise; any
            // other price keeps the color the view already has.
            if (item.getHighPrice().equals("N/A")) {
            	if (theme == 1) {
            		ipoPrice.setTextColor(getContext().getResources().getColor(
                            R.color.white_color));
            	} else {
            		ipoPrice.setTextColor(getContext().getResources().getColor(
            				R.color.black_color));
            	}
            }
            ((TextView) convertView.findViewById(R.id.text_view_lot_size)).setText(item
                    .getLowPrice());
            ((TextView) convertView.findViewById(R.id.text_view_ipo_fee)).setText(item
                    .getChangePercent());
            ((TextView) convertView.findViewById(R.id.text_view_listing_date)).setText(item
                    .getTurnover());
            // Only type 36 writes the grey market price from getVolume.
            if (type == 36) {
                ((TextView) convertView.findViewById(R.id.text_view_grey_mkt_price)).setText(item
                        .getVolume());
            }
        } else {
            ((TextView) convertView.findViewById(R.id.text_view_ipo_price)).setText(item
                    .getMarketValue());
            ((TextView) convertView.findViewById(R.id.text_view_last_price)).setText(item
                    .getPctText());
            TextView textViewFirstDay = (TextView) convertView
                    .findViewById(R.id.text_view_first_day);
            textViewFirstDay.setText(item.getDividend());

            // Color follows the text's first character: "+" uses
            // greenRedThemeColors[theme][colorIndex], "-" uses redGreenThemeColors, and anything
            // else, such as "0.00", uses the theme foreground; the three texts below use the same
            // rule.
            if (item.getDividend().startsWith("+")) {
                textViewFirstDay.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.greenRedThemeColors[theme][colorIndex]));
            } else if (item.getDividend().startsWith("-")) {
                textViewFirstDay.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[theme][colorIndex]));
            } else {
                textViewFirstDay.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[theme]));
            }

            TextView textViewUpDown = (TextView) convertView.findViewById(R.id.text_view_up_down);
            // formatChangeAmount is called again for each prefix test below, so every call must
            // return the same text.
            textViewUpDown.setText(item.formatChangeAmount());

            if (item.formatChangeAmount().startsWith("+")) {
                textViewUpDown.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.greenRedThemeColors[theme][colorIndex]));
            } else if (item.formatChangeAmount().startsWith("-")) {
                textViewUpDown.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[theme][colorIndex]));
            } else {
                textViewUpDown.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[theme]));
            }

            TextView textViewAccumulatedPerChg = (TextView) convertView
                    .findViewById(R.id.text_view_accumulated_per_chg);
            // For example, a text of "-5.2%" takes the redGreen color through the second branch.
            textViewAccumulatedPerChg.setText(item.formatChangeText());

            if (item.formatChangeText().startsWith("+")) {
                textViewAccumulatedPerChg.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.greenRedThemeColors[theme][colorIndex]));
            } else if (item.formatChangeText().startsWith("-")) {
                textViewAccumulatedPerChg.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[theme][colorIndex]));
            } else {
                textViewAccumulatedPerChg.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[theme]));
            }

            TextView textViewUpDownPer = (TextView) convertView
                    .findViewById(R.id.text_view_up_down_per);
            textViewUpDownPer.setText(item.formatPctChange());

            if (item.formatPctChange().startsWith("+")) {
                textViewUpDownPer.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.greenRedThemeColors[theme][colorIndex]));
            } else if (item.formatPctChange().startsWith("-")) {
                textViewUpDownPer.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[theme][colorIndex]));
            } else {
                textViewUpDownPer.setTextColor(convertView.getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[theme]));
            }

            ((TextView) convertView.findViewById(R.id.text_view_over_rate)).setText(item
                    .getSharesOut());
            ((TextView) convertView.findViewById(R.id.text_view_lot_sucess_rate)).setText(item
                    .getEps());
            ((TextView) convertView.findViewById(R.id.text_view_listed_date)).setText(item
                    .getRawValue());

        }

        return convertView;
    }

    @Override
    public final void insert(Object object, int index) {
        // The item is cast before the lock is taken, so a wrong type throws without holding lock.
        StockProfile data = (StockProfile) object;
        synchronized (lock) {
            super.insert(data, index);
        }
    }

    @Override
    public final void remove(Object object) {
        StockProfile data = (StockProfile) object;
        synchronized (lock) {
            super.remove(data);
        }
    }
}
