package com.valletro.android.adapter;

import android.widget.Filter;

import com.valletro.android.model.IndexQuote;

import java.util.ArrayList;
import java.util.List;

/**
 * Case-insensitive substring filter over the IndexQuote items of an AhShareAdapter.
 */
final class AhShareFilter extends Filter {

    final AhShareAdapter adapter;

    AhShareFilter(AhShareAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence filter) {
        FilterResults results = new FilterResults();

        // Fill originalItems with a copy of original data
        if (null == adapter.originalItems) {
            synchronized (adapter.lock) {
                adapter.originalItems = new ArrayList(adapter.items);
            }
        }

        // If there are no search filter specified (empty) we return the original
        // list of items (originalItems)
        if (null == filter || 0 == filter.length()) {
            // The empty-filter result is a fresh copy, so publishing it does not alias
            // originalItems.
            synchronized (adapter.lock) {
                ArrayList list = new ArrayList(adapter.originalItems);
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        String key = filter.toString().toLowerCase();
        // The list is read here without the lock.
        ArrayList values = adapter.originalItems;
        int count = values.size();
        ArrayList newItems = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            IndexQuote item = (IndexQuote) values.get(i);
            String word = item.toString().toLowerCase();
            // The comparison is case insensitive and also it matches if the key
            // string is contained anywhere in the list item not only at the
            // beginning
            if (word.contains(key)) {
                newItems.add(item);
            } else {
                // Any word containing the key also means the whole lowercased string contains it,
                // so this loop finds nothing new.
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
        adapter.items = (List) results.values;
        adapter.clear();

        int count = adapter.items.size();
        for (int i = 0; i < count; i++) {
            adapter.addItem((IndexQuote) adapter.items.get(i));
        }

        // If the count is > 0 then we have some items in the filtered list to
        // show otherwise show nothing
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

}
