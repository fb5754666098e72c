/*
 * Presents six checkable chart buttons in two independent groups, buttons 0 to 2 for time range
 * and 3 to 5 for chart type, each group keeping its own single checked button. Two maps translate
 * the caller's time-range and chart-type codes into button positions, and setCheckedButton then
 * updates only the group that position falls in. Clicks on all six buttons go to one listener.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.getn.R;

import java.util.HashMap;

public class StockChartMenuBar extends LinearLayout {
    private CheckedTextView[] buttons;

    private HashMap primaryIndexMap;
    private HashMap secondaryIndexMap;

    public StockChartMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        buttons = new CheckedTextView[6];

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stock_chart_menu, this);

        buttons[0] = (CheckedTextView) findViewById(R.id.button_1day);
        buttons[1] = (CheckedTextView) findViewById(R.id.button_1M);
        buttons[2] = (CheckedTextView) findViewById(R.id.button_3M);
        buttons[3] = (CheckedTextView) findViewById(R.id.button_yingyang);
        buttons[4] = (CheckedTextView) findViewById(R.id.button_line);
        buttons[5] = (CheckedTextView) findViewById(R.id.button_double);

        // Time-range codes 0, 5 and 7 map to buttons 0, 1 and 2.
        primaryIndexMap = new HashMap();
        primaryIndexMap.put(0, 0);
        primaryIndexMap.put(5, 1);
        primaryIndexMap.put(7, 2);

        // Chart-type codes 1, 5 and 2 map to buttons 3, 4 and 5; key 5 appears in both maps, but
        // each map is looked up separately.
        secondaryIndexMap = new HashMap();
        secondaryIndexMap.put(1, 3);
        secondaryIndexMap.put(5, 4);
        secondaryIndexMap.put(2, 5);
    }

    /**
     * Example: index 5 takes the else branch, unchecks buttons 3 and 4 and checks 5, leaving the
     * time-range buttons as they were.
     */
    private void setCheckedButton(int index) {
        if (index >= 0 && index < 3) {
            for (int i = 0; i < 3; ++i) {
                if (i == index) {
                    buttons[i].setChecked(true);
                } else {
                    buttons[i].setChecked(false);
                }
            }
        } else {
            for (int i = 3; i < 6; ++i) {
                if (i == index) {
                    buttons[i].setChecked(true);
                } else {
                    buttons[i].setChecked(false);
                }
            }
        }
    }

    public final void selectTimeRange(int timeRange) {
        // Only codes present in the map may be passed; any other code returns null, and unboxing
        // it throws NullPointerException.
        setCheckedButton((Integer) primaryIndexMap.get(timeRange));
    }

    public final void selectChartType(int chartType) {
        setCheckedButton((Integer) secondaryIndexMap.get(chartType));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        for (int i = 0; i < buttons.length; ++i){
            buttons[i].setOnClickListener(listener);
        }
    }
}
