/*
 * Shows StockQuote2 entries as editable rows with name, code and a delete button. A single click
 * listener, shared by all rows, identifies which row was pressed from the button's tag.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;

import java.util.List;

public final class StockEditAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private int mode;
    private View.OnClickListener deleteClickListener;

    public StockEditAdapter(Context context, List items, int mode, View.OnClickListener l) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        deleteClickListener = l;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // Only a null convertView triggers inflation, and the delete listener is attached only
        // then because recycled rows keep it.
        if (null == view) {
            view = inflater.inflate(R.layout.list_item_stock_edit, parent, false);
            ((Button) view.findViewById(R.id.button_delete)).setOnClickListener(deleteClickListener);
        }

        // The button's tag is overwritten with the current position on every bind, so a recycled
        // row reports its new position, not the one it was built for.
        StockQuote2 item = (StockQuote2) getItem(position);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(item.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(item.getStockCode());

        ((Button) view.findViewById(R.id.button_delete)).setTag(Integer.valueOf(position));

        return view;
    }

}
