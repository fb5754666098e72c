/*
 * Builds a page title bar from a layout: a title text, a back toggle and a set of action buttons,
 * each shown only where a page needs it. The constructor reads a page index and a back flag from
 * XML attributes, uses the index to choose which buttons to show and to look up the title string
 * in ThemeResourceIds.pageTitles, and disables the back toggle when back is off. Later calls can
 * change the title, show or hide buttons by id, tag or click the refresh button, and route clicks
 * from all buttons to one listener.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.ThemeResourceIds;
import com.valletro.getn.R;
import com.valletro.ids.ResourceIds;

public class TitleBar extends LinearLayout {
    private int titleIndex;
    private boolean backEnabled;

    private Button questionButton;
    private Button infoButton;
    private Button newsButton;
    private Button letterButton;
    private Button doneButton;
    private Button loginShortcutButton;
    private Button logoutShortcutButton;
    private Button refreshButton;
    private Button textLargeButton;
    private Button textSmallButton;
    private Button shareButton;
    private Button editButton;

    private ToggleButton backButton;

    /**
     * @param context context
     * @param attrs attributes
     */
    public TitleBar(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.title_bar, this);

        // Entry 0 of the styled attributes is the page index, defaulting to -1, and entry 1 the
        // back flag; the index is used below to read pageTitles, so the layout must set it to a
        // valid position or that lookup throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.periodIds);
        titleIndex = typedArray.getInt(0, -1);
        backEnabled = typedArray.getBoolean(1, false);
        typedArray.recycle();

        questionButton = (Button) findViewById(R.id.button_question);
        letterButton = (Button) findViewById(R.id.button_letter);
        doneButton = (Button) findViewById(R.id.button_done);
        loginShortcutButton = (Button) findViewById(R.id.button_login_shortcut);
        logoutShortcutButton = (Button) findViewById(R.id.button_logout_shortcut);
        infoButton = (Button) findViewById(R.id.button_info);
        newsButton = (Button) findViewById(R.id.button_news);
        refreshButton = (Button) findViewById(R.id.button_refresh);
        textLargeButton = (Button) findViewById(R.id.button_text_l);
        textSmallButton = (Button) findViewById(R.id.button_text_s);
        shareButton = (Button) findViewById(R.id.button_share);
        editButton = (Button) findViewById(R.id.button_edit);

        // Each case makes visible the buttons its page uses; buttons not named keep the visibility
        // the inflated layout gave them, and an index without a case, such as -1, shows none here.
        switch (titleIndex) {
            case 0:
                questionButton.setVisibility(View.VISIBLE);
                letterButton.setVisibility(View.VISIBLE);
                context.getApplicationContext();
                logoutShortcutButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                infoButton.setVisibility(View.VISIBLE);
                newsButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 5:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 31:
            case 34:
            case 37:
            case 49:
            case 50:
            case 55:
            case 56:
                letterButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 19:
            case 25:
            case 27:
            case 28:
            case 29:
            case 35:
            case 36:
            case 38:
            case 39:
            case 42:
            case 43:
            case 60:
            case 61:
            case 62:
                letterButton.setVisibility(View.VISIBLE);
                break;
            // Case 6 has no break, so it shows the letter button and then also runs case 47,
            // showing refresh and edit.
            case 6:
                letterButton.setVisibility(View.VISIBLE);
            case 47:
                refreshButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                break;
            case 11:
            case 22:
                textLargeButton.setVisibility(View.VISIBLE);
                textSmallButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                break;
            case 16:
                infoButton.setVisibility(View.VISIBLE);
                newsButton.setVisibility(View.VISIBLE);
                break;
            case 20:
            case 21:
            case 40:
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case 23:
            case 45:
                doneButton.setVisibility(View.VISIBLE);
                break;
            case 41:
                // On this page the done button is relabelled with the quote string before it is
                // shown.
                doneButton.setText(R.string.main_menu_quote);
                doneButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case 44:
                editButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The letter button is hidden after the switch whatever the page, so cases above that show
        // it end with it gone; showButton also refuses it.
        letterButton.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.text_view_title);
        textView.setText(ThemeResourceIds.pageTitles[titleIndex]);
        backButton = (ToggleButton) findViewById(R.id.button_title_bar_back);

        // With back off the toggle is set checked and disabled; isBackEnabled reports the same
        // flag to callers.
        if (!backEnabled) {
            backButton.setChecked(true);
            backButton.setEnabled(false);
        }
    }

    /**
     * Click refresh button
     */
    public final void clickRefresh() {
        // Clicks only while the refresh button is visible, so on pages without refresh this call
        // does nothing.
        if (refreshButton != null && refreshButton.getVisibility() == VISIBLE) {
            refreshButton.performClick();
        }
    }

    /**
     * @param titleIdx title index
     */
    public final void setTitleIndex(int titleIdx) {
        // titleIdx must be a valid position in pageTitles or the lookup throws; the index is
        // stored first, so getTitleIndex reports it even then.
        titleIndex = titleIdx;

        TextView textView = (TextView) findViewById(R.id.text_view_title);
        textView.setText(ThemeResourceIds.pageTitles[titleIndex]);
    }

    /**
     * @param title title string
     */
    public final void setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.text_view_title);
        textView.setText(title);
    }

    /**
     * @param tag tag strings
     */
    public final void setRefreshTag(String[] tag) {
        // The tag is a String[] attached to the refresh button, so code reading it back must cast
        // it to that type.
        if (refreshButton != null) {
            refreshButton.setTag(tag);
        }
    }

    /**
     * @param id button id
     */
    public final void showButton(int id) {
        // Any id except the letter button is made visible; the id must name a view inside this
        // bar, since findViewById returns null when none matches.
        if (id != R.id.button_letter) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return back enabled
     */
    public final boolean isBackEnabled() {
        return backEnabled;
    }

    /**
     * @return back button
     */
    public final ToggleButton getBackButton() {
        return backButton;
    }

    /**
     * @param id button id
     */
    public final void hideButton(int id) {
        // Unlike showButton, this also accepts the letter button id; the id must name a view
        // inside this bar.
        findViewById(id).setVisibility(View.GONE);
    }

    public final int getTitleIndex() {
        return titleIndex;
    }

    /**
     * Overridden so the listener is attached to the back toggle and all twelve action buttons
     * rather than to the bar itself.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
        questionButton.setOnClickListener(listener);
        infoButton.setOnClickListener(listener);
        newsButton.setOnClickListener(listener);
        letterButton.setOnClickListener(listener);
        doneButton.setOnClickListener(listener);
        loginShortcutButton.setOnClickListener(listener);
        logoutShortcutButton.setOnClickListener(listener);
        refreshButton.setOnClickListener(listener);
        textLargeButton.setOnClickListener(listener);
        textSmallButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
        editButton.setOnClickListener(listener);
    }
}
