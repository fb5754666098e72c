/*
 * Shows a quote page for one numeric stock code. It picks the code from the launching bundle, the
 * latest search or an empty start, sends a "0" request through ServerRequestTask, and fills the
 * header texts, twelve label/value rows and a server-rendered chart image when onDataReceived gets
 * the response. In non-real-time mode with chart settings index 1, it also binds a bubble popup
 * with CAS and VCM pages; onDataReceived fills that popup and may auto-expand it, while a "58"
 * request only updates the method text, delay labels and quote meter. The chart WebView reports
 * its size through onValueChanged, and the handlers share symbol, fromLanding, underlyingCode and
 * three tab flags.
 */
package com.valletro.dzh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.valletro.android.AppPreferences;
import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.ValueRange;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.OnValueChangedListener;
import com.valletro.android.view.QuoteItemView;
import com.valletro.android.view.SymbolInputDialog;
import com.valletro.android.view.SymbolInputListener;
import com.valletro.getn.R;

import java.util.List;

/**
 * Acts as its own click, touch, symbol-input and chart-size listener, so view callbacks come back
 * into the switch statements in onClick and onTouch; ids not handled there go to
 * BaseActivity.onClick.
 */
public class QuoteActivity extends BaseActivity implements View.OnTouchListener, SymbolInputListener,
        OnValueChangedListener {

    // variables used for auction
    private LinearLayout casVcmButtonLayout;
    /**
     * Page indicators for the two VCM pages in bubbleFlipper. Their visibility also decides in
     * onTouch whether swiping is allowed, and they are made visible only when the second VCM pair
     * is valid.
     */
    private ImageView page1Dot;
    private ImageView page2Dot;
    private ImageView casInfoIcon;
    private ImageView vcmInfoIcon;
    /**
     * Vertical line beside the bubble popup; its width and height are recomputed on every expand
     * click from the density scale and the measured content and anchor heights.
     */
    private View popupLine;
    /**
     * Empty view whose position in the window and height place the bubble popup when it is
     * expanded.
     */
    private View bubbleAnchorView;
    /**
     * CAS page texts, filled only when the first status code is "Y" and either the quote time is
     * "C" or broker info is present.
     */
    private TextView casMessage;
    private TextView iepIevText;
    private TextView casRefPrice;
    private TextView casPriceLimit;
    private TextView casImbalance;
    private TextView casImbalanceSide;
    /**
     * VCM page texts in two sets: the plain fields show pair index 0 and the fields ending in 2
     * show pair index 1 of the getPair arrays.
     */
    private TextView vcmMessage;
    private TextView vcmRefPrice;
    private TextView vcmPriceLimit;
    private TextView vcmCoolingPeriod;
    private TextView vcmRefPrice2;
    private TextView vcmPriceLimit2;
    private TextView vcmCoolingPeriod2;
    /**
     * Tab buttons that switch between the CAS and VCM layouts. Each handler that touches them
     * leaves one selected and the other not, and gives the selected one the selected text colour.
     */
    private Button casButton;
    private Button vcmButton;
    /**
     * Record whether the CAS page, the first VCM pair and the second VCM pair were already
     * auto-opened for the current symbol, so later refreshes do not pop the bubble open again;
     * resetBubblePopup clears all three.
     */
    private boolean auctionTabSelected = false;
    private boolean vcmTab1Selected = false;
    private boolean vcmTab2Selected = false;

    /**
     * Its measured height is subtracted from the display height when the bubble popup is
     * positioned; like the other popup views it is bound only in the chart-settings branch of
     * onCreate.
     */
    private RelativeLayout mainLayout;

    /** The quote item views. */
    private QuoteItemView[] quoteItems;

    /** The view of item 5. */
    private View item5View;

    /** The arrow imageview next to rise/drop. */
    private ImageView priceArrow;

    /** The chart webview. */
    private ChartWebView chartView;

    /** The width and height of the webview holding the chart. */
    private int chartWidth, chartHeight;

    /** The add symbol button to my portfolio. */
    private ToggleButton addToggle;

    /** The buy button. */
    private View bidButton;

    /** The sell button. */
    private View askButton;

    /** The symbol input dialog. */
    private SymbolInputDialog symbolInputDialog;

    /** bubble flipper *. */
    private ViewFlipper bubbleFlipper;

    /** bubble popup button *. */
    private ImageView expandButton;

    /** auction *. */
    private TextView auctionText;

    /** expand layout */
    private LinearLayout contentLayout;

    /** layout size *. */
    private ValueRange bubbleLayoutInfo;

    /**
     * X coordinates of the last ACTION_DOWN and ACTION_UP on bubbleFlipper; their difference
     * decides the swipe direction in onTouch.
     */
    private float touchStartX;
    private float touchEndX;

    /**
     * Slide animations for the VCM flipper, loaded only in the chart-settings branch of onCreate;
     * the next pair is used on a left swipe and the previous pair on a right swipe.
     */
    private Animation slideInNextAnim;
    private Animation slideOutNextAnim;
    private Animation slideInPrevAnim;
    private Animation slideOutPrevAnim;
    /**
     * Header and price views, filled from each accepted "0" response and blanked again when the
     * chart is opened from an empty-start page.
     */
    private TextView lastLabel;
    private TextView methodText;
    private TextView lastUpdateText;
    private TextView nameText;
    private TextView inputText;
    private TextView lastPriceText;
    private TextView riseDropText;
    private TextView lowHighText;
    private TextView bidPriceText;
    private TextView askPriceText;
    private TextView quoteMeterText;
    /**
     * resetBubblePopup null-checks this field before it touches the other popup views, because
     * onCreate binds all of them together in one branch.
     */
    private LinearLayout bubblePopupLayout;
    private LinearLayout casLayout;
    private LinearLayout vcmLayout;

    /** Whether the page starts empty and is cleared again after opening the chart. */
    private boolean fromLanding = false;

    /** The current stock symbol. */
    private String symbol = "1";

    /**
     * Code opened when quote item 5 is tapped. It is set from the conversion-ratio field only when
     * that field parses as an integer for type "W" or "C", and reset to null on every accepted "0"
     * response.
     */
    private String underlyingCode = null;

    /**
     * Builds the page in a fixed order: session check, optional popup binding, symbol choice,
     * toggle state, static views, chart view, quote rows and then the first request. The request
     * comes last because onDataReceived writes to the views bound before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote);

        // Without a session the activity hands over to the menu and returns before any view field
        // is bound.
        MWinner app = (MWinner) getApplication();
        // check if session data is lost
        if (app.getSession() == null) {
            AppUtil.openMenu(this, 101, false);
            return;
        }

        super.initViews();
        super.showLayoutMode(3, true);

        // The bubble popup and its animations are bound only when the app is not real-time and the
        // chart settings index is 1. In every other mode these fields stay null, which is why
        // onDataReceived repeats that condition and resetBubblePopup null-checks. This branch also
        // marks the page as an empty start.
        if (!app.isRealTime()) {
            ChartSettings chartSettings = app.getChartSettings();
            if (chartSettings != null && chartSettings.getSelectedIndex() == 1) {
                fromLanding = true;
                // slide in&out animations
                slideInNextAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_next);
                slideOutNextAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_next);
                slideInPrevAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_previous);
                slideOutPrevAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_previous);

                mainLayout = findViewById(R.id.layout_main);
                contentLayout = findViewById(R.id.layout_main2);
                // bubble popup button
                bubbleAnchorView = findViewById(R.id.view_empty_bubble_popup_button);
                expandButton = findViewById(R.id.image_view_bubble_popup_button);
                auctionText = findViewById(R.id.text_view_auction);
                View bubblePopup1 = findViewById(R.id.bubble_popup_1);
                casMessage = bubblePopup1.findViewById(R.id.text_view_bubble_popup_cas_message);
                iepIevText = bubblePopup1.findViewById(R.id.text_view_bubble_pop_up_iep_iev);
                casRefPrice = bubblePopup1.findViewById(R.id.text_view_bubble_popup_cas_ref_price);
                casPriceLimit = bubblePopup1.findViewById(R.id.text_view_bubble_popup_cas_price_limit);
                casImbalance = bubblePopup1.findViewById(R.id.text_view_bubble_popup_cas_imbalance);
                casImbalanceSide = bubblePopup1.findViewById(R.id.text_view_bubble_popup_cas_imbalance_side);
                vcmMessage = bubblePopup1.findViewById(R.id.text_view_bubble_popup_vcm_message);
                vcmRefPrice = bubblePopup1.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price);
                vcmPriceLimit = bubblePopup1.findViewById(R.id.text_view_bubble_popup_vcm_price_limit);
                vcmCoolingPeriod = bubblePopup1.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period);
                vcmRefPrice2 = bubblePopup1.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price_2);
                vcmPriceLimit2 = bubblePopup1.findViewById(R.id.text_view_bubble_popup_vcm_price_limit_2);
                vcmCoolingPeriod2 = bubblePopup1.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period_2);
                casInfoIcon = bubblePopup1.findViewById(R.id.image_view_bubble_pop_up_cas_info);
                vcmInfoIcon = bubblePopup1.findViewById(R.id.image_view_bubble_pop_up_vcm_info);
                casLayout = bubblePopup1.findViewById(R.id.layout_bubble_popup_cas);
                vcmLayout = bubblePopup1.findViewById(R.id.layout_bubble_popup_vcm);
                casVcmButtonLayout = bubblePopup1.findViewById(R.id.layout_bubble_popup_button);
                casButton = bubblePopup1.findViewById(R.id.button_bubble_popup_cas);
                vcmButton = bubblePopup1.findViewById(R.id.button_bubble_popup_vcm);
                page1Dot = bubblePopup1.findViewById(R.id.image_view_bubble_popup_page1_dot);
                page2Dot = bubblePopup1.findViewById(R.id.image_view_bubble_popup_page2_dot);
                bubbleFlipper = bubblePopup1.findViewById(R.id.view_flipper_bubble_popup_vcm);
                popupLine = bubblePopup1.findViewById(R.id.view_bubble_popup_line);
                bubblePopupLayout = bubblePopup1.findViewById(R.id.bubble_popup_1);
                // for switching view pager
                bubbleFlipper.setOnTouchListener(this);
                bubbleFlipper.setTag(0);
                casButton.setSelected(true);
                casButton.setOnClickListener(this);
                casButton.setTag(0);
                vcmButton.setSelected(false);
                vcmButton.setOnClickListener(this);
                vcmButton.setTag(0);
                expandButton.setOnClickListener(this);
                casInfoIcon.setOnClickListener(this);
                vcmInfoIcon.setOnClickListener(this);
            }
        }

        // Symbol priority: a "symbol" string in the launching bundle wins and turns the empty
        // start off; otherwise an empty start leaves the symbol blank; otherwise the first
        // latest-search entry is used; failing all three, the field default stays. For example, a
        // bundle holding "5" yields "5" even in empty-start mode.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        if (bundle != null && bundle.getString("symbol") != null) {
            symbol = bundle.getString("symbol");
            fromLanding = false;
        } else if (fromLanding) {
            // start with an empty page
            symbol = "";
        } else if (settings.getLatestSearch().size() > 0) {
            // The first latest-search entry is an integer, so it is turned into its string form
            // for the symbol field.
            symbol = settings.getLatestSearch().get(0) + "";
        }

        // A non-empty symbol is added to the latest-search list, broadcast and saved at once,
        // before any quote arrives. The symbol must be numeric here, because Integer.parseInt
        // throws on other text.
        if (!symbol.equals("")) {
            settings.addLatestSearch(Integer.parseInt(symbol));
            AppUtil.broadcastLatestCode(this, symbol);
            AppPreferences.saveLatestSearch(this, settings);
        }

        // onConnected reads addToggle and symbol, so it runs only after the symbol is chosen and
        // the toggle is bound.
        addToggle = findViewById(R.id.button_add);
        onConnected();

        // set empty label
        findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
        findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);

        bidButton = findViewById(R.id.button_bid);
        bidButton.setVisibility(View.VISIBLE);
        bidButton.setOnClickListener(this);

        askButton = findViewById(R.id.button_ask);
        askButton.setVisibility(View.VISIBLE);
        askButton.setOnClickListener(this);

        lastLabel = findViewById(R.id.text_view_last_label);
        methodText = findViewById(R.id.text_view_method);
        lastUpdateText = findViewById(R.id.text_view_last_update);
        // Real-time mode and chart settings index 1 start with the real-time method text, and
        // other modes start with the 15-minute delay text; onDataReceived may change it again from
        // the market code. The quote-meter view is looked up only in the index-1 branch.
        if (app.isRealTime()) {
            methodText.setText(R.string.real_time_by_request);
        } else {
            ChartSettings chartSettings = app.getChartSettings();

            if (chartSettings != null && chartSettings.getSelectedIndex() == 1) {
                findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
                quoteMeterText = findViewById(R.id.text_view_quote_meter);
                methodText.setText(R.string.real_time_by_request);
            } else {
                methodText.setText(R.string.delay_15_mins);
            }
        }
        // An empty-start page shows no method or update text until a symbol is chosen.
        if (symbol.equals("")) {
            methodText.setText("");
            lastUpdateText.setText("");
        }

        nameText = findViewById(R.id.text_view_name);
        inputText = findViewById(R.id.text_view_input);
        inputText.setOnClickListener(this);

        lastPriceText = findViewById(R.id.text_view_last_price);
        riseDropText = findViewById(R.id.text_view_rise_drop);
        lowHighText = findViewById(R.id.text_view_low_high);
        bidPriceText = findViewById(R.id.text_view_bid_price);
        askPriceText = findViewById(R.id.text_view_ask_price);
        priceArrow = findViewById(R.id.image_view_price_arrow);

        // Initializes the chart WebView.
        chartView = findViewById(R.id.web_view_chart);
        // The chart background follows the theme index. The chart view reports its size through
        // onValueChanged and its taps through onTouch.
        chartView.setBackgroundColor(getResources().getColor(ThemeResourceIds.themeBackgroundColors[settings.getTheme()]));
        chartView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        chartView.setListener(this);
        chartView.setOnTouchListener(this);

        // Twelve row ids in display order. quoteItems[i] holds row i+1, so quoteItems[4] is the
        // clickable item 5 and quoteItems[11] is the row whose value colour follows moneyness.
        int[] quoteItemIds = {R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4,
            R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9,
            R.id.quote_item_10, R.id.quote_item_11, R.id.quote_item_12};

        quoteItems = new QuoteItemView[quoteItemIds.length];

        // Both sides of each row start in the theme's default colour; onDataReceived later
        // recolours only the value side of rows 5 and 12.
        for (int i = 0; i < quoteItemIds.length; i++) {
            quoteItems[i] = findViewById(quoteItemIds[i]);
            quoteItems[i].setLeftColor(getResources().getColor(ThemeResourceIds.blackYellowColors[settings.getTheme()]));
            quoteItems[i].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[settings.getTheme()]));
        }

        // Item 5 gets the activity as its click listener; onClick opens a new quote page only when
        // the last response set underlyingCode.
        item5View = findViewById(quoteItemIds[4]);
        item5View.setOnClickListener(this);

        // A symbol triggers a "0" quote request with the loading dialog and page tracking. An
        // empty-start page instead sends a "58" request with code "0", which onDataReceived uses
        // only for the method text, delay labels and quote meter. With neither, no request is
        // sent.
        if (!symbol.equals("")) {
            loadingDialog.show();

            requestTask = new ServerRequestTask(this);
            requestTask.execute(new String[]{"0", ApiUrls.getStockQuoteUrl(app, symbol,
                    settings.getLanguage())});
            String title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, false, true) + "quote";
            AppUtil.trackPageView();
            super.setCurrentTitle(title);
        } else {
            if (fromLanding) {
                requestTask = new ServerRequestTask(this);
                requestTask.execute(new String[]{"58",
                    ApiUrls.getStockQuoteUrl((MWinner) getApplication(), "0",
                            settings.getLanguage())});
            }
        }

    }

    /**
     * Updates the add-to-portfolio toggle for the current symbol.
     */
    private void onConnected() {
        // The empty check comes first, so Integer.parseInt never sees an empty symbol. A blank or
        // already-held symbol leaves the toggle checked, disabled and without a listener, which
        // keeps onClick's button_add case from running for it. Otherwise the toggle is unchecked
        // and wired to onClick.
        if (symbol.equals("") || settings.getMyPortfolio().contains(Integer.parseInt(symbol))) {
            addToggle.setChecked(true);
            addToggle.setEnabled(false);
            addToggle.setOnClickListener(null);
        } else {
            addToggle.setChecked(false);
            addToggle.setEnabled(true);
            addToggle.setOnClickListener(this);
        }
    }

    /**
     * get the screen density scale
     */
    private float getDensityScale() {
        // Divides the display density by the 160 dpi baseline, giving pixels per
        // density-independent unit. A 480 dpi screen gives 480 / 160 = 3.0, so the one-unit popup
        // line becomes 3 pixels wide.
        return ((float) getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) * 1.0f;
    }

    /**
     * Called when the chart web view's size has been changed, so that we could
     * load images with matching size.
     */
    @Override
    public final void onValueChanged(int width, int height) {
        // The size is stored first because onDataReceived and onTouch call back here with these
        // fields to reload the chart, and they skip the reload while either value is still 0.
        chartWidth = width;
        chartHeight = height;

        // The real-time flag is passed to getHkChartUrl together with the language, theme and
        // size.
        boolean asLatest = ((MWinner) getApplication()).isRealTime();
        // With no symbol, the bundled default chart image is sized to the exact view size;
        // otherwise the width and height go into the chart URL so the server renders an image of
        // that size. Both pages use zero margins. For a 600 by 300 view, the default img tag
        // carries height 300 and width 600.
        if (symbol.equals("")) {
            chartView.loadDataWithBaseURL(null,
                    "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img height=\"" + this.chartHeight + "\" width=\""
                    + this.chartWidth + "\" src=\"file:///android_asset/default_chart.png\"/></body></html>",
                            "text/html", "utf-8", null);
        } else {
            chartView.loadDataWithBaseURL(
                    null,
                    "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\""
                            + ApiUrls.getHkChartUrl((MWinner) super.getApplication(),
                                symbol, asLatest, settings.getLanguage(),
                                    settings.getTheme(), chartWidth, chartHeight) + "\"/></body></html>",
                    "text/html", "utf-8", null);
        }

    }

    /**
     * Handles the tag that was given to ServerRequestTask: "58" only refreshes the method text,
     * delay labels and quote meter, while "0" checks the code, records it and fills every quote
     * view. Only the first list element is read.
     */
    @Override
    public final void onDataReceived(String requestType, List stockQuotes) {
        if (requestType.equals("58")) {
            // A market code ending in "R" selects the real-time text and hides the bid/ask delay
            // labels. Any other ending shows the 15-minute text and the delay labels. A null
            // market code leaves both unchanged.
            if (stockQuotes != null && stockQuotes.size() > 0) {
                StockQuote2 quote = (StockQuote2) stockQuotes.get(0);
                ChartSettings chartSettings = ((MWinner) getApplication()).getChartSettings();
                if (chartSettings != null && chartSettings.getSelectedIndex() == 1) {
                    if (quote.getMarketCode() != null) {
                        if (quote.getMarketCode().endsWith("R")) {
                            methodText.setText(R.string.real_time_by_request);
                            findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                            findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                        } else {
                            methodText.setText(R.string.delay_15_mins);
                            findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
                            findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
                        }
                    }

                    if (quoteMeterText != null) {
                        quoteMeterText.setText(quote.getRefreshInterval() + "");
                    }
                }
            }
        } else if (requestType.equals("0")) {
            // A stock code of "-1" shows an incorrect-code toast and "-202" clears the login
            // state; in both cases nothing else on the page changes.
            StockQuote2 quote = (StockQuote2) stockQuotes.get(0);

            if (quote.getStockCode().equals("-1")) {
                // invalid stock code
                Toast.makeText((MWinner) super.getApplication(), R.string.incorrect_code, Toast.LENGTH_LONG)
                    .show();
            } else if (quote.getStockCode().equals("-202")) {
                super.clearLoginState();
            } else {
                // The chart reloads only after the chart view has reported a non-zero size; until
                // then, onValueChanged loads the chart itself when the size arrives.
                if (chartWidth > 0 && chartHeight > 0) {
                    onValueChanged(chartWidth, chartHeight);
                }

                // This is the only place a code chosen in the symbol dialog is added to the
                // latest-search list, saved and broadcast, so that happens only after the server
                // returns a valid quote for it.
                settings.addLatestSearch(Integer.parseInt(symbol));

                // remember latest symbol
                AppPreferences.saveLatestSearch(this, settings);
                // broadcast last viewed stock
                AppUtil.broadcastLatestCode(this, symbol);
                // The whole bubble-popup block runs only under the same chart-settings condition
                // that bound its views in onCreate.
                ChartSettings chartSettings = ((MWinner) super.getApplication()).getChartSettings();
                if (chartSettings != null && chartSettings.getSelectedIndex() == 1) {
                    if (quote.getMarketCode() != null) {
                        if (quote.getMarketCode().endsWith("R")) {
                            methodText.setText(R.string.real_time_by_request);
                            findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                            findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                        } else {
                            methodText.setText(R.string.delay_15_mins);
                            findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
                            findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
                        }
                    }

                    if (quoteMeterText != null) {
                        quoteMeterText.setText(quote.getRefreshInterval() + "");
                    }

                    // The expand button is hidden only when both status codes equal "X"; any other
                    // combination shows it.
                    if ("X".equals(quote.getStatusCode1())
                            && "X".equals(quote.getStatusCode2())) {
                        expandButton.setVisibility(View.GONE);
                    } else {
                        expandButton.setVisibility(View.VISIBLE);
                    }

                    // A quote time of "C" switches the price label to the closing-price text and
                    // hides the auction text. Otherwise the label reads last, and the auction text
                    // appears only when the first status code is "Y" and broker info is present.
                    if ("C".equals(quote.getQuoteTime())) {
                        lastLabel.setText(getString(R.string.closing_price));
                        auctionText.setVisibility(View.INVISIBLE);
                    } else if ("Y".equals(quote.getStatusCode1()) && quote.isBrokerInfoPresent()) {
                        lastLabel.setText(getString(R.string.last));
                        auctionText.setVisibility(View.VISIBLE);
                    } else {
                        lastLabel.setText(getString(R.string.last));
                        auctionText.setVisibility(View.INVISIBLE);
                    }
                    // bubble popup button unfold
                    boolean hasShown = false;

                    // The CAS page auto-opens once per symbol when the first status code is "Y",
                    // broker info is present and the quote time is not "C". onClick(expandButton)
                    // is called only while the popup is collapsed, because that handler toggles
                    // the selection and would otherwise close the popup.
                    if ("Y".equals(quote.getStatusCode1()) && quote.isBrokerInfoPresent()
                            && !"C".equals(quote.getQuoteTime()) && !auctionTabSelected) {
                        hasShown = true;
                        auctionTabSelected = true;
                        casLayout.setVisibility(View.VISIBLE);
                        vcmLayout.setVisibility(View.GONE);
                        casButton.setSelected(true);
                        vcmButton.setSelected(false);
                        casButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                        vcmButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
                        bubbleFlipper.setDisplayedChild(0);

                        if (!expandButton.isSelected()) {
                            onClick(expandButton);
                        }
                    }

                    // VCM pages auto-open only when the quote's trading window contains the
                    // current offset time, the second status code is "Y" and the quote time is not
                    // "C".
                    boolean vcmTimeValid = quote.isWithinTradingWindow(AppUtil.currentTimeWithOffset());

                    if ("Y".equals(quote.getStatusCode2()) && !"C".equals(quote.getQuoteTime())) {


                        // The first pair is tried before the second, and the second is considered
                        // only when neither CAS nor the first pair opened in this response. Both
                        // paths show the VCM layout on flipper page 0 with the first dot selected.
                        if (!hasShown && !vcmTab1Selected) {
                            if (quote.getPairValid()[0] && vcmTimeValid) {
                                hasShown = true;
                                vcmTab1Selected = true;
                                casLayout.setVisibility(View.GONE);
                                vcmLayout.setVisibility(View.VISIBLE);
                                casButton.setSelected(false);
                                vcmButton.setSelected(true);
                                casButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
                                vcmButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                                bubbleFlipper.setDisplayedChild(0);
                                page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                                page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));

                                if (!expandButton.isSelected()) {
                                    onClick(expandButton);
                                }
                            }
                        }


                        // Even for the second pair the flipper stays on page 0; the user reaches
                        // the second page by swiping in onTouch.
                        if (!hasShown && !vcmTab2Selected) {
                            if (quote.getPairValid()[1] && vcmTimeValid) {
                                vcmTab2Selected = true;
                                casLayout.setVisibility(View.GONE);
                                vcmLayout.setVisibility(View.VISIBLE);
                                casButton.setSelected(false);
                                vcmButton.setSelected(true);
                                casButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
                                vcmButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                                bubbleFlipper.setDisplayedChild(0);
                                page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                                page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));

                                if (!expandButton.isSelected()) {
                                    onClick(expandButton);
                                }
                            }
                        }
                    }

                    // show VCM auction data
                    if ("Y".equals(quote.getStatusCode2())) {
                        // An invalid first pair replaces the VCM values with the no-trigger
                        // message, and the second pair is read only when the first is valid.
                        if (!quote.getPairValid()[0]) {
                            vcmMessage.setVisibility(View.VISIBLE);
                            vcmMessage.setText(R.string.teletext_bubble_popup_no_trigger_text);
                        } else {
                            vcmMessage.setVisibility(View.GONE);

                            if (quote.getPairValid()[0]) {
                                // Each number is parsed only to test it for zero. An empty,
                                // unparsable or zero value leaves the text blank; any other value
                                // is shown by passing the original string to AppUtil.formatPrice.
                                // For example, "0" gives blank and "8.50" gives the formatted
                                // 8.50.
                                float ref = 0;
                                try {
                                    ref = Float.parseFloat(quote.getPairCode()[0]);
                                } catch (Exception e) {
                                }

                                if (Float.compare(ref, 0) == 0) {
                                    vcmRefPrice.setText("");
                                } else {
                                    vcmRefPrice.setText(AppUtil.formatPrice(quote.getPairCode()[0]));
                                }

                                float limit = 0;
                                float limit2 = 0;
                                try {
                                    limit = Float.parseFloat(quote.getPairName()[0]);
                                    limit2 = Float.parseFloat(quote.getPairType()[0]);
                                } catch (Exception e) {
                                }

                                // The limit range is blanked only when both ends compare equal to
                                // 0; otherwise each end is formatted and the two are joined with a
                                // dash. If the first parse throws, the second is skipped and both
                                // ends stay 0.
                                if (Float.compare(limit, 0) == 0 && Float.compare(limit2, 0) == 0) {
                                    vcmPriceLimit.setText("");
                                } else {
                                    vcmPriceLimit.setText(AppUtil.formatPrice(quote.getPairName()[0]) + "-" + AppUtil.formatPrice(quote.getPairType()[0]));
                                }

                                try {
                                    // The cooling period keeps the text after the first space of
                                    // each time, so "day 10:00" and "day 10:05" give
                                    // "10:00-10:05". A time without a space makes index 1 throw,
                                    // and the raw start and end are joined instead.
                                    vcmCoolingPeriod.setText(quote.getPairStartTime()[0].split(" ")[1] + "-" + quote.getPairEndTime()[0].split(" ")[1]);
                                } catch (Exception e) {
                                    vcmCoolingPeriod.setText(quote.getPairStartTime()[0] + "-" + quote.getPairEndTime()[0]);
                                }
                            }

                            // A valid second pair shows both page dots, which also enables swiping
                            // in onTouch; otherwise the dots are hidden and swipes are ignored.
                            if (quote.getPairValid()[1]) {
                                page1Dot.setVisibility(View.VISIBLE);
                                page2Dot.setVisibility(View.VISIBLE);
                                float ref = 0;
                                try {
                                    ref = Float.parseFloat(quote.getPairCode()[1]);
                                } catch (Exception e) {
                                }

                                if (Float.compare(ref, 0) == 0) {
                                    vcmRefPrice2.setText("");
                                } else {
                                    vcmRefPrice2.setText(AppUtil.formatPrice(quote.getPairCode()[1]));
                                }

                                float limit = 0;
                                float limit2 = 0;
                                try {
                                    limit = Float.parseFloat(quote.getPairName()[1]);
                                    limit2 = Float.parseFloat(quote.getPairType()[1]);
                                } catch (Exception e) {
                                }

                                if (Float.compare(limit, 0) == 0 && Float.compare(limit2, 0) == 0) {
                                    vcmPriceLimit2.setText("");
                                } else {
                                    vcmPriceLimit2.setText(AppUtil.formatPrice(quote.getPairName()[1]) + "-" + AppUtil.formatPrice(quote.getPairType()[1]));
                                }

                                try {
                                    vcmCoolingPeriod2.setText(quote.getPairStartTime()[1].split(" ")[1] + "-" + quote.getPairEndTime()[1].split(" ")[1]);
                                } catch (Exception e) {
                                    vcmCoolingPeriod2.setText(quote.getPairStartTime()[1] + "-" + quote.getPairEndTime()[1]);
                                }
                            } else {
                                page1Dot.setVisibility(View.INVISIBLE);
                                page2Dot.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // A second status code of "N" shows the no-suitable message. Any other
                        // value that is not "Y" shows the same message and also hides both tab
                        // buttons.
                        if ("N".equals(quote.getStatusCode2())) {
                            vcmMessage.setVisibility(View.VISIBLE);
                            vcmMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
                        } else {
                            vcmMessage.setVisibility(View.VISIBLE);
                            vcmMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
                            casButton.setVisibility(View.INVISIBLE);
                            vcmButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // show CAS auction data
                    if ("Y".equals(quote.getStatusCode1())) {
                        // The IEP/IEV text joins the formatted price from the tick-size field with
                        // the formatted volume from the tick-value field. It is blank when the
                        // tick size is zero or unparsable.
                        if ("C".equals(quote.getQuoteTime()) || quote.isBrokerInfoPresent()) {
                            casMessage.setVisibility(View.GONE);
                            float iepIev = 0;
                            try {
                                iepIev = Float.parseFloat(quote.getTickSize());
                            } catch (Exception e) {
                            }

                            if (Float.compare(iepIev, 0) == 0) {
                                iepIevText.setText("");
                            } else {
                                String iepPrice = AppUtil.formatPrice(quote.getTickSize());
                                settings.getLanguage();
                                iepIevText.setText(iepPrice + "/" + AppUtil.formatVolume(quote.getTickValue(), this));
                            }

                            float ref = 0;
                            try {
                                ref = Float.parseFloat(quote.getBrokerName());
                            } catch (Exception e) {
                            }

                            if (Float.compare(ref, 0) == 0) {
                                casRefPrice.setText("");
                            } else {
                                casRefPrice.setText(AppUtil.formatPrice(quote.getBrokerName()));
                            }

                            float limit = 0;
                            float limit2 = 0;
                            try {
                                limit = Float.parseFloat(quote.getBrokerId());
                                limit2 = Float.parseFloat(quote.getBrokerAddress());
                            } catch (Exception e) {
                            }

                            if (Float.compare(limit, 0) == 0 && Float.compare(limit2, 0) == 0) {
                                casPriceLimit.setText("");
                            } else {
                                casPriceLimit.setText(AppUtil.formatPrice(quote.getBrokerId()) + "-" + AppUtil.formatPrice(quote.getBrokerAddress()));
                            }

                            float imbalance = 0;
                            try {
                                imbalance = Float.parseFloat(quote.getBrokerNote());
                            } catch (Exception e) {
                            }

                            // Unlike the other fields, a zero or unparsable imbalance shows "0"
                            // rather than a blank.
                            if (Float.compare(imbalance, 0) == 0) {
                                casImbalance.setText("0");
                            } else {
                                settings.getLanguage();
                                casImbalance.setText(AppUtil.formatVolume(quote.getBrokerNote(), this));
                            }

                            // The imbalance side maps "N", "B" and "S" to their string resources;
                            // any other value, including null, blanks the text.
                            if ("N".equals(quote.getBrokerSymbol())) {
                                casImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_n);
                            } else if ("B".equals(quote.getBrokerSymbol())) {
                                casImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_b);
                            } else if ("S".equals(quote.getBrokerSymbol())) {
                                casImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_s);
                            } else {
                                casImbalanceSide.setText("");
                            }
                        } else {
                            // Status "Y" without a "C" quote time or broker info shows only the
                            // start-time message in place of the CAS values.
                            casMessage.setVisibility(View.VISIBLE);
                            casMessage.setText(R.string.teletext_bubble_popup_start_time_text);
                        }
                    } else {
                        "N".equals(quote.getStatusCode1());
                        // A first status code other than "Y" shows the no-suitable message in
                        // place of the CAS values.
                        casMessage.setVisibility(View.VISIBLE);
                        casMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
                    }
                }

                // Cleared before the rows are filled, so only a "W" or "C" quote with an integer
                // conversion ratio can make item 5 tappable.
                underlyingCode = null;

                // update GUI components with retrieved data
                lastUpdateText.setText(quote.getStockName());
                nameText.setText(quote.getSymbol());
                inputText.setText(quote.getStockCode() + ".HK");
                lastPriceText.setText(quote.getPrice());
                // An empty percent becomes "N/A"; otherwise a percent sign is added. Sign "+",
                // change "0.20" and percent "1.50" give "+0.20(+1.50%)", while an empty percent
                // gives "+0.20(+N/A)".
                String changePercent = quote.getChangePercentText();
                changePercent = (changePercent.equals("")) ? "N/A" : changePercent + "%";
                riseDropText.setText(quote.getChangeSign() + quote.getChangeText() + "(" + quote.getChangeSign()
                        + changePercent + ")");
                lowHighText.setText(quote.getBidPrice() + "-" + quote.getAskPrice());
                bidPriceText.setText(quote.getLowPrice());
                askPriceText.setText(quote.getHighPrice());
                // The sign of the price change picks the arrow and colour. A positive change uses
                // the up arrow and the green-red table, a negative one the down arrow and the
                // red-green table, both indexed by theme and the user's up/down colour choice.
                // Zero clears the arrow and uses the plain foreground colour.
                if (quote.getPriceChange() > 0) {
                    priceArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[settings.getUpDownColor()]);
                    lastPriceText.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                    riseDropText.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                } else if (quote.getPriceChange() < 0) {
                    priceArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[settings.getUpDownColor()]);
                    lastPriceText.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                    riseDropText.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                } else {
                    priceArrow.setImageDrawable(null);
                    lastPriceText.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
                    riseDropText.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
                }

                // text colour of item 12 indicating ITM / OTM / ATM
                if (!quote.getInstrumentType().equals("S")) {
                    if (quote.getInstrumentType().equals("W")) {
                        if (quote.getMoneynessLabel().endsWith(getString(R.string.itm))) {
                            quoteItems[11].setRightColor(getResources().getColor(
                                    ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                        } else if (quote.getMoneynessLabel().endsWith(getString(R.string.otm))) {
                            quoteItems[11].setRightColor(getResources().getColor(
                                    ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                        } else if (quote.getMoneynessLabel().endsWith(getString(R.string.atm))) {
                            quoteItems[11].setRightColor(getResources().getColor(
                                    ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
                        } else {
                            quoteItems[11].setRightColor(getResources().getColor(
                                    ThemeResourceIds.blackYellowColors[settings.getTheme()]));
                        }
                    } else if (quote.getInstrumentType().equals("C")) {
                        if (quote.getMoneynessLabel().endsWith(getString(R.string.itm))) {
                            quoteItems[11].setRightColor(getResources().getColor(
                                    ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                        } else if (quote.getMoneynessLabel().endsWith(getString(R.string.otm))) {
                            quoteItems[11].setRightColor(getResources().getColor(
                                    ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                        } else if (quote.getMoneynessLabel().endsWith(getString(R.string.atm))) {
                            quoteItems[11].setRightColor(getResources().getColor(
                                    ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
                        } else {
                            quoteItems[11].setRightColor(getResources().getColor(
                                    ThemeResourceIds.blackYellowColors[settings.getTheme()]));
                        }
                    }
                } else {
                    quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[settings.getTheme()]));
                }

                // show the following 12 items according to instrument type:

                // item 1
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[0].setLeftText(getString(R.string.open));
                    quoteItems[0].setRightText(quote.getOpenPrice());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[0].setLeftText(getString(R.string.open));
                    quoteItems[0].setRightText(quote.getOpenPrice());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[0].setLeftText(getString(R.string.open));
                    quoteItems[0].setRightText(quote.getOpenPrice());
                }

                // item 2
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[1].setLeftText(getString(R.string.prev_close));
                    quoteItems[1].setRightText(quote.getPreviousClose());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[1].setLeftText(getString(R.string.prev_close));
                    quoteItems[1].setRightText(quote.getPreviousClose());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[1].setLeftText(getString(R.string.prev_close));
                    quoteItems[1].setRightText(quote.getPreviousClose());
                }

                // item 3
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[2].setLeftText(getString(R.string.volume));
                    quoteItems[2].setRightText(quote.getVolume());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[2].setLeftText(getString(R.string.volume));
                    quoteItems[2].setRightText(quote.getVolume());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[2].setLeftText(getString(R.string.volume));
                    quoteItems[2].setRightText(quote.getVolume());
                }

                // item 4
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[3].setLeftText(getString(R.string.turnover));
                    quoteItems[3].setRightText(quote.getAmount());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[3].setLeftText(getString(R.string.turnover));
                    quoteItems[3].setRightText(quote.getAmount());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[3].setLeftText(getString(R.string.turnover));
                    quoteItems[3].setRightText(quote.getAmount());
                }

                // item 5
                if (quote.getInstrumentType().equals("S")) {
                    // For "S", row 5 shows the lot-size field under the eps label and resets its
                    // colour. For "W" and "C" it shows the conversion-ratio field; if that parses
                    // as an integer, it becomes underlyingCode and turns blue, so "00700" links to
                    // code "700". A non-integer value keeps the default colour and sets no link.
                    quoteItems[4].setLeftText(getString(R.string.eps));
                    quoteItems[4].setRightText(quote.getLotSize());
                    quoteItems[4].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[settings.getTheme()]));
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[4].setLeftText(getString(R.string.underlying));
                    quoteItems[4].setRightText(quote.getConversionRatio());
                    try {
                        underlyingCode = Integer.parseInt(quote.getConversionRatio()) + "";
                        quoteItems[4].setRightColor(getResources().getColor(R.color.underlying_blue_color));
                    } catch (NumberFormatException e) {
                        quoteItems[4].setRightColor(getResources().getColor(
                                ThemeResourceIds.blackYellowColors[settings.getTheme()]));
                    }
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[4].setLeftText(getString(R.string.underlying));
                    quoteItems[4].setRightText(quote.getConversionRatio());
                    try {
                        underlyingCode = Integer.parseInt(quote.getConversionRatio()) + "";
                        quoteItems[4].setRightColor(getResources().getColor(R.color.underlying_blue_color));
                    } catch (NumberFormatException e) {
                        quoteItems[4].setRightColor(getResources().getColor(
                                ThemeResourceIds.blackYellowColors[settings.getTheme()]));
                    }
                }

                // item 6
                if (quote.getInstrumentType().equals("S")) {
                    // From row 6 on, the label and field depend on the type. The "W" and "C"
                    // branches share rows 6, 11 and 12 but differ on rows 7 to 10.
                    quoteItems[5].setLeftText(getString(R.string.pe));
                    quoteItems[5].setRightText(quote.getOutstandingUnits());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[5].setLeftText(getString(R.string.premium));
                    quoteItems[5].setRightText(quote.getDeltaText());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[5].setLeftText(getString(R.string.premium));
                    quoteItems[5].setRightText(quote.getDeltaText());
                }

                // item 7
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[6].setLeftText(getString(R.string.yield));
                    quoteItems[6].setRightText(quote.getLeverage());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[6].setLeftText(getString(R.string.eff_gearing));
                    quoteItems[6].setRightText(quote.getPremiumRatioText());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[6].setLeftText(getString(R.string.gearing));
                    quoteItems[6].setRightText(quote.getPremiumRatioText());
                }

                // item 8
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[7].setLeftText(getString(R.string.div_payout));
                    quoteItems[7].setRightText(quote.getTotalShares());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[7].setLeftText(getString(R.string.imp_volatility));
                    quoteItems[7].setRightText(quote.getImpliedVolatilityText());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[7].setLeftText(getString(R.string.strike));
                    quoteItems[7].setRightText(quote.getStrikePrice());
                }

                // item 9
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[8].setLeftText(getString(R.string.market_cap));
                    quoteItems[8].setRightText(quote.getTurnover());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[8].setLeftText(getString(R.string.delta));
                    quoteItems[8].setRightText(quote.getDeltaText());

                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[8].setLeftText(getString(R.string.call_price));
                    quoteItems[8].setRightText(quote.getPremium());
                }

                // item 10
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[9].setLeftText(getString(R.string.lot_size));
                    quoteItems[9].setRightText(quote.getMaturity());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[9].setLeftText(getString(R.string.strike));
                    quoteItems[9].setRightText(quote.getStrikePrice());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[9].setLeftText(getString(R.string.spot_vs_call));
                    quoteItems[9].setRightText(quote.getPremiumText());
                }

                // item 11
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[10].setLeftText(getString(R.string._52_week_lo));
                    quoteItems[10].setRightText(quote.getOpenInterest());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[10].setLeftText(getString(R.string.remaining_days));
                    quoteItems[10].setRightText(quote.getExpiryText());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[10].setLeftText(getString(R.string.remaining_days));
                    quoteItems[10].setRightText(quote.getExpiryText());
                }

                // item 12
                if (quote.getInstrumentType().equals("S")) {
                    quoteItems[11].setLeftText(getString(R.string._52_week_hi));
                    quoteItems[11].setRightText(quote.getTradeValue());
                } else if (quote.getInstrumentType().equals("W")) {
                    quoteItems[11].setLeftText(getString(R.string.moneyness));
                    quoteItems[11].setRightText(quote.getMoneynessLabel());
                } else if (quote.getInstrumentType().equals("C")) {
                    quoteItems[11].setLeftText(getString(R.string.moneyness));
                    quoteItems[11].setRightText(quote.getMoneynessLabel());
                }

                // An adjusted quote raises the suspension dialog after every row is filled.
                if (quote.isAdjusted()) {
                    super.showErrorDialog(getString(R.string.suspension));
                }

            }
        }
    }

    /**
     * Selects the symbol and refresh the view.
     */
    @Override
    public final boolean onSymbolSelected(int code) {

        // The popup is reset before the symbol changes, so its tab flags allow auto-opening again
        // for the new code. The code is neither saved nor broadcast here; onDataReceived does that
        // once the "0" response is valid.
        resetBubblePopup();

        symbol = code + "";
        onConnected();

        loadingDialog.show();

        requestTask = new ServerRequestTask(this);
        requestTask.execute(new String[]{"0", ApiUrls.getStockQuoteUrl((MWinner) getApplication(), symbol,
                settings.getLanguage())});

        String title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, false, true) + "quote";
        AppUtil.trackPageView();
        super.setCurrentTitle(title);

        return true;
    }


    //Force clear the bubble popup window set back to cas and collapse
    private void resetBubblePopup() {

        // The expand button is deselected first, so the next click on it opens the popup rather
        // than closing it. The rest runs only when onCreate bound the popup views.
        if (expandButton != null) {
            expandButton.setSelected(false);
        }

        if (bubblePopupLayout != null) {
            casLayout.setVisibility(View.VISIBLE);
            vcmLayout.setVisibility(View.GONE);
            casButton.setSelected(true);
            vcmButton.setSelected(false);
            bubbleFlipper.setDisplayedChild(0);
            page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
            page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
            bubblePopupLayout.setVisibility(View.GONE);
            auctionTabSelected = false;
            vcmTab1Selected = false;
            vcmTab2Selected = false;
        }
    }

    /**
     * Dispatches by view id. Cases that need a stock do nothing on an empty symbol, except
     * button_add, whose listener onConnected attaches only for a non-empty code that is not yet in
     * the portfolio.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.text_view_input:
                // The dialog is created once and reused; its listener is this activity, so a
                // chosen code arrives in onSymbolSelected.
                if (symbolInputDialog == null) {
                    symbolInputDialog = new SymbolInputDialog(this);
                    symbolInputDialog.setTitle(R.string.input_stock_symbol);
                    symbolInputDialog.setSymbolInputListener(this);
                }

                symbolInputDialog.show();
                break;

            case R.id.button_bid:
                // The trade screen receives the code as an int together with is_buy, which is true
                // for bid and false for ask.
                if (!symbol.equals("")) {
                    Bundle bidBundle = new Bundle();
                    bidBundle.putInt("symbol", Integer.parseInt(symbol));
                    bidBundle.putBoolean("is_buy", true);

                    AppUtil.openActivity(this, ConstantsHolder.tradingActivityClass, true, bidBundle);
                }
                break;

            case R.id.button_ask:
                if (!symbol.equals("")) {
                    Bundle askBundle = new Bundle();
                    askBundle.putInt("symbol", Integer.parseInt(symbol));
                    askBundle.putBoolean("is_buy", false);
                    AppUtil.openActivity(this, ConstantsHolder.tradingActivityClass, true, askBundle);
                }
                break;

            case R.id.quote_item_5:
                // if is warrant show underlying stock info
                if (underlyingCode != null) {
                    // A new QuoteActivity is opened with the code as a string, and its onCreate
                    // takes that string ahead of every other symbol source.
                    Bundle bundle = new Bundle();
                    bundle.putString("symbol", underlyingCode);
                    AppUtil.openActivity(this, QuoteActivity.class, true, bundle);
                }
                break;

            // CAS popup info
            case R.id.image_view_bubble_pop_up_cas_info:
                // The help URL is chosen by language index from the CAS help list with a fixed
                // suffix and passed to LandingActivity under "message"; the VCM case below does
                // the same with the VCM list.
                String casURL = ApiUrls.CashHelpUrls[settings.getLanguage()] + "GETN";
                Intent casIntent = new Intent(this, LandingActivity.class);
                Bundle casBundle = new Bundle();
                casBundle.putString("message", casURL);
                casIntent.putExtra("bundle", casBundle);
                startActivity(casIntent);
                break;

            // VCM popup info
            case R.id.image_view_bubble_pop_up_vcm_info:
                String vcmURL = ApiUrls.VcmHelpUrls[settings.getLanguage()] + "GETN";
                Intent vcmIntent = new Intent(this, LandingActivity.class);
                Bundle vcmBundle = new Bundle();
                vcmBundle.putString("message", vcmURL);
                vcmIntent.putExtra("bundle", vcmBundle);
                startActivity(vcmIntent);
                break;

            case R.id.button_bubble_popup_cas:
                // Clicking the tab that is already selected does nothing. Otherwise both flags are
                // flipped, which keeps exactly one tab selected while the layouts and text colours
                // switch.
                if (!casButton.isSelected()) {
                    casButton.setSelected(!casButton.isSelected());
                    vcmButton.setSelected(!vcmButton.isSelected());

                    casButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                    vcmButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));

                    casLayout.setVisibility(View.VISIBLE);
                    vcmLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.button_bubble_popup_vcm:
                if (!vcmButton.isSelected()) {
                    casButton.setSelected(!casButton.isSelected());
                    vcmButton.setSelected(!vcmButton.isSelected());

                    casButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
                    vcmButton.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));

                    casLayout.setVisibility(View.GONE);
                    vcmLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.button_refresh:

                // Refresh repeats the "0" request for the current code without resetting the
                // popup, so the tab flags keep pages that already auto-opened from opening a
                // second time.
                if (!symbol.equals("")) {
                    loadingDialog.show();

                    requestTask = new ServerRequestTask(this);
                    requestTask.execute(new String[]{"0", ApiUrls.getStockQuoteUrl((MWinner) getApplication(), symbol,
                            settings.getLanguage())});
                    String title = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, false, true) + "quote";
                    AppUtil.trackPageView();
                    super.setCurrentTitle(title);
                }

                break;

            // add to my portfolio
            case R.id.button_add:
                // addMyPortfolio reports success. Only on success is the list updated and saved,
                // and the toggle disabled through onConnected.
                if (settings.addMyPortfolio(Integer.parseInt(symbol))) {
                    settings.updateMyPortfolio();
                    // displays message
                    Toast.makeText(this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
                    AppPreferences.saveMyPortfolio(this, settings);
                    onConnected();

                } else {
                    // failed to add.
                    Toast.makeText(this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.image_view_bubble_popup_button:
                // The selection is toggled first and decides at the end whether the popup is
                // shown, so every click recomputes the position, even when collapsing.
                view.setSelected(!view.isSelected());
                // measure the content layout and the anchor view
                int contentLayoutHeight = contentLayout.getHeight();
                int anchorViewHeight = bubbleAnchorView.getHeight();

                int[] location = new int[2];
                bubbleAnchorView.getLocationInWindow(location);
                // setup bubble information
                bubbleLayoutInfo = new ValueRange(true, contentLayoutHeight, anchorViewHeight, location);
                // get the information from bubble info
                boolean isExpend = bubbleLayoutInfo.isAscending();
                // The heights and anchor location are packed into a ValueRange and read back out;
                // isAscending picks the parent side the popup line is aligned to.
                int contentHeight = bubbleLayoutInfo.getStart();
                int anchorHeight = bubbleLayoutInfo.getEnd();
                int anchorStartX = bubbleLayoutInfo.getValues()[0];
                int anchorStartY = bubbleLayoutInfo.getValues()[1];

                // side of the parent the popup line is aligned to
                int direction = (isExpend) ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // screenHeight is the display height minus the main layout's measured height, and
                // the popup's Y is the anchor's Y in the window minus that value. With a
                // 1920-pixel display, a 1700-pixel main layout and the anchor at Y 400, the popup
                // sits at 400 - 220 = 180.
                int screenHeight = metrics.heightPixels - mainLayout.getMeasuredHeight();

                float scale = getDensityScale();

                int length = anchorStartY - screenHeight;
                int depthLength = contentHeight + anchorHeight;

                // set line layout
                RelativeLayout.LayoutParams popupLineParams = new RelativeLayout.LayoutParams((int) (1.0f * scale), depthLength);
                popupLineParams.addRule(direction);
                popupLine.setLayoutParams(popupLineParams);

                // set popup layout
                bubblePopupLayout.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels / 2, RelativeLayout.LayoutParams.WRAP_CONTENT));
                bubblePopupLayout.setX(anchorStartX - (int) scale);
                bubblePopupLayout.setY(length);

                bubblePopupLayout.setVisibility((view.isSelected()) ? View.VISIBLE : View.GONE);

                break;

            case R.id.button_info:

                // if no stock selected, do nothing
                if (!symbol.equals("")) {
                    AppUtil.openActivity(this, BasicFundamentalsActivity.class, true, new Bundle());
                }

                break;

            // news
            case R.id.button_news:
                // show only in chinese version
                if (settings.getLanguage() == 0) {// english version
                    showErrorDialog(getString(R.string.support_chinese_only));
                } else {
                    // display only if found valid symbol
                    if (!symbol.equals("")) {
                        Bundle paramBundle = new Bundle();
                        paramBundle.putString("symbol", symbol);
                        AppUtil.openActivity(this, CompanyNewsListActivity.class, false, paramBundle);
                    }
                }
                break;

            default:
                // Ids not handled above go to BaseActivity.onClick.
                super.onClick(view);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // After the base cleanup, the symbol dialog is dismissed if it is still showing.
        super.onDestroy();
        // dismiss the symbol input dialog if it is still showing
        if (symbolInputDialog != null && symbolInputDialog.isShowing()) {
            symbolInputDialog.dismiss();
        }
    }

    /**
     * Overridden onTouch method. The webview showing the chart uses this method
     * the pop up {@link StockChartActivity} when tapped. Use to slide the
     * bubble popup window
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false for the chart, so the WebView still handles its own touches; the flipper
        // case consumes events to track swipes.
        switch (view.getId()) {

            case R.id.web_view_chart:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // if no stock symbol is selected, do nothing
                    if (!symbol.equals("")) {
                        // The code is copied before the empty-start reset clears the field, so the
                        // chart activity still gets the symbol that was on screen.
                        String symbol = this.symbol;
                        // In empty-start mode, opening the chart returns the page to its initial
                        // blank state: symbol, toggle, bubble popup, delay labels, header and all
                        // twelve rows. Row 5's colour is reset too, because it may have turned
                        // blue for an underlying link.
                        if (fromLanding) {

                            // reset all information from the last search page and show as clean page.

                            this.symbol = "";
                            methodText.setText("");
                            lastUpdateText.setText("");
                            onConnected();
                            // hide CAS auction data
                            resetBubblePopup();
                            expandButton.setVisibility(View.GONE);
                            auctionText.setVisibility(View.INVISIBLE);

                            // hide the bid/ask delay
                            findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                            findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                            priceArrow.setImageDrawable(null);
                            nameText.setText("");
                            inputText.setText("");

                            lastPriceText.setText("");
                            riseDropText.setText("");
                            lowHighText.setText("");
                            bidPriceText.setText("");
                            askPriceText.setText("");

                            quoteItems[0].setLeftText("");
                            quoteItems[0].setRightText("");

                            quoteItems[1].setLeftText("");
                            quoteItems[1].setRightText("");

                            quoteItems[2].setLeftText("");
                            quoteItems[2].setRightText("");

                            quoteItems[3].setLeftText("");
                            quoteItems[3].setRightText("");

                            quoteItems[4].setLeftText("");
                            quoteItems[4].setRightText("");
                            quoteItems[4].setRightColor(getResources().getColor(
                                    ThemeResourceIds.blackYellowColors[settings.getTheme()]));

                            quoteItems[5].setLeftText("");
                            quoteItems[5].setRightText("");

                            quoteItems[6].setLeftText("");
                            quoteItems[6].setRightText("");

                            quoteItems[7].setLeftText("");
                            quoteItems[7].setRightText("");

                            quoteItems[8].setLeftText("");
                            quoteItems[8].setRightText("");

                            quoteItems[9].setLeftText("");
                            quoteItems[9].setRightText("");

                            quoteItems[10].setLeftText("");
                            quoteItems[10].setRightText("");

                            quoteItems[11].setLeftText("");
                            quoteItems[11].setRightText("");

                            // With the symbol now empty, this reload shows the default chart image
                            // at the known size.
                            if (chartWidth > 0 && chartHeight > 0) {
                                onValueChanged(chartWidth, chartHeight);
                            }
                        }
                        // opens the stock chart activity for the current symbol
                        Bundle chartBundle = new Bundle();
                        chartBundle.putString("symbol", symbol);
                        AppUtil.openActivity(this, StockChartActivity.class, false, chartBundle);
                    }
                }
                break;

            case R.id.view_flipper_bubble_popup_vcm:
                // Swiping works only while the page dots are visible; with hidden dots every event
                // is consumed without effect. ACTION_DOWN returns true so the matching ACTION_UP
                // is delivered here.
                if (page1Dot.getVisibility() != View.INVISIBLE) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // take the start of a touch on the screen
                        touchStartX = event.getX();
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // take the end of a touch on the screen
                        touchEndX = event.getX();
                        // if start < end, means, moving to the right
                        if ((touchEndX - touchStartX) > 100) {
                            if (bubbleFlipper.getDisplayedChild() != 0) {
                                bubbleFlipper.setInAnimation(slideInPrevAnim);
                                bubbleFlipper.setOutAnimation(slideOutPrevAnim);
                                page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                                page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
                                bubbleFlipper.showPrevious();
                            }
                            // else if start > end, means moving to the left
                        } else if ((touchStartX - touchEndX) > 100) {
                            if (bubbleFlipper.getDisplayedChild() != 1) {
                                bubbleFlipper.setInAnimation(slideInNextAnim);
                                bubbleFlipper.setOutAnimation(slideOutNextAnim);
                                page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
                                page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                                bubbleFlipper.showNext();
                            }
                        }
                        return true;
                    }
                    // Other actions on a visible flipper leave the switch and return false.
                    break;
                }
                return true;

            default:
                break;
        }
        return false;
    }
}
