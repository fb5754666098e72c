/*
 * Shows QuoteFields entries as commodity rows, copying six text fields of each item straight into
 * six TextViews with no formatting or colouring. Views are recycled only when they come from this
 * row layout.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.QuoteFields;
import com.valletro.getn.R;

import java.util.List;

public final class CommodityAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    public CommodityAdapter(Context context, List items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);

    }

    public View getView(int position, View v, ViewGroup parent) {
        // The root id check keeps views built from other layouts from being rebound, because their
        // findViewById lookups would return null here.
        if (null == v || v.getId() != R.id.layout_list_item_commodities) {
            v = inflater.inflate(R.layout.list_item_commodities, parent, false);
        }

        QuoteFields item = (QuoteFields) getItem(position);
        ((TextView) v.findViewById(R.id.commodities_desp)).setText(item.getName());
        ((TextView) v.findViewById(R.id.commodities_lastupdate)).setText(item.getPrice());
        ((TextView) v.findViewById(R.id.commodities_bid)).setText(item.getChange());
        ((TextView) v.findViewById(R.id.commodities_ask)).setText(item.getVolume());
        ((TextView) v.findViewById(R.id.commodities_low)).setText(item.getHigh());
        ((TextView) v.findViewById(R.id.commodities_high)).setText(item.getTurnover());

        return v;
    }

}
