/*
 * Filters IpoListAdapter's StockProfile items by a text query and republishes the matches. On
 * first use performFiltering copies the adapter's items into filteredItems, then tests each saved
 * item's lowercased toString against the lowercased query. publishResults then swaps the adapter's
 * items for the result list and re-adds each match through addItem. The adapter's package fields
 * lock, items and filteredItems are read and written directly.
 */
package com.valletro.android.adapter;

import android.widget.Filter;

import com.valletro.android.model.StockProfile;

import java.util.ArrayList;
import java.util.List;

final class IpoFilter extends Filter {
   
    final IpoListAdapter adapter;
    
    // ##### Constructor #####
    IpoFilter(IpoListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected final FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();

        // The first filtering copies the current items, and every later call searches that saved
        // copy.
        if (adapter.filteredItems == null) {
            synchronized (adapter.lock) {
                adapter.filteredItems = new ArrayList(adapter.items);
            }
        }

        // A null or empty query returns a full copy of the saved snapshot, which restores the
        // unfiltered list.
        if (prefix == null || prefix.length() == 0) {
            synchronized (adapter.lock) {
                ArrayList<StockProfile> list = new ArrayList(adapter.filteredItems);
                results.values = list;
                results.count = list.size();
            }
        } else {
            // Both sides are lowercased, so "HK" matches "hk" and "Hk".
            String prefixString = prefix.toString().toLowerCase();
            ArrayList<StockProfile> values = adapter.filteredItems;
            int count = values.size();

            ArrayList<StockProfile> newValues = new ArrayList<StockProfile>(count);
            for (int i = 0; i < count; i++) {
                StockProfile value = values.get(i);
                String valueString = value.toString().toLowerCase();

                // First match against the whole, non-splitted value
                if (valueString.contains(prefixString)) {
                    newValues.add(value);
                } else {
                    String[] words = valueString.split(" ");
                    for (String word : words) {
                        if (word.contains(prefixString)) {
                            newValues.add(value);
                            break;
                        }
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // items now refers to the result list; clearing and re-adding each element rebuilds the
        // adapter's contents to match it.
        adapter.items = (List) results.values;
        adapter.clear();
        for (int loc = 0, count = adapter.items.size(); loc < count; loc++) {
            adapter.addItem((StockProfile) adapter.items.get(loc));
        }
        // With no matches the adapter reports an invalidated data set instead of a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
    
}
