/*
 * Shows the chart page for one live pick in a web view. onCreate reads the LivePick passed under
 * "message", builds its chart URL from the language, colour setting, rating, period index and
 * label, and loads it with JavaScript enabled. The refresh button reloads the page, and the done
 * button opens the teletext or quote screen for the pick's symbol.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.model.LivePick;
import com.valletro.getn.R;

import java.util.List;

public class InvestmentAdviseChartActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    private WebViewClient webViewClient2 = new HelpWebViewClient(this);

    /**
     * Kept from the passed pick so the done button can open that stock's quote.
     */
    private String symbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((MWinner) getApplication()).getSession() != null) {
            setContentView(R.layout.investment_advise_chart);
            super.initViews();

            String title = "";
            // The title follows the rating in settings, not the pick: 5 gives the bullish title, 1
            // the bearish one, and anything else an empty title.
            if (settings.getLivePickRating() == 5) {
                title = getString(R.string.investment_advise_bullish_signal);
            } else if (settings.getLivePickRating() == 1) {
                title = getString(R.string.investment_advise_bearish_signal);
            }
            super.updateTitleBarText(title);

            webView = (WebView) findViewById(R.id.web_view);

            Bundle extras = getIntent().getBundleExtra("bundle");
            if (extras != null) {
                LivePick livePick = (LivePick) extras.getSerializable("message");
                symbol = livePick.getSymbol();
                String url = ApiUrls.getLivePickChartUrl(settings.getLanguage(), settings.getUpDownColor(), livePick.getSymbol(),
                        settings.getLivePickRating(), livePick.getPeriodIndex(), livePick.getLabel());

                // With a null URL the web view stays empty and no page view is recorded.
                if (url != null) {
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setBackgroundColor(getResources().getColor(R.color.black_color));
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    webView.setWebViewClient(webViewClient2);
                    webView.loadUrl(url);
                    String key = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                            + "ia_specificanalysis";
                    AppUtil.trackPageView();
                    setCurrentTitle(key);
                }
            }
        } else {
            AppUtil.openMenu(this, 101, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_refresh:
                // Reload fetches the current page again and records another page view under the
                // same key.
                webView.reload();
                String key = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
                        + "ia_specificanalysis";
                AppUtil.trackPageView();
                setCurrentTitle(key);
                break;
            case R.id.button_done:
                Bundle bundle = new Bundle();
                bundle.putString("symbol", symbol);
                // Teletext mode routes to TeletextActivity and otherwise to QuoteActivity, each
                // given the stored symbol under "symbol".
                if (((MWinner) getApplication()).isTeletextMode()) {
                    AppUtil.openActivity(this, TeletextActivity.class, false, bundle);
                } else {
                    AppUtil.openActivity(this, QuoteActivity.class, false, bundle);
                }
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    public final void onDataReceived(String type, List dataList) {}
}
