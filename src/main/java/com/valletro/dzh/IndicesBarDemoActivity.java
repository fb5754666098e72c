/*
 * Shows a one-screen demo of the indices bar with its pointer image and tip already visible, and
 * closes when the close button is tapped. Without a session it opens the menu instead and binds no
 * views. On pause it records the last active time on the application and drops any pending
 * tip-hiding runnable.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

/**
 * The demo activity of indices bar
 */
public class IndicesBarDemoActivity extends Activity
    implements View.OnClickListener {

    /** The handler. */
    private Handler handler = new Handler();

    private Runnable hideTipRunnable = new IndicesBarFinishRunnable(this);

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101,
                false);
        } else {
            setContentView(R.layout.indices_bar_demo);

            Button closeButton = (Button) findViewById(R.id.button_close);
            closeButton.setOnClickListener(this);

            View questionView = findViewById(R.id.view_question);
            questionView.setBackgroundResource(R.drawable.demo_pointer);

            View tipText = findViewById(R.id.text_view_tip);
            tipText.setVisibility(View.VISIBLE);

            // Settings are loaded here only to build the page title key for the page-view report.
            UserSettings settings = AppPreferences.loadAppSettings(this);
            String currentTitle = AppUtil.buildOrientationKey(getApplication(),
                settings.getLanguage(), false, true, true) + "indexbardemo";
            
            AppUtil.trackPageView();
        }
    }

    @Override
    public void onClick(final View component) {
        switch (component.getId()) {
            // Sets the pointer image, detaches this listener so later taps do nothing, and shows
            // the tip.
            case R.id.view_question:
                component.setBackgroundResource(R.drawable.demo_pointer);
                component.setOnClickListener(null);

                View tipText = findViewById(R.id.text_view_tip);
                tipText.setVisibility(View.VISIBLE);
                break;
            case R.id.button_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInteraction() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MWinner) getApplication())
            .setLastActiveTime(System.currentTimeMillis());
        // Removing the callback keeps hideTipRunnable from running while the activity is paused.
        handler.removeCallbacks(hideTipRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
