/*
 * Shows three checkable tabs inflated from a layout and keeps the tab at selectedTab checked,
 * starting with tab 0. setSelectedTab updates the stored position and the check marks together,
 * getSelectedTab reports it, and the listener given to setOnClickListener is attached to all three
 * tabs.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.getn.R;
import com.valletro.ids.ResourceIds;

public class PortfolioAnywhereDetailMenuBar extends LinearLayout {
    private CheckedTextView[] tabs;

    private int styleAttr = 0;
    private int selectedTab = 0;

    /**
     * @param context Parent context
     * @param attributeSet Attribute set
     */
    public PortfolioAnywhereDetailMenuBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        tabs = new CheckedTextView[3];

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.portfolio_anywhere_detail_menu_bar, this);

        tabs[0] = (CheckedTextView) findViewById(R.id.checked_text_view_portfolio_details);
        tabs[1] = (CheckedTextView) findViewById(R.id.checked_text_view_portfolio_news);
        tabs[2] = (CheckedTextView) findViewById(R.id.checked_text_view_asset_allocation);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ResourceIds.chartTypeIds);
        styleAttr = typedArray.getInt(1, 0);
        typedArray.recycle();

        checkTab(selectedTab);
    }

    /**
     * Checks the tab at index and unchecks the other two; an index outside 0 to 2 would uncheck
     * all three, but the callers here pass only 0 to 2.
     */
    private void checkTab(int index) {
        for (int i = 0; i < 3; ++i) {
            tabs[i].setChecked(i == index);
        }
    }

    public final int getSelectedTab() {
        return selectedTab;
    }

    public final void setSelectedTab(int tab) {
        // Any other value is ignored, leaving both the stored tab and the check marks unchanged.
        if (tab == 0 || tab == 1 || tab == 2) {
            selectedTab = tab;
            checkTab(selectedTab);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The bar view itself gets no listener; clicks arrive from the individual tabs.
        for (int i = 0; i < 3; ++i) {
            tabs[i].setOnClickListener(listener);
        }
    }
}
