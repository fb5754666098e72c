/*
 * Lists CompanyNews entries as single-line rows that show only each item's headline text.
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

public final  class CompanyNewsAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    public CompanyNewsAdapter(Context context, List items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View v, ViewGroup parent) {
        // Any non-null convertView is reused without checking its layout, so this adapter relies
        // on the list giving back only views it inflated.
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_company_news_headline, parent, false);
        }

        CompanyNews item = (CompanyNews) getItem(position);
        ((TextView) v.findViewById(R.id.text_view_headline)).setText(item.getHeadline());

        return v;
    }

}
