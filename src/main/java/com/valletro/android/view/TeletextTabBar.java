package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valletro.android.ThemeResourceIds;
import com.valletro.getn.R;

/**
 * Tab bar of the teletext pages; button i (ThemeResourceIds.teletextButtonIds) selects page i
 * (onPageSelected shows it, onPageScrolled subscribes the feeds it shows).
 */
public class TeletextTabBar extends LinearLayout implements View.OnClickListener {
    /**
     * Button i belongs to page i. The array's length comes from teletextButtonIds.
     */
    private ToggleButton[] buttons = new ToggleButton[ThemeResourceIds.teletextButtonIds.length];
    private PageChangeListener listener;

    public TeletextTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.teletext_tab_bar, this);

        for (int i = 0; i < buttons.length; i++) {
            // Every id in teletextButtonIds must be a ToggleButton in R.layout.teletext_tab_bar,
            // or the cast or the listener call fails.
            buttons[i] = (ToggleButton) findViewById(ThemeResourceIds.teletextButtonIds[i]);
            buttons[i].setOnClickListener(this);
        }
    }

    /**
     * Checks the tab of the given page only; the listener is not called.
     */
    public final void setSelectedTab(int index) {
        for (int i = 0; i < buttons.length; i++) {
            // An index outside 0 to length - 1 leaves every tab unchecked.
            buttons[i].setChecked(i == index);
        }
    }

    public final void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < buttons.length; i++) {
            // Clicks are matched by view id. A view whose id is not in the list does nothing.
            if (v.getId() == ThemeResourceIds.teletextButtonIds[i]) {
                // A ToggleButton flips itself on click, so all tabs are set again.
                setSelectedTab(i);
                if (listener != null) {
                    listener.onPageSelected(i);
                    // then the feeds the page needs
                    listener.onPageScrolled(i);
                }
                break;
            }
        }
    }
}
