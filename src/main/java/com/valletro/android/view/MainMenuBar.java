/*
 * Builds a main menu of six buttons from a layout and highlights one of them once, at
 * construction, using the selected position and theme flag read from the view's XML attributes.
 * The highlight is a background and icon chosen by the theme flag, plus white label text. After
 * construction only the label of button 1 can change, through setTeletextMode, and clicks on every
 * button go to one shared listener.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.ThemeResourceIds;
import com.valletro.getn.R;
import com.valletro.ids.ResourceIds;

public class MainMenuBar extends LinearLayout {
    private RelativeLayout[] menuButtons;

    private int selectedIndex = 0;
    private int darkTheme = 0;

    /**
     * This is the constructor
     * @param context The context of the parent view
     * @param attrs The attribute of the parent view
     */
    public MainMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_menu_bar_enterprise, this);

        // Positions 0 to 5 here are also the indices into ThemeResourceIds.mainMenuHighlightIcons
        // and mainMenuHighlightDarkIcons used below.
        menuButtons = new RelativeLayout[6];

        menuButtons[0] = (RelativeLayout) findViewById(R.id.main_menu_button_home);
        menuButtons[1] = (RelativeLayout) findViewById(R.id.main_menu_button_quote);
        menuButtons[2] = (RelativeLayout) findViewById(R.id.main_menu_button_top20);
        menuButtons[3] = (RelativeLayout) findViewById(R.id.main_menu_button_indices);
        menuButtons[4] = (RelativeLayout) findViewById(R.id.main_menu_button_news);
        menuButtons[5] = (RelativeLayout) findViewById(R.id.main_menu_button_trade);

        // Entry 0 of the styled attributes gives the highlighted position and entry 1 the theme
        // flag, both defaulting to 0; selectedIndex must be 0 to 5 or the array accesses below
        // throw.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.chartTypeIds);
        selectedIndex = typedArray.getInt(0, 0);
        darkTheme = typedArray.getInt(1, 0);
        typedArray.recycle();

        // Only a value of exactly 1 selects the dark highlight; any other value uses the light
        // one.
        if (darkTheme == 1) {
            menuButtons[selectedIndex].setBackgroundResource(R.drawable.main_menu_bg_hl_dark);
            ((ImageView) menuButtons[selectedIndex].findViewById(R.id.image)).setImageResource(ThemeResourceIds.mainMenuHighlightDarkIcons[selectedIndex]);
        } else {
            menuButtons[selectedIndex].setBackgroundResource(R.drawable.main_menu_bg_hl);
            ((ImageView) menuButtons[selectedIndex].findViewById(R.id.image)).setImageResource(ThemeResourceIds.mainMenuHighlightIcons[selectedIndex]);
        }
        ((TextView) menuButtons[selectedIndex].findViewById(R.id.text)).setTextColor(0xffffffff);
    }

    /**
     * Switches the label of button 1 between the teletext and quote strings; nothing else about
     * that button changes.
     */
    public final void setTeletextMode(boolean teletextMode) {
        if (teletextMode) {
            ((TextView) menuButtons[1].findViewById(R.id.text)).setText(R.string.main_menu_teletext);
        } else {
            ((TextView) menuButtons[1].findViewById(R.id.text)).setText(R.string.main_menu_quote);
        }
    }

    /**
     * Every menu button gets the same listener, so the handler has to tell the buttons apart
     * itself, for example by view id.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        for (int i = 0; i < menuButtons.length; ++i) {
            menuButtons[i].setOnClickListener(listener);
        }
    }
}
