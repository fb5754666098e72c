/*
 * Shows StockQuote2 search results with name and code, plus an optional add toggle. When shown,
 * the toggle is tagged with the parsed integer stock code and is checked and disabled if that code
 * is already in selectedCodes. setSelectedCodes swaps the list that later binds check against.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;

import java.util.ArrayList;
import java.util.List;

public final class StockSearchAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private int mode;
    private boolean showAddButton;
    private View.OnClickListener addClickListener;
    private ArrayList selectedCodes;

    public StockSearchAdapter(Context context, List items, int mode, boolean showAddButton, ArrayList selectedCodes, View.OnClickListener l) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.showAddButton = showAddButton;
        this.selectedCodes = selectedCodes;
        addClickListener = l;
    }

    /**
     * Only affects rows bound afterwards; rows already on screen keep their toggle state until
     * they are bound again.
     */
    public void setSelectedCodes(ArrayList selectedCodes) {
        this.selectedCodes = selectedCodes;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // Listener setup or hiding of the add button happens only at inflation, because recycled
        // rows of this layout keep that state.
        if (null == view || view.getId() != R.id.layout_list_item_stock_search) {
            view = inflater.inflate(R.layout.list_item_stock_search, parent, false);
            if (showAddButton) {
                view.findViewById(R.id.button_add).setOnClickListener(addClickListener);
            } else {
                view.findViewById(R.id.button_add).setVisibility(View.GONE);
            }
        }

        StockQuote2 item = (StockQuote2) getItem(position);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(item.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(item.getStockCode());

        if (showAddButton) {
            ToggleButton toggle = ((ToggleButton) view.findViewById(R.id.button_add));
            // The code is parsed to an int, so "0005" becomes 5 and selectedCodes must hold the
            // Integer 5 to match; a non-numeric code throws NumberFormatException.
            toggle.setTag(Integer.parseInt(item.getStockCode()));
            // Already-selected codes are shown checked and locked, and all others are reset to
            // unchecked and enabled so recycled toggles do not carry over old state.
            if (selectedCodes.contains(Integer.parseInt(item.getStockCode()))) {
                toggle.setChecked(true);
                toggle.setEnabled(false);
            } else {
                toggle.setChecked(false);
                toggle.setEnabled(true);
            }
        }

        return view;
    }
}
