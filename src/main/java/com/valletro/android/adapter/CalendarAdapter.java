/*
 * Fills calendar cells from ItemState entries, showing getLevel as the cell's number. The
 * background comes from isDone, the text colour from isActive, with isLoaded overriding it to red,
 * and a dot shows when isFinished. Theme-specific backgrounds and colours are picked from
 * ThemeResourceIds tables by the theme index given at construction.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ItemState;
import com.valletro.getn.R;

import java.util.List;

public final class CalendarAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private List items;
    private int themeIndex;

    public CalendarAdapter(Context context, List items, int theme) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        this.items = items;
        themeIndex = theme;
    }

    /**
     * Counts the items field, which is the same list passed to the superclass, so the cell count
     * follows that list's size.
     */
    @Override
    public int getCount() {
        int i = items.size();
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is bound only if its root id is the calendar cell layout; any other view
        // is replaced by a new inflation.
        if (view == null || view.getId() != R.id.layout_calendar_item) {
            view = inflater.inflate(R.layout.calendar_item, parent, false);
        }

        ItemState item = (ItemState) items.get(position);
        TextView date = (TextView) view.findViewById(R.id.text_date);
        ImageView point = (ImageView) view.findViewById(R.id.image_point);
        date.setText(String.valueOf(item.getLevel()));

        if (item.isDone()) {
            date.setBackgroundResource(ThemeResourceIds.todayBackgrounds[themeIndex]);
        } else {
            date.setBackgroundResource(ThemeResourceIds.dateBackgrounds[themeIndex]);
        }
        if (item.isActive()) {
            date.setTextColor(ThemeResourceIds.blackWhiteColors[themeIndex]);
        } else {
            date.setTextColor(ThemeResourceIds.greyBlackColors[themeIndex]);
        }
        // Checked after the active/inactive colour so that red wins for loaded cells regardless of
        // isActive.
        if (item.isLoaded()) {
            date.setTextColor(Color.RED);
        }
        // GONE rather than INVISIBLE, so the dot takes no space in cells without it.
        if (item.isFinished()) {
            point.setVisibility(View.VISIBLE);
        } else {
            point.setVisibility(View.GONE);
        }
        return view;
    }

}
