/*
 * Holds a row of four checkable menu items inflated from a layout, starting with item 0 checked;
 * selectIndex checks the item at a given position and unchecks the rest. Clicks are routed to the
 * items rather than to the bar, so one listener serves all four.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.getn.R;

public class IndicesMarketMenuBar extends LinearLayout {
    private CheckedTextView[] menuItems;

    private int selectedIndex = 0;

    /**
     * @param context The parent context
     * @param attrs Attributes of this view
     */
    public IndicesMarketMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuItems = new CheckedTextView[4];

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.indices_menu_bar, this);

        menuItems[0] = (CheckedTextView) findViewById(R.id.textView_hongkong);
        menuItems[1] = (CheckedTextView) findViewById(R.id.textView_china);
        menuItems[2] = (CheckedTextView) findViewById(R.id.textView_world);
        menuItems[3] = (CheckedTextView) findViewById(R.id.textView_csi);

        // selectedIndex is not changed anywhere, so the initial check is always item 0.
        menuItems[selectedIndex].setChecked(true);
    }

    /**
     * @param idx The index to be selected
     */
    public final void selectIndex(int idx) {
        // An idx outside 0 to 3 matches no item and leaves all four unchecked.
        for (int i = 0; i < menuItems.length; i++) {
            if (i == idx) {
                menuItems[i].setChecked(true);
            } else {
                menuItems[i].setChecked(false);
            }
        }
    }

    /**
     * Overridden to attach the listener to each item; the bar view itself gets no listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        for (int i = 0; i < menuItems.length; ++i){
            menuItems[i].setOnClickListener(listener);
        }
    }
}
