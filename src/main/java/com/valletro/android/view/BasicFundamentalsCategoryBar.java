/*
 * Inflates the category bar layout into itself and keeps its seven toggle buttons in an array
 * indexed by category. setSelectedCategory and setOnClickListener both loop over that array, so
 * one checked state and one listener cover every category.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valletro.getn.R;

/**
 * Scrollable horizontal bar of the basic fundamentals categories, in the order of
 * ThemeResourceIds.basicFundamentalsTabTitles. Clicks go to the listener set with
 * setOnClickListener, which tells the categories apart by button id.
 */
public class BasicFundamentalsCategoryBar extends LinearLayout {
    /**
     * Slot i holds the button for category i; the array length fixes the count at seven.
     */
    private ToggleButton[] categoryButtons = new ToggleButton[7];

    public BasicFundamentalsCategoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this bar here, so the findViewById calls below can find its
        // buttons only after this call.
        inflater.inflate(R.layout.basic_fundamentals_category_bar, this);

        // This order defines the category indices: 0 is profile and 6 is related warrants.
        categoryButtons[0] = (ToggleButton) findViewById(R.id.button_bf_profile);
        categoryButtons[1] = (ToggleButton) findViewById(R.id.button_bf_earnings);
        categoryButtons[2] = (ToggleButton) findViewById(R.id.button_bf_statistics);
        categoryButtons[3] = (ToggleButton) findViewById(R.id.button_bf_profit_loss);
        categoryButtons[4] = (ToggleButton) findViewById(R.id.button_bf_balance_sheet);
        categoryButtons[5] = (ToggleButton) findViewById(R.id.button_bf_related_securities);
        categoryButtons[6] = (ToggleButton) findViewById(R.id.button_bf_related_warrants);
    }

    /**
     * Checks the given category's button only.
     */
    public final void setSelectedCategory(int category) {
        // Category 2 checks statistics and unchecks the other six; a value outside 0..6 leaves all
        // unchecked.
        for (int i = 0; i < categoryButtons.length; i++) {
            categoryButtons[i].setChecked(i == category);
        }
    }

    /**
     * The listener goes only on the buttons and never on the bar itself, so a null listener clears
     * all seven.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        for (int i = 0; i < categoryButtons.length; i++) {
            categoryButtons[i].setOnClickListener(l);
        }
    }
}
