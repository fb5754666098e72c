/*
 * Keeps four toggle buttons acting as one tab group. Each button reports clicks to the bar, and
 * onClick turns the clicked view's id into an index 0–3. selectTab then checks only that button,
 * unchecks the others and passes the index to the registered listener.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valletro.getn.R;

/**
 * Home tab menu bar
 * 
 */
public class HomeTabMenuBar extends LinearLayout implements View.OnClickListener {
    private ToggleButton quoteButton;
    private ToggleButton marketButton;
    private ToggleButton tradeButton;
    private ToggleButton settingButton;
    private OnTabSelectedListener listener;
    
    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public HomeTabMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_tab_menu_bar, this);
        
        quoteButton = (ToggleButton) findViewById(R.id.button_quote);
        marketButton = (ToggleButton) findViewById(R.id.button_market);
        tradeButton = (ToggleButton) findViewById(R.id.button_trade);
        settingButton = (ToggleButton) findViewById(R.id.button_setting);
        
        quoteButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        
        // The listener is still null here, so the initial quote tab is checked without a callback.
        quoteButton.setChecked(true);
    }
    
    /**
     * Select a tab
     * 
     * @param index
     *            Tab index
     */
    public final void selectTab(int index) {
        // Clicking a ToggleButton flips its own state before onClick runs; forcing every state
        // here keeps a re-tapped tab checked instead of unchecked.
        switch (index) {
        case 0:
            quoteButton.setChecked(true);
            marketButton.setChecked(false);
            tradeButton.setChecked(false);
            settingButton.setChecked(false);
            break;
        case 1:
            quoteButton.setChecked(false);
            marketButton.setChecked(true);
            tradeButton.setChecked(false);
            settingButton.setChecked(false);
            break;
        case 2:
            quoteButton.setChecked(false);
            marketButton.setChecked(false);
            tradeButton.setChecked(true);
            settingButton.setChecked(false);
            break;
        case 3:
            quoteButton.setChecked(false);
            marketButton.setChecked(false);
            tradeButton.setChecked(false);
            settingButton.setChecked(true);
            break;
        // An index outside 0–3 leaves every button as it was, yet is still passed to the listener
        // below.
        default:
            break;
        }
        
        // Call callback function of listener
        if (listener != null) {
            // Called on every selection, including a tap on the tab already selected, so the
            // listener receives repeats.
            listener.selectTab(index);
        }
    }
    
    /**
     * Set the handle for the tab selection
     * 
     * @param listener
     */
    public final void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        int index;
        switch (v.getId()) {
        case R.id.button_quote:
            index = 0;
            break;
        case R.id.button_market:
            index = 1;
            break;
        case R.id.button_trade:
            index = 2;
            break;
        case R.id.button_setting:
            index = 3;
            break;
        default:
            // An unrecognised id selects tab 0.
            index = 0;
            break;
        }
        selectTab(index);
    }
}
