package com.valletro.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.ThemeResourceIds;
import com.valletro.getn.R;

/**
 * Demo pager shown instead of the paid teletext pages: previous/next step through the pages
 * (ThemeResourceIds.teletextPageTitles), register leads to the paid registration. Button clicks go
 * to the listener set with setOnClickListener.
 */
public class DemoView extends LinearLayout {
    /**
     * Stays within 0 to getPageCount() - 1. The view starts on the first page.
     */
    private int pageIndex = 0;
    private TextView pageView;

    public DemoView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.teletext_demo, this);

        pageView = (TextView) findViewById(R.id.text_view_demo_page);
        // The first page title is set before any button is clicked.
        showPage();
    }

    private void showPage() {
        pageView.setText(ThemeResourceIds.teletextPageTitles[pageIndex]);
    }

    public final int getPageCount() {
        return ThemeResourceIds.teletextPageTitles.length;
    }

    /**
     * Steps to the previous page.
     *
     * @return the page now shown, or -1 if already on the first page
     */
    public final int getLeftIndex() {
        // At the first page nothing moves and -1 comes back, so the caller can tell it hit the
        // start.
        if (pageIndex == 0) {
            return -1;
        }
        pageIndex--;
        showPage();
        return pageIndex;
    }

    /**
     * Steps to the next page.
     *
     * @return the page now shown, or the page count if already on the last page
     */
    public final int getRightIndex() {
        // At the last page nothing moves, and the count (one past the last index) comes back. With
        // 4 pages, 4 is returned.
        if (pageIndex == getPageCount() - 1) {
            return getPageCount();
        }
        pageIndex++;
        showPage();
        return pageIndex;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes on the three buttons, not on this view. The caller tells them apart by
        // view id.
        findViewById(R.id.button_demo_left).setOnClickListener(l);
        findViewById(R.id.button_demo_reg).setOnClickListener(l);
        findViewById(R.id.button_demo_right).setOnClickListener(l);
    }
}
