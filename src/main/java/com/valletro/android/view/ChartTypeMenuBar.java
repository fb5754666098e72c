/*
 * Inflates a bar of eleven checkable buttons in three groups (slots 0–4 periods, 5–7 chart styles,
 * 8–10 indicators) and keeps at most one button checked per group. selectPeriod, selectChart and
 * selectIndicator each turn an outside code into a slot through their own HashMap. highlight then
 * checks that slot and unchecks only the rest of its group, so the three groups stay independent.
 * setOnClickListener puts one listener on all eleven buttons.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.getn.R;

import java.util.HashMap;

/**
 * Horizontal bar for selecting chart type
 *
 */
public class ChartTypeMenuBar extends LinearLayout {

	/**
	 * Array of buttons
	 */
	private CheckedTextView[] buttons = new CheckedTextView[11];
	/**
	 * Hashmap --> store the indexes
	 */
	private HashMap chartIndexes;
	/**
	 * Maps an indicator code to slots 8–10; keys and values are boxed Integers, so lookups with an
	 * int autobox to a matching key.
	 */
	private HashMap indicatorIndexes;
	/**
	 * Maps a period code to slots 0–4; for example key 7 selects slot 2, the button inflated from
	 * button_type_3M.
	 */
	private HashMap periodIndexes;
	
	public ChartTypeMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chart_type_menu_bar, this);
		
		// Slot order fixes the groups used by highlight, and the layout must supply every id, or
		// the slot stays null and later setChecked calls throw.
		buttons[0] = (CheckedTextView) findViewById(R.id.button_type_1D);
		buttons[1] = (CheckedTextView) findViewById(R.id.button_type_1M);
		buttons[2] = (CheckedTextView) findViewById(R.id.button_type_3M);
		buttons[3] = (CheckedTextView) findViewById(R.id.button_type_6M);
		buttons[4] = (CheckedTextView) findViewById(R.id.button_type_1Y);
		buttons[5] = (CheckedTextView) findViewById(R.id.button_type_ohlc);
		buttons[6] = (CheckedTextView) findViewById(R.id.button_type_line);
		buttons[7] = (CheckedTextView) findViewById(R.id.button_type_candle);
		buttons[8] = (CheckedTextView) findViewById(R.id.button_type_sma);
		buttons[9] = (CheckedTextView) findViewById(R.id.button_type_ema);
		buttons[10] = (CheckedTextView) findViewById(R.id.button_type_bb);
		
		periodIndexes = new HashMap();
		periodIndexes.put(0, 0);
		periodIndexes.put(5, 1);
		periodIndexes.put(7, 2);
		periodIndexes.put(6, 3);
		periodIndexes.put(9, 4);
		
		chartIndexes = new HashMap();
		chartIndexes.put(1, 5);
		chartIndexes.put(5, 6);
		chartIndexes.put(2, 7);
		
		indicatorIndexes = new HashMap();
		indicatorIndexes.put(1, 8);
		indicatorIndexes.put(3, 9);
		indicatorIndexes.put(9, 10);
	}
	
	/**
	 * Check the selected button and uncheck the others within its group
	 * 
	 * @param index
	 */
	private void highlight(int index) {
		// Only the group containing index is touched, so checking a period leaves chart and
		// indicator buttons as they were; any index outside 0–7 falls to the indicator branch.
		if (index >= 0 && index < 5) {
			for (int i = 0; i < 5; i++) {
				if (i == index)
					buttons[i].setChecked(true);
				else
					buttons[i].setChecked(false);
			}
		} else if (index >= 5 && index < 8) {
			for (int i = 5; i < 8; i++) {
				if (i == index)
					buttons[i].setChecked(true);
				else
					buttons[i].setChecked(false);
			}
		} else {
			for (int i = 8; i < 11; i++) {
				if (i == index)
					buttons[i].setChecked(true);
				else
					buttons[i].setChecked(false);
			}
		}
	}
	
	/**
	 * Background highlight for selected period
	 * @param selectedSession
	 */
	public final void selectPeriod(int selectedSession) {
		Integer index = (Integer) periodIndexes.get(selectedSession);
		// An unmapped code, such as 1, unchecks the whole period group instead of leaving an older
		// selection checked.
		if (index == null) {
			for (int i = 0; i < 5; i++)
				buttons[i].setChecked(false);
		} else {
			highlight(index.intValue());
		}
	}
	
	/**
	 * Background highlight for selected chart type
	 * @param chartType
	 */
	public final void selectChart(int chartType) {
		// Codes 1, 5 and 2 map to slots 5, 6 and 7; for example selectChart(5) checks slot 6 and
		// unchecks 5 and 7.
		Integer index = (Integer) chartIndexes.get(chartType);
		if (index == null) {
			for (int i = 5; i < 8; i++)
				buttons[i].setChecked(false);
		} else {
			highlight(index.intValue());
		}
	}
	
	/**
	 * Background highlight for indicator
	 * @param indicatorType
	 */
	public final void selectIndicator(int indicatorType) {
		Integer index = (Integer) indicatorIndexes.get(indicatorType);
		if (index == null) {
			for (int i = 8; i < 11; i++)
				buttons[i].setChecked(false);
		} else {
			highlight(index.intValue());
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener goes on the buttons rather than the bar, so it must tell them apart by the
		// clicked view.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(l);
		}
	}
}
