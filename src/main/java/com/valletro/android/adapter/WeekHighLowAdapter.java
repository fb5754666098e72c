/*
 * Binds StockQuote2 entries to rows of name, code, last price and two more price fields, copying
 * each value as text with no formatting or colouring.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.List;

public final class WeekHighLowAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private int decimals;

    public WeekHighLowAdapter(Context context, List items, UserSettings s) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        decimals = s.getLanguage();
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A convertView is reused only when its root id equals the one compared here; any other
        // view, or null, leads to inflating a new row.
        if (null == view || view.getId() != R.id.list_view_week_high_low) {
            view = inflater.inflate(R.layout.list_item_week_high_low, parent, false);
        }

        StockQuote2 item = (StockQuote2) getItem(position);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(item.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(item.getStockCode());

        ((TextView) view.findViewById(R.id.text_view_last)).setText(item.getPrice());
        ((TextView) view.findViewById(R.id.text_view_high)).setText(item.getBidPrice());
        ((TextView) view.findViewById(R.id.text_view_low)).setText(item.getAskPrice());

        return view;
    }

}
