/*
 * Binds StockProfile items to list_item_ipo_calendar rows, each with a type icon and a description
 * text. The icon is chosen by finding the item's getDividendYield value in
 * ThemeResourceIds.tabKeys and taking the icon at the same position in the typeIcons row for the
 * current theme.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.StockProfile;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import java.util.List;

public final class IpoCalendarAdapter extends ArrayAdapter {
    
    /**
     * Two rows, one per theme index, each with six icons, and both rows hold the same drawables;
     * column order must match ThemeResourceIds.tabKeys, since the key's position picks the icon.
     */
    private int[][] typeIcons = {
            {R.drawable.ipo_calendar_start, R.drawable.ipo_calendar_end, 
                R.drawable.ipo_calendar_fixed, R.drawable.ipo_calendar_listing,
                    R.drawable.ipo_calendar_offer, R.drawable.ipo_calendar_result},
            {R.drawable.ipo_calendar_start, R.drawable.ipo_calendar_end, 
                R.drawable.ipo_calendar_fixed, R.drawable.ipo_calendar_listing,
                    R.drawable.ipo_calendar_offer, R.drawable.ipo_calendar_result}};
    
    private LayoutInflater inflater;
    private int themeIndex;

    public IpoCalendarAdapter(Context context, List data, UserSettings userSettings) {
        super(context, 0, data);
        // themeIndex comes from getTheme and must be 0 or 1 to index typeIcons.
        themeIndex = userSettings.getTheme();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StockProfile item = (StockProfile) getItem(position);
        // Reuses a recycled view only if its root id matches this layout; otherwise a fresh row is
        // inflated.
        if (convertView == null
                || convertView.getId() != R.id.layout_list_item_ipo_calnedar) {
            convertView = inflater.inflate(R.layout.list_item_ipo_calendar, parent, false);
        }
        
        ImageView imageViewIPOType = (ImageView) convertView.findViewById(R.id.image_view_ipo_type);
        // Stays 0 when no tab key matches, and setImageResource(0) then shows no image.
        int imgRes = 0;
        String key = item.getDividendYield();
        // The first matching key wins and the loop stops there; key must not be null, because
        // equals is called on it.
        for (int i = 0; i < ThemeResourceIds.tabKeys.length; i++) {
            if (key.equals(ThemeResourceIds.tabKeys[i])) {
                imgRes = typeIcons[themeIndex][i];
                break;
            }
        }
        imageViewIPOType.setImageResource(imgRes);
        ((TextView) convertView.findViewById(R.id.text_view_ipo_desp)).setText(
                item.getLastPrice());

        return convertView;
    }
}
