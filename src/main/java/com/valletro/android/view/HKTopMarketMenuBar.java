/*
 * Shows three checkable text tabs whose backgrounds form left, center and right segments. A theme
 * number from the styled attributes chooses the normal and selected drawable rows, and selectTab
 * swaps backgrounds so only the chosen tab uses its selected piece.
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

/**
 * Market menu bar for HK TOP 20 screen
 * 
 * 
 */
public class HKTopMarketMenuBar extends LinearLayout {
	
	private static int[][] normalIcons = {
			{R.drawable.left, R.drawable.center, R.drawable.right},
			{R.drawable.left_dark, R.drawable.center_dark, R.drawable.right_dark}};
	private static int[][] selectedIcons = {
			{R.drawable.left_pass, R.drawable.center_pass, R.drawable.right_pass}, 
			{R.drawable.left_pass_dark, R.drawable.center_pass_dark, R.drawable.right_pass_dark}};	
	private CheckedTextView[] tabs = new CheckedTextView[3];
	private int selectedIndex = 0;
	private int theme = 0;
	
	public HKTopMarketMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.hk_top_menu_bar, this);
		
		tabs[0] = (CheckedTextView) findViewById(R.id.textView_stock);
		tabs[1] = (CheckedTextView) findViewById(R.id.textView_warrants);
		tabs[2] = (CheckedTextView) findViewById(R.id.textView_cbbcs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.chartTypeIds);
		// Theme must be 0 or 1 to index the two drawable rows; it defaults to 0 when the attribute
		// is absent.
		theme = a.getInt(1, 0);
		a.recycle();
		
		selectTab(selectedIndex);
	}
	
	/**
	 * Only backgrounds change; the tabs' checked state is left as it is, and a selection outside
	 * 0–2 shows all tabs normal.
	 */
	public final void selectTab(final int selection) {
		for (int i = 0; i < tabs.length; i++) {
			if (i == selection) {
				tabs[i].setBackgroundResource(selectedIcons[theme][i]);
			} else {
				tabs[i].setBackgroundResource(normalIcons[theme][i]);
			}
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Clicks go to the three tabs, and the listener tells them apart by view.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(l);
		}
	}
}
