/*
 * Shows the fields of one dividend history record passed in the intent's bundle extra, filling one
 * text view per field and recording a page view. With no bundle the activity finishes at once.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.model.DividendHistoryItem;
import com.valletro.getn.R;

import java.util.List;

public class DividendHistoryContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application data is gone; reopen the menu instead.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
            return;
        }

        setContentView(R.layout.dividend_history_content);
        super.initViews();

        Bundle args = getIntent().getBundleExtra("bundle");

        // Without the bundle there is nothing to show, so the activity finishes instead of
        // rendering an empty page.
        if (args != null) {
            // The record arrives serialized under dividend_history, the key the list screen uses
            // when a particular is clicked.
            DividendHistoryItem item = (DividendHistoryItem) args
                    .getSerializable("dividend_history");

            // Eight fields each go into their own view, so the layout must define all eight IDs.
            TextView textView = (TextView) findViewById(R.id.text_view_announced_date);
            textView.setText(item.getAnnouncedDate());

            textView = (TextView) findViewById(R.id.text_view_year_end);
            textView.setText(item.getYearEnd());

            textView = (TextView) findViewById(R.id.text_view_particular);
            textView.setText(item.getParticular());

            textView = (TextView) findViewById(R.id.text_view_ex_date);
            textView.setText(item.getExDate());

            textView = (TextView) findViewById(R.id.text_view_book_close_date);
            textView.setText(item.getBookCloseDate());

            textView = (TextView) findViewById(R.id.text_view_payable_date);
            textView.setText(item.getPayableDate());

            textView = (TextView) findViewById(R.id.text_view_event);
            textView.setText(item.getEvent());

            textView = (TextView) findViewById(R.id.text_view_type);
            textView.setText(item.getType());

            String oKey = AppUtil.buildOrientationKey(getApplication(),
                    settings.getLanguage(), false, true, true);
            // The page key appends divhistorydetail to the orientation key and is used only as the
            // current title; trackPageView takes no arguments.
            String pageKey = oKey + "divhistorydetail";
            AppUtil.trackPageView();
            super.setCurrentTitle(pageKey);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDataReceived(String requestCode, List result) {
        // This page requests no data.
    }
}
