/*
 * Shows LivePick items in rows of three or four cells, where each list item is a LivePick array
 * with one element per cell. The shared click listener is attached to every cell when a row is
 * inflated. bindLayout stores each LivePick as its cell's tag, so the listener can reach the data
 * through the clicked view. A null element hides its cell.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.model.LivePick;
import com.valletro.getn.R;

import java.util.List;

public final class LivePickAdapter extends ArrayAdapter {
    
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    
    public LivePickAdapter(Context context, List data, View.OnClickListener clickListener) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }
    
    /**
     * A null element makes the cell INVISIBLE rather than GONE, so the row keeps its spacing; a
     * non-null one sets the tag, makes the cell visible again after an earlier hide on a recycled
     * row, and fills both lines.
     */
    private static void bindLayout(View parent, LivePick data, 
        int resId) {
        if (data != null) {
            RelativeLayout container = (RelativeLayout) parent
                .findViewById(resId);
            container.setTag(data);
            container.setVisibility(View.VISIBLE);
            ((TextView) container.findViewById(R.id.text_view_line_1)).
                setText(data.getSymbol());
            ((TextView) container.findViewById(R.id.text_view_line_2)).
                setText(data.getLine2());
        } else {
            RelativeLayout container = (RelativeLayout) parent
                .findViewById(resId);
            container.setVisibility(View.INVISIBLE);
        }
        
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null
                    || convertView.getId() != R.id.layout_list_item_live_pick) {
            convertView = inflater.inflate(R.layout.list_item_live_pick, parent, false);
            // Listeners are set only at inflation; recycled rows keep the ones set then.
            convertView.findViewById(R.id.layout_live_pick_1).setOnClickListener(clickListener);
            convertView.findViewById(R.id.layout_live_pick_2).setOnClickListener(clickListener);
            convertView.findViewById(R.id.layout_live_pick_3).setOnClickListener(clickListener);
            // The fourth cell is optional in the layout, so it is null-checked before the listener
            // is attached.
            View view4 = convertView.findViewById(R.id.layout_live_pick_4);
            if (view4 != null) {
                view4.setOnClickListener(clickListener);
            }
        }
        // Each item must be a LivePick array of length at least 3; a fourth element is bound only
        // when the length is exactly 4.
        LivePick[] data = (LivePick[]) getItem(position);
        
        bindLayout(convertView, data[0], R.id.layout_live_pick_1);
        bindLayout(convertView, data[1], R.id.layout_live_pick_2);
        bindLayout(convertView, data[2], R.id.layout_live_pick_3);
        if (data.length == 4) {
            bindLayout(convertView, data[3], R.id.layout_live_pick_4);
        }
        
        return convertView;
    }
}
