/*
 * Shows six image buttons in a horizontally scrolling strip with left and right arrow buttons. A
 * theme number read from the styled attributes picks a row in the two drawable tables.
 * selectCategory gives the chosen button its selected drawable from that row and every other
 * button its normal one. Touches on the scroll view show or hide the arrows by scroll position,
 * and click listeners are forwarded to the six buttons.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valletro.getn.R;
import com.valletro.ids.ResourceIds;

/**
 * Scrollable horizontal bar with customized imagebuttons for selecting
 * categories in HK TOP 20 screen
 * 
 * 
 */
public class HKTopCategoryBar extends RelativeLayout implements View.OnTouchListener {
    
    // TOP CATEGORY
    private static int[][] buttonIcons = {
            { R.drawable.top20_05, R.drawable.top20_06, R.drawable.top20_03, R.drawable.top20_04, R.drawable.top20_01, R.drawable.top20_02 },
            { R.drawable.top20_05_dark, R.drawable.top20_06_dark, R.drawable.top20_03_dark, R.drawable.top20_04_dark, R.drawable.top20_01_dark,
                    R.drawable.top20_02_dark } };
    /**
     * Parallel to buttonIcons, with the same row per theme and the same column per button, so both
     * tables need six columns matching categoryButtons.
     */
    private static int[][] selectedButtonIcons = {
            { R.drawable.top20_select_05, R.drawable.top20_select_06, R.drawable.top20_select_03, R.drawable.top20_select_04, R.drawable.top20_select_01,
                    R.drawable.top20_select_02 },
            { R.drawable.top20_select_05_dark, R.drawable.top20_select_06_dark, R.drawable.top20_select_03_dark, R.drawable.top20_select_04_dark,
                    R.drawable.top20_select_01_dark, R.drawable.top20_select_02_dark } };
    
    private ImageButton[] categoryButtons;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    /**
     * Only used for the initial selection; selectCategory does not update it.
     */
    private int selectedIndex = 0;
    /**
     * Row index into both icon tables; only rows 0 and 1 exist, so any other value makes
     * selectCategory throw ArrayIndexOutOfBoundsException.
     */
    private int theme = 0;
    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public HKTopCategoryBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        categoryButtons = new ImageButton[6];
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hk_top_scroll_bar, this);
        ((HorizontalScrollView) findViewById(R.id.h_scroll_button_view)).setOnTouchListener(this);
        
        categoryButtons[0] = (ImageButton) findViewById(R.id.horizontal_btn_00);
        categoryButtons[1] = (ImageButton) findViewById(R.id.horizontal_btn_01);
        categoryButtons[2] = (ImageButton) findViewById(R.id.horizontal_btn_02);
        categoryButtons[3] = (ImageButton) findViewById(R.id.horizontal_btn_03);
        categoryButtons[4] = (ImageButton) findViewById(R.id.horizontal_btn_04);
        categoryButtons[5] = (ImageButton) findViewById(R.id.horizontal_btn_05);
        
        leftArrow = (ImageButton) findViewById(R.id.h_arrow_left);
        rightArrow = (ImageButton) findViewById(R.id.h_arrow_right);
        
        leftArrow.setVisibility(View.INVISIBLE);
        
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.chartTypeIds);
        // Reads attribute index 1 of chartTypeIds, defaulting to 0 when absent; after recycle the
        // TypedArray must not be read again.
        theme = a.getInt(1, 0);
        a.recycle();
        
        // Runs after theme is read so the initial drawables come from the right row.
        selectCategory(selectedIndex);
    }
    
    /**
     * Method for selecting an imagebutton in the scroll bar
     * 
     * @param selection index
     */
    public final void selectCategory(final int selection) {
        for (int i = 0; i < categoryButtons.length; i++) {
            if (i == selection) {
                // A selection outside 0–5 matches no button, so all six show normal drawables.
                categoryButtons[i].setImageResource(selectedButtonIcons[theme][i]);
            } else {
                categoryButtons[i].setImageResource(buttonIcons[theme][i]);
            }
        }
    }
    
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        HorizontalScrollView hScroll = (HorizontalScrollView) v;
        // Full width of the scrolled content against the visible viewport; their difference is the
        // largest scrollX. For example, content 900 and viewport 600 give 300, so scrollX 300
        // hides the right arrow.
        int displayedWidth = ((LinearLayout) this.findViewById(R.id.layout_h_scroll)).getWidth();
        int width = hScroll.getWidth();
        
        // Each branch changes only the arrows it names, so reaching an edge hides one arrow while
        // the other keeps its earlier visibility until a middle position shows both.
        if (hScroll.getScrollX() == 0) {
            leftArrow.setVisibility(View.GONE);
        } else if (hScroll.getScrollX() >= (displayedWidth - width)) {
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
        
        // Returning false leaves the event unconsumed so the HorizontalScrollView still scrolls.
        return false;
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes to the six buttons, not to the bar itself.
        for (int i = 0; i < categoryButtons.length; i++) {
            categoryButtons[i].setOnClickListener(l);
        }
    }
}
