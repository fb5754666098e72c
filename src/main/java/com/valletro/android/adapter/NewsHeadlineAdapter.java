/*
 * Shows each CompanyNews item's headline in a list_item_news_headline row, reusing a recycled row
 * only when its root id is layout_list_item_headline.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.CompanyNews;
import com.valletro.getn.R;

import java.util.List;

public final class NewsHeadlineAdapter extends ArrayAdapter {
    
    private LayoutInflater inflater;

    public NewsHeadlineAdapter(Context context, List data) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null
                || convertView.getId() != R.id.layout_list_item_headline) {
            convertView = inflater.inflate(R.layout.list_item_news_headline, parent, false);
        }
        // Every item must be a CompanyNews, or this cast throws ClassCastException.
        CompanyNews item = (CompanyNews) getItem(position);
        ((TextView) convertView.findViewById(R.id.text_view_headline)).setText(item.getHeadline());

        return convertView;
    }
}
