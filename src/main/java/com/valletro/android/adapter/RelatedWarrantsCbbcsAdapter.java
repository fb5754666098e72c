/*
 * Each list item is a String array. A row shows the array's first six entries in six symbol text
 * views, and all six views share one click listener set at construction. The adapter only places
 * text; the listener has to handle the click on whichever symbol view is tapped.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.getn.R;

import java.util.List;

public final class RelatedWarrantsCbbcsAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    /**
     * Attached to all six symbol views of each newly inflated row.
     */
    private View.OnClickListener symbolClickListener;

    public RelatedWarrantsCbbcsAdapter(Context context, List stockList, View.OnClickListener symbolClickListener)
    {
        super(context, 0, stockList);
        this.inflater = LayoutInflater.from(context);
        this.symbolClickListener = symbolClickListener;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Listeners are attached only when a row is inflated. A recycled row with the matching
        // layout id keeps the listeners it already has, so they are not added again.
        if ((convertView == null) || (convertView.getId() != R.id.layout_list_item_related_warrants_cbbcs))
        {
            convertView = this.inflater.inflate(R.layout.list_item_related_warrants_cbbcs, parent, false);
            convertView.findViewById(R.id.text_view_symbol_1).setOnClickListener(this.symbolClickListener);
            convertView.findViewById(R.id.text_view_symbol_2).setOnClickListener(this.symbolClickListener);
            convertView.findViewById(R.id.text_view_symbol_3).setOnClickListener(this.symbolClickListener);
            convertView.findViewById(R.id.text_view_symbol_4).setOnClickListener(this.symbolClickListener);
            convertView.findViewById(R.id.text_view_symbol_5).setOnClickListener(this.symbolClickListener);
            convertView.findViewById(R.id.text_view_symbol_6).setOnClickListener(this.symbolClickListener);
        }

        // Each item must be a String[] of at least six entries. A shorter array throws
        // ArrayIndexOutOfBoundsException below, and entries past the sixth are never shown.
        String[] stockSymbolGroup = (String[]) getItem(position);

        ((TextView) convertView.findViewById(R.id.text_view_symbol_1)).setText(stockSymbolGroup[0]);
        ((TextView) convertView.findViewById(R.id.text_view_symbol_2)).setText(stockSymbolGroup[1]);
        ((TextView) convertView.findViewById(R.id.text_view_symbol_3)).setText(stockSymbolGroup[2]);
        ((TextView) convertView.findViewById(R.id.text_view_symbol_4)).setText(stockSymbolGroup[3]);
        ((TextView) convertView.findViewById(R.id.text_view_symbol_5)).setText(stockSymbolGroup[4]);
        ((TextView) convertView.findViewById(R.id.text_view_symbol_6)).setText(stockSymbolGroup[5]);

        return convertView;
    }

}
