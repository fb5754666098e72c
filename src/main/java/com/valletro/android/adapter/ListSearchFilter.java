package com.valletro.android.adapter;

import android.widget.Filter;

import com.valletro.android.model.StockQuote;

import java.util.ArrayList;
import java.util.List;

/**
 * Case-insensitive substring filter over the items of an AdrListAdapter.
 */
final class ListSearchFilter extends Filter {

    final AdrListAdapter adapter;

    ListSearchFilter(AdrListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence filter) {
        FilterResults results = new FilterResults();

        // Fill items with a copy of original data
        if (null == adapter.items) {
            synchronized (adapter.lock) {
                adapter.items = new ArrayList(adapter.itemList);
            }
        }

        // If there are no search filter specified (empty) we return the original
        // list of items (items)
        if (null == filter || 0 == filter.length()) {
            synchronized (adapter.lock) {
                ArrayList list = new ArrayList(adapter.items);
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        // Compare lower case representation of both the item text and the
        // specified key string, then if a list item contains the key string add
        // the item to a tmp list which will be used as the items list when
        // publishing results
        String key = filter.toString().toLowerCase();
        // The list is read here without the lock.
        ArrayList values = adapter.items;
        int count = values.size();
        ArrayList newItems = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            StockQuote item = (StockQuote) values.get(i);
            String word = item.toString().toLowerCase();
            // The comparison is case insensitive and also it matches if the key
            // string is contained anywhere in the list item not only at the
            // beginning
            if (word.contains(key)) {
                newItems.add(item);
            } else {
                // Any word containing the key also means the whole lowercased string contains it,
                // so this branch adds nothing beyond the check above.
                String[] words = word.split(" ");
                for (String k : words) {
                    if (k.contains(key)) {
                        newItems.add(item);
                        break;
                    }
                }
            }
        }
        results.values = newItems;
        results.count = newItems.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // Replace the adapter's item list with the filtered one and refill the
        // adapter from it
        adapter.itemList = (List) results.values;
        adapter.clear();

        int count = adapter.itemList.size();
        for (int i = 0; i < count; i++) {
            adapter.addItem((StockQuote) adapter.itemList.get(i));
        }

        // If the count is > 0 then we have some items in the filtered list to
        // show otherwise show nothing
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            // An empty result invalidates the data set instead of just signalling a change.
            adapter.notifyDataSetInvalidated();
        }
    }

}
