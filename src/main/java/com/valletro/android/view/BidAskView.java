/*
 * Shows a live quote panel for one instrument: a header with last price, change and status, a grid
 * of label/value quote items, bid and ask order queues, a recent-trades list and a chart web view,
 * plus extra ten-depth queues and items when the chart settings turn that mode on. The constructor
 * inflates one of two layouts and caches the child views. setData fills the views once, and update
 * is then called repeatedly. update applies only the model objects whose dirty flag is set and
 * clears that flag. When highlighting is on, update compares each new value with the text still on
 * screen before overwriting it and flashes a green or red overlay, and colorMode swaps which
 * direction gets which colour. The view also listens to its own children, copying column widths
 * and scroll positions across the paired queues and quote items, and forwarding chart offsets to
 * an outside listener.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.ThemeResourceIds;
import com.valletro.android.AppUtil;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.QuoteHistory;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.UserSettings;
import com.valletro.android.model.ValueRange;
import com.valletro.getn.R;

/**
 * Implements four callback interfaces so its own child views can report back: the chart sends
 * offsets to onValueChanged, quote items send positions to onPositionsMeasured, bid queues send
 * column widths to onBidQueueChanged, and trade lists send column widths to onTradesChanged.
 */
public final class BidAskView extends LinearLayout implements PositionCallback, OnTradeChangeListener,
        OnBidQueueChangeListener, OnValueChangedListener {

    /**
     * Row index into the ThemeResourceIds colour tables, read from settings.getTheme() in the
     * constructor before any colour lookup uses it.
     */
    private int marketIndex = 0;
    /**
     * False by default, so update writes new values without any flash or trend until
     * setHighlightChanges(true) is called.
     */
    private boolean highlightChanges = false;
    /**
     * Eleven slots filled from the id list in the constructor. A slot stays null when its id is
     * not in the inflated layout, and index 10 is only written outside ten-depth mode.
     */
    private QuoteItemView[] quoteItems;
    private ToggleButton addButton;
    private View bidButton;
    private View askButton;
    /**
     * The last, bid and ask prices each have a green and a red overlay. When one is flashed, the
     * other is set INVISIBLE, so only one colour shows at a time.
     */
    private View lastGreenFlash;
    private View lastRedFlash;
    private View bidGreenFlash;
    private View bidRedFlash;
    private View askGreenFlash;
    private View askRedFlash;
    private TextView lastLabel;
    private TextView nameView;
    private TextView inputView;
    private ImageView bubbleButton;
    /**
     * The view whose height and window position getPopupAnchor reports.
     */
    private View emptyBubbleButton;
    private ImageView priceArrow;
    private TextView lastPriceView;
    private TextView riseDropView;
    private TextView bidPriceView;
    private TextView askPriceView;
    /**
     * Only ever toggled between VISIBLE and INVISIBLE, so it keeps its layout height, which
     * getPopupAnchor adds in.
     */
    private TextView auctionView;
    private BidQueueView bidQueue;
    private AskQueueView askQueue;
    private TradeItemView tradeRecord;
    private ChartWebView chartView;
    /**
     * Its height forms part of the popup anchor's vertical offset.
     */
    private LinearLayout mainLayout;
    /**
     * Fixed at construction from chartSettings.isShowLegend(). It picks the layout and decides
     * whether the tenDepth views below are looked up. When false those views stay null, and each
     * use of them is guarded by this flag.
     */
    private boolean isTenDepth;
    private QuoteItemView[] tenDepthQuoteItems;
    private View tenDepthBidGreenFlash;
    private View tenDepthBidRedFlash;
    private View tenDepthAskGreenFlash;
    private View tenDepthAskRedFlash;
    private TextView tenDepthBidPriceView;
    private TextView tenDepthAskPriceView;
    private BidQueueView tenDepthBidQueue;
    private AskQueueView tenDepthAskQueue;
    private TradeItemView tenDepthTradeRecord;
    /**
     * Outside receiver for chart offsets. It may stay null, in which case onValueChanged only
     * stores the offsets.
     */
    private OnValueChangedListener listener;
    /**
     * Last offsets reported by the chart view, zero until the first report.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Column index into the colour tables and selector for flash direction. With 1, a negative
     * comparison flashes green and a positive one red; any other value does the reverse.
     */
    private int colorMode;

    /**
     * Passed as the first argument of AppUtil.formatAmount wherever volume and turnover are shown.
     */
    private int decimalPlaces;

    /**
     * Restarts a frame animation on an overlay view. The background must be an AnimationDrawable,
     * or the cast throws. stop comes before start because AnimationDrawable.start has no effect
     * while the animation is already running; without stop, a second flash during a running one
     * would not restart from the first frame.
     */
    private static void flashView(View v) {
        v.setVisibility(VISIBLE);
        AnimationDrawable anim = (AnimationDrawable) v.getBackground();
        anim.stop();
        anim.start();
    }

    /**
     * Sets the bubble visibility, the last-price label and the auction marker from the quote's
     * status fields. The bubble hides only when both status codes are "X"; any other pair shows
     * it.
     */
    private void updateStatus(StockQuote2 stockQuote) {
        if ("X".equals(stockQuote.getStatusCode1()) && "X".equals(stockQuote.getStatusCode2())) {
            bubbleButton.setVisibility(View.GONE);
        } else {
            bubbleButton.setVisibility(View.VISIBLE);
        }

        // A quote time of "C" is tested first, so a closing quote never shows the auction marker.
        // Example: quote time "C" and last trade time T give the closing-price string followed by
        // "(T)". Any other quote time gives the last string with the same suffix.
        if ("C".equals(stockQuote.getQuoteTime())) {
            lastLabel.setText(getContext().getString(R.string.closing_price) + "(" + stockQuote.getLastTradeTime()
                    + ")");
            auctionView.setVisibility(View.INVISIBLE);
        } else if ("Y".equals(stockQuote.getStatusCode1()) && stockQuote.isBrokerInfoPresent()) {
            lastLabel.setText(getContext().getString(R.string.last) + "(" + stockQuote.getLastTradeTime() + ")");
            auctionView.setVisibility(View.VISIBLE);
        } else {
            lastLabel.setText(getContext().getString(R.string.last) + "(" + stockQuote.getLastTradeTime() + ")");
            auctionView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the arrow icon and text colours from the sign of the price change. Positive uses the
     * up arrow and greenRed colours, negative uses the down arrow and redGreen colours, and zero
     * clears the arrow and uses the plain foreground colour. Both tables are indexed by
     * marketIndex then colorMode, so colorMode decides which colour a rise gets.
     */
    private void updatePriceColor(final StockQuote2 stockQuote) {
        if (stockQuote.getPriceChange() > 0) {
            priceArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[colorMode]);
            lastPriceView.setTextColor(getResources().getColor(
                    ThemeResourceIds.greenRedThemeColors[marketIndex][colorMode]));
            riseDropView.setTextColor(getResources().getColor(
                    ThemeResourceIds.greenRedThemeColors[marketIndex][colorMode]));
        } else if (stockQuote.getPriceChange() < 0) {
            priceArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[colorMode]);
            lastPriceView.setTextColor(getResources().getColor(
                    ThemeResourceIds.redGreenThemeColors[marketIndex][colorMode]));
            riseDropView.setTextColor(getResources().getColor(
                    ThemeResourceIds.redGreenThemeColors[marketIndex][colorMode]));
        } else {
            // Passing null removes any arrow left from an earlier non-zero change.
            priceArrow.setImageDrawable(null);
            lastPriceView
                    .setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[marketIndex]));
            riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[marketIndex]));
        }

        // Recolours the stock value in row 9 only in five-depth mode. updateMoneyness sets the
        // same colour for stocks in either mode.
        if (stockQuote.getInstrumentType().equals("S")&&!isTenDepth) { //$NON-NLS-1$
            quoteItems[9].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[marketIndex]));
        }
    }

    /**
     * Colours and localises the value of quote item 9 from the moneyness label. For "W" and "C"
     * the first matching suffix decides: ITM, OTM or ATM is replaced by its localised string and
     * coloured greenRed, redGreen or foreground. Example: a label ending in "OTM" has each "OTM"
     * occurrence replaced, since String.replace replaces all of them, and gets the redGreen
     * colour. A label with none of the suffixes keeps its current text and gets the foreground
     * colour. Types other than "S", "W" and "C" are left untouched.
     */
    private void updateMoneyness(final StockQuote2 stockQuote) {
        // For stocks only the colour is set here; the row's text comes from setData and update.
        if (stockQuote.getInstrumentType().equals("S")) { //$NON-NLS-1$
            quoteItems[9].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[marketIndex]));
        } else if (stockQuote.getInstrumentType().equals("W")) { //$NON-NLS-1$
            // endsWith is called on the label directly, so getMoneynessLabel must not return null
            // for "W" and "C" quotes.
            if (stockQuote.getMoneynessLabel().endsWith("ITM")) { //$NON-NLS-1$
                String itmReplacement = stockQuote.getMoneynessLabel().replace(
                        "ITM", //$NON-NLS-1$
                        getContext().getString(R.string.itm));
                quoteItems[9].setRightText(itmReplacement);
                quoteItems[9].setRightColor(getResources().getColor(
                        ThemeResourceIds.greenRedThemeColors[marketIndex][colorMode]));
            } else if (stockQuote.getMoneynessLabel().endsWith("OTM")) { //$NON-NLS-1$
                String itmReplacement = stockQuote.getMoneynessLabel().replace(
                        "OTM", //$NON-NLS-1$
                        getContext().getString(R.string.otm));
                quoteItems[9].setRightText(itmReplacement);
                quoteItems[9].setRightColor(getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[marketIndex][colorMode]));
            } else if (stockQuote.getMoneynessLabel().endsWith("ATM")) { //$NON-NLS-1$
                String itmReplacement = stockQuote.getMoneynessLabel().replace(
                        "ATM", //$NON-NLS-1$
                        getContext().getString(R.string.atm));
                quoteItems[9].setRightText(itmReplacement);
                quoteItems[9].setRightColor(getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[marketIndex]));
            } else {
                quoteItems[9].setRightColor(getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[marketIndex]));
            }
        } else if (stockQuote.getInstrumentType().equals("C")) { //$NON-NLS-1$
            // Same ITM, OTM and ATM handling as the "W" branch, with the same colours.
            if (stockQuote.getMoneynessLabel().endsWith("ITM")) { //$NON-NLS-1$
                String itmReplacement = stockQuote.getMoneynessLabel().replace(
                        "ITM", //$NON-NLS-1$
                        getContext().getString(R.string.itm));
                quoteItems[9].setRightText(itmReplacement);
                quoteItems[9].setRightColor(getResources().getColor(
                        ThemeResourceIds.greenRedThemeColors[marketIndex][colorMode]));
            } else if (stockQuote.getMoneynessLabel().endsWith("OTM")) { //$NON-NLS-1$
                String itmReplacement = stockQuote.getMoneynessLabel().replace(
                        "OTM", //$NON-NLS-1$
                        getContext().getString(R.string.otm));
                quoteItems[9].setRightText(itmReplacement);
                quoteItems[9].setRightColor(getResources().getColor(
                        ThemeResourceIds.redGreenThemeColors[marketIndex][colorMode]));
            } else if (stockQuote.getMoneynessLabel().endsWith("ATM")) { //$NON-NLS-1$
                String itmReplacement = stockQuote.getMoneynessLabel().replace(
                        "ATM", //$NON-NLS-1$
                        getContext().getString(R.string.atm));
                quoteItems[9].setRightText(itmReplacement);
                quoteItems[9].setRightColor(getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[marketIndex]));
            } else {
                quoteItems[9].setRightColor(getResources().getColor(
                        ThemeResourceIds.themeForegroundColors[marketIndex]));
            }
        }
    }

    /**
     * Returns the cached bubble image. Its visibility follows updateStatus, and its tag is set to
     * 0 in setOnClickListener.
     */
    public ImageView getBubbleButton() {
        return bubbleButton;
    }

    /**
     * Called by the chart view, which the constructor registers with setListener(this). The
     * offsets are stored first, so getOffsetX and getOffsetY return them even with no outside
     * listener, and are then forwarded unchanged.
     */
    @Override
    public void onValueChanged(final int offsetX, final int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (listener != null) {
            listener.onValueChanged(offsetX, offsetY);
        }
    }

    /**
     * Constructor
     *
     * @param context
     *            a Context object
     * @param settings
     *            a UserSettings object
     * @param chartSettings
     *            a ChartSettings object
     */
    public BidAskView(final Context context, final UserSettings settings, final ChartSettings chartSettings) {
        super(context);

        // Must be set before inflation, since it picks the layout, and it stays fixed for the life
        // of this view.
        isTenDepth = chartSettings.isShowLegend();

        // quoteItems has one slot per id in iQuoteItem. tenDepthQuoteItems holds the two items
        // found only in the ten-depth layout.
        quoteItems = new QuoteItemView[11];
        tenDepthQuoteItems = new QuoteItemView[2];
        // The order of these ids defines the quoteItems indices: quote_item_101 to quote_item_107
        // land at 0 to 6, and quote_item_1 to quote_item_4 at 7 to 10. setData, update and
        // updateMoneyness all rely on this index scheme.
        int[] iQuoteItem = new int[] { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103,
                R.id.quote_item_104, R.id.quote_item_105, R.id.quote_item_106, R.id.quote_item_107, R.id.quote_item_1,
                R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4 };

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // findViewById calls below search them.
        if (isTenDepth) {
            inflater.inflate(R.layout.teletext_bid_ask_ten_depth, this);
        } else {
            inflater.inflate(R.layout.teletext_bid_ask, this);
        }

        // In both layouts the bid and ask backgrounds are hidden, while their labels and buttons
        // are shown.
        findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_bid_label).setVisibility(VISIBLE);
        findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_ask_label).setVisibility(VISIBLE);

        bidButton = findViewById(R.id.button_bid);
        bidButton.setVisibility(VISIBLE);
        askButton = findViewById(R.id.button_ask);
        askButton.setVisibility(VISIBLE);

        // Save settings
        decimalPlaces = settings.getTeletextTab();
        // marketIndex and colorMode are set here, before the chart background and the quote item
        // colours below index the theme tables with them.
        marketIndex = settings.getTheme();
        colorMode = settings.getUpDownColor();

        // The toggle's state is set by setAddChecked, and its clicks are wired by
        // setOnClickListener.
        addButton = (ToggleButton) findViewById(R.id.button_add);

        lastGreenFlash = findViewById(R.id.view_last_data_flash_green);
        lastRedFlash = findViewById(R.id.view_last_data_flash_red);
        bidGreenFlash = findViewById(R.id.view_bid_data_flash_green);
        bidRedFlash = findViewById(R.id.view_bid_data_flash_red);
        askGreenFlash = findViewById(R.id.view_ask_data_flash_green);
        askRedFlash = findViewById(R.id.view_ask_data_flash_red);

        lastLabel = (TextView) findViewById(R.id.text_view_last_label);
        nameView = (TextView) findViewById(R.id.text_view_name);
        inputView = (TextView) findViewById(R.id.text_view_input);
        lastPriceView = (TextView) findViewById(R.id.text_view_last_price);
        riseDropView = (TextView) findViewById(R.id.text_view_rise_drop);
        bidPriceView = (TextView) findViewById(R.id.text_view_bid_price);
        askPriceView = (TextView) findViewById(R.id.text_view_ask_price);
        emptyBubbleButton = findViewById(R.id.view_empty_bubble_popup_button);
        bubbleButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);
        auctionView = (TextView) findViewById(R.id.text_view_auction);
        mainLayout = (LinearLayout) findViewById(R.id.layout_mian2);

        // These four overlays and two price views exist only in the ten-depth layout, so they are
        // looked up only in that mode.
        if (isTenDepth) {
            tenDepthBidGreenFlash = findViewById(R.id.view_ten_depth_bid_data_flash_green);
            tenDepthBidRedFlash = findViewById(R.id.view_ten_depth_bid_data_flash_red);
            tenDepthAskGreenFlash = findViewById(R.id.view_ten_depth_ask_data_flash_green);
            tenDepthAskRedFlash = findViewById(R.id.view_ten_depth_ask_data_flash_red);

            tenDepthBidPriceView = (TextView) findViewById(R.id.text_view_ten_depth_bid_price);
            tenDepthAskPriceView = (TextView) findViewById(R.id.text_view_ten_depth_ask_price);
        }

        priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
        // The chart gets the theme background and reports its offsets back through onValueChanged.
        chartView = (ChartWebView) findViewById(R.id.web_view_chart);
        chartView.setBackgroundColor(getResources().getColor(ThemeResourceIds.themeBackgroundColors[marketIndex]));
        chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        chartView.setListener(this);

        // Initialize QuoteItem Data View

        for (int i = 0; i < iQuoteItem.length; i++) {
            // findViewById returns null for an id not in the inflated layout. Such slots are
            // skipped here and stay null.
            quoteItems[i] = (QuoteItemView) findViewById(iQuoteItem[i]);
            if (quoteItems[i] != null) {
                quoteItems[i].setLeftColor(context.getResources().getColor(
                        ThemeResourceIds.blackYellowColors[marketIndex]));
                quoteItems[i].setRightColor(context.getResources().getColor(
                        ThemeResourceIds.blackYellowColors[marketIndex]));
            }
        }

        if (isTenDepth) {
            // In ten-depth mode, scroll position reports come from quoteItems[7] and
            // tenDepthQuoteItems[0]. onPositionsMeasured then applies that position to every scrollable
            // quote item, keeping them aligned.
            quoteItems[7].setPositionListener(this);
            // The two extra items get the same blackYellow colours as the main grid. Only the
            // first one reports positions.
            tenDepthQuoteItems[0] = (QuoteItemView) findViewById(R.id.ten_depth_quote_item_1);
            tenDepthQuoteItems[0].setLeftColor(context.getResources().getColor(
                    ThemeResourceIds.blackYellowColors[marketIndex]));
            tenDepthQuoteItems[0].setRightColor(context.getResources().getColor(
                    ThemeResourceIds.blackYellowColors[marketIndex]));
            tenDepthQuoteItems[0].setPositionListener(this);

            tenDepthQuoteItems[1] = (QuoteItemView) findViewById(R.id.ten_depth_quote_item_2);
            tenDepthQuoteItems[1].setLeftColor(context.getResources().getColor(
                    ThemeResourceIds.blackYellowColors[marketIndex]));
            tenDepthQuoteItems[1].setRightColor(context.getResources().getColor(
                    ThemeResourceIds.blackYellowColors[marketIndex]));
        }

        bidQueue = (BidQueueView) findViewById(R.id.quote_item_bid);
        // Only the bid queues register as queue listeners. onBidQueueChanged then copies their
        // widths onto the ask queues as well.
        bidQueue.setOnQueueChangeListener(this);
        askQueue = (AskQueueView) findViewById(R.id.quote_item_ask);
        if (isTenDepth) {
            tenDepthBidQueue = (BidQueueView) findViewById(R.id.ten_depth_quote_item_bid);
            tenDepthBidQueue.setOnQueueChangeListener(this);
            tenDepthAskQueue = (AskQueueView) findViewById(R.id.ten_depth_quote_item_ask);
        }

        tradeRecord = (TradeItemView) findViewById(R.id.quote_item_record);
        // Column widths from either trade list are applied to both lists through onTradesChanged.
        tradeRecord.setOnTradeChangeListener(this);
        if (isTenDepth) {
            tenDepthTradeRecord = (TradeItemView) findViewById(R.id.ten_depth_quote_item_record);
            tenDepthTradeRecord.setOnTradeChangeListener(this);
        }

        // Initialize bid/ask text color
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // One fade_out Animation instance is started on every bid and ask caption. The bid caption
        // takes the BidAsk colour table and the ask caption the AskBid table, both indexed by
        // colorMode.
        TextView bidText = (TextView) findViewById(R.id.text_view_bid_text);
        bidText.setTextColor(context.getResources().getColor(
                ThemeResourceIds.teletextBidAskTextColors[colorMode]));
        bidText.startAnimation(anim);
        TextView askText = (TextView) findViewById(R.id.text_view_ask_text);
        askText.setTextColor(context.getResources().getColor(
                ThemeResourceIds.teletextAskBidTextColors[colorMode]));
        askText.startAnimation(anim);

        if (isTenDepth) {
            TextView tenDepthBidText = (TextView) findViewById(R.id.text_view_ten_depth_bid_text);
            tenDepthBidText.setTextColor(context.getResources().getColor(
                    ThemeResourceIds.teletextBidAskTextColors[colorMode]));
            tenDepthBidText.startAnimation(anim);

            TextView tenDepthAskText = (TextView) findViewById(R.id.text_view_ten_depth_ask_text);
            tenDepthAskText.setTextColor(context.getResources().getColor(
                    ThemeResourceIds.teletextAskBidTextColors[colorMode]));
            tenDepthAskText.startAnimation(anim);
        }
    }

    /**
     * Update UI after data source being updated
     *
     * @param stockQuote
     *            a StockQuote2 object
     * @param bidQueueData
     *            a OrderQueue object
     * @param askQueueData
     *            a OrderQueue object
     * @param quoteHistory
     *            a QuoteHistory object
     */
    public void update(final StockQuote2 stockQuote, final OrderQueue bidQueueData, final OrderQueue askQueueData,
            final QuoteHistory quoteHistory) {
        // Any argument may be null. Each input is applied only when its own flag is set, and that
        // flag is cleared, so a repeated call with the same objects skips them until their flags
        // are set again. A loaded detail only refreshes the status row.
        if (stockQuote != null && stockQuote.isDetailLoaded()) {

            updateStatus(stockQuote);
            stockQuote.clearDetailLoaded();
        }

        // A refreshed quote updates the status, last price, change text and fixed quote items,
        // then the colours.
        if (stockQuote != null && stockQuote.isRefreshed()) {
            updateStatus(stockQuote);

            // Stays 0 when highlighting is off, in which case neither overlay is touched below.
            int lastCompareValue = 0;

            stockQuote.clearRefreshed();

            // The comparison passes lastPriceView, so it must run before setText below overwrites
            // the old price on screen.
            if (highlightChanges) {
                lastCompareValue = AppUtil.compareViewValue(lastPriceView, stockQuote.getPrice());
            }

            // color mode 1 swaps the meaning of the green and red flashes
            if (colorMode == 1) {
                if (lastCompareValue < 0) {
                    flashView(lastGreenFlash);
                    lastRedFlash.setVisibility(INVISIBLE);
                } else if (lastCompareValue > 0) {
                    lastGreenFlash.setVisibility(View.INVISIBLE);
                    flashView(lastRedFlash);
                }
            } else {
                if (lastCompareValue > 0) {
                    flashView(lastGreenFlash);
                    lastRedFlash.setVisibility(INVISIBLE);
                } else if (lastCompareValue < 0) {
                    lastGreenFlash.setVisibility(View.INVISIBLE);
                    flashView(lastRedFlash);
                }
            }

            lastPriceView.setText(stockQuote.getPrice());

            String changePercent = stockQuote.getChangePercentText();
            // Example: sign "+", change "0.25" and percent "1.2" give "+0.25(+1.2%)". An empty
            // percent gives "+0.25(+N/A)".
            changePercent = changePercent.equals("") ? "N/A" : changePercent + "%";
            riseDropView.setText(stockQuote.getChangeSign() + stockQuote.getChangeText() + "(" + stockQuote.getChangeSign() + changePercent + ")");

            // For stocks, rows 8 and 9 are refreshed with the price. For "W" and "C" these rows
            // change only when options data loads further down.
            if (stockQuote.getInstrumentType().equals("S")) { //$NON-NLS-1$
                quoteItems[8].setRightText(stockQuote.getTotalShares());
                if (isTenDepth) {
                    tenDepthQuoteItems[1].setRightText(stockQuote.getTotalShares());
                }

                quoteItems[9].setRightText(stockQuote.getLeverage());

            }
            quoteItems[2].setRightText(stockQuote.getOpenPrice());
            // Rows 0 and 1 get the quote's bid and ask price text, the same values setData puts
            // there.
            quoteItems[0].setRightText(stockQuote.getBidPrice());
            quoteItems[1].setRightText(stockQuote.getAskPrice());
            quoteItems[4].setRightText(stockQuote.getAveragePrice());
            // Volume and amount arrive as text and go through Double.parseDouble, which throws on
            // empty or non-numeric strings. They are then formatted with the "0.00" argument.
            quoteItems[5].setRightText(AppUtil.formatAmount(decimalPlaces,
                    Double.parseDouble(stockQuote.getVolume()), "0.00", getContext())); //$NON-NLS-1$
            quoteItems[6].setRightText(AppUtil.formatAmount(decimalPlaces,
                    Double.parseDouble(stockQuote.getAmount()), "0.00", getContext())); //$NON-NLS-1$

            // Runs after the texts are written. The sign of getPriceChange decides the colours.
            updatePriceColor(stockQuote);

        }

        // Options data fills rows 7 and 8, plus the two ten-depth items, according to instrument
        // type, then recolours row 9. Stocks only get the recolour.
        if (stockQuote != null && stockQuote.isOptionsLoaded()) {
            stockQuote.clearOptionsLoaded();
            if (stockQuote.getInstrumentType().equals("W")) { //$NON-NLS-1$
                quoteItems[7].setRightText(stockQuote.getImpliedVolatilityText());
                quoteItems[8].setRightText(stockQuote.getSettlementText());

                if (isTenDepth) {
                    tenDepthQuoteItems[0].setRightText(stockQuote.getImpliedVolatilityText());
                    tenDepthQuoteItems[1].setRightText(stockQuote.getSettlementText());
                }
            } else if (stockQuote.getInstrumentType().equals("C")) { //$NON-NLS-1$
                quoteItems[7].setRightText(stockQuote.getPremiumRatioText());
                quoteItems[8].setRightText(stockQuote.getPremiumText());

                if (isTenDepth) {
                    tenDepthQuoteItems[0].setRightText(stockQuote.getPremiumRatioText());
                    tenDepthQuoteItems[1].setRightText(stockQuote.getPremiumText());
                }
            }

            updateMoneyness(stockQuote);
        }

        // Bid side: the best-price flash comes first, then five rows in the main queue and ten in
        // the ten-depth queue.
        if ((bidQueueData != null) && bidQueueData.isChanged()) {
            bidQueueData.clearChanged();
            int bidCompareValue = 0;

            // As with the last price, this compares against bidPriceView before it is overwritten.
            if (highlightChanges) {
                bidCompareValue = AppUtil.compareViewValue(bidPriceView, bidQueueData.getBestPrice());
            }

            // Each flash applies to the main overlay and, in ten-depth mode, to its ten-depth
            // counterpart.
            if (colorMode == 1) {
                if (bidCompareValue < 0) {
                    flashView(bidGreenFlash);
                    bidRedFlash.setVisibility(INVISIBLE);

                    if (isTenDepth) {
                        flashView(tenDepthBidGreenFlash);
                        tenDepthBidRedFlash.setVisibility(INVISIBLE);
                    }
                } else if (bidCompareValue > 0) {
                    bidGreenFlash.setVisibility(View.INVISIBLE);
                    flashView(bidRedFlash);

                    if (isTenDepth) {
                        tenDepthBidGreenFlash.setVisibility(View.INVISIBLE);
                        flashView(tenDepthBidRedFlash);
                    }
                }
            } else {
                if (bidCompareValue > 0) {
                    flashView(bidGreenFlash);
                    bidRedFlash.setVisibility(INVISIBLE);

                    if (isTenDepth) {
                        flashView(tenDepthBidGreenFlash);
                        tenDepthBidRedFlash.setVisibility(INVISIBLE);
                    }
                } else if (bidCompareValue < 0) {
                    bidGreenFlash.setVisibility(View.INVISIBLE);
                    flashView(bidRedFlash);

                    if (isTenDepth) {
                        tenDepthBidGreenFlash.setVisibility(View.INVISIBLE);
                        flashView(tenDepthBidRedFlash);
                    }
                }
            }
            bidPriceView.setText(bidQueueData.getBestPrice());
            // A row flashes when highlighting is on and its shown price or volume differs from the
            // new one. getRow is read before setRow overwrites it. Example: a shown row
            // {"10.0","500"} and a new {"10.0","600"} flash because the volumes differ.
            for (int i = 0; i < 5; i++) {
                if (highlightChanges
                        && (!AppUtil.equalsString(bidQueue.getRow(i)[0], bidQueueData.getPrices()[i]) || !AppUtil.equalsString(
                                bidQueue.getRow(i)[1], bidQueueData.getVolumes()[i]))) {
                    bidQueue.flashRow(i);
                }
                bidQueue.setRow(i, new String[] { bidQueueData.getPrices()[i], bidQueueData.getVolumes()[i] });
            }

            if (isTenDepth) {
                tenDepthBidPriceView.setText(bidQueueData.getBestPrice());

                // This loop reads indices 0 to 9, so in ten-depth mode the queue data needs at
                // least ten prices and volumes; otherwise five are enough.
                for (int i = 0; i < 10; i++) {
                    if (highlightChanges
                            && (!AppUtil.equalsString(tenDepthBidQueue.getRow(i)[0], bidQueueData.getPrices()[i]) || !AppUtil.equalsString(
                                    tenDepthBidQueue.getRow(i)[1], bidQueueData.getVolumes()[i]))) {
                        tenDepthBidQueue.flashRow(i);
                    }
                    tenDepthBidQueue.setRow(i, new String[] { bidQueueData.getPrices()[i], bidQueueData.getVolumes()[i] });

                }
            }

        }
        // The ask side is handled the same way as the bid side, with its own overlays, best-price
        // view and queues.
        if ((askQueueData != null) && askQueueData.isChanged()) {
            askQueueData.clearChanged();
            int askCompareValue = 0;

            if (highlightChanges) {
                // Compares against askPriceView before the new best price replaces it.
                askCompareValue = AppUtil.compareViewValue(askPriceView, askQueueData.getBestPrice());
            }

            if (colorMode == 1) {
                if (askCompareValue < 0) {
                    flashView(askGreenFlash);
                    askRedFlash.setVisibility(INVISIBLE);
                    if (isTenDepth) {
                        flashView(tenDepthAskGreenFlash);
                        tenDepthAskRedFlash.setVisibility(INVISIBLE);
                    }
                } else if (askCompareValue > 0) {
                    askGreenFlash.setVisibility(View.INVISIBLE);
                    flashView(askRedFlash);
                    if (isTenDepth) {
                        tenDepthAskGreenFlash.setVisibility(View.INVISIBLE);
                        flashView(tenDepthAskRedFlash);
                    }
                }
            } else {
                if (askCompareValue > 0) {
                    flashView(askGreenFlash);
                    askRedFlash.setVisibility(INVISIBLE);
                    if (isTenDepth) {
                        flashView(tenDepthAskGreenFlash);
                        tenDepthAskRedFlash.setVisibility(INVISIBLE);
                    }
                } else if (askCompareValue < 0) {
                    askGreenFlash.setVisibility(View.INVISIBLE);
                    flashView(askRedFlash);
                    if (isTenDepth) {
                        tenDepthAskGreenFlash.setVisibility(View.INVISIBLE);
                        flashView(tenDepthAskRedFlash);
                    }
                }
            }
            askPriceView.setText(askQueueData.getBestPrice());
            for (int i = 0; i < 5; i++) {
                if (highlightChanges
                        && (!AppUtil.equalsString(askQueue.getRow(i)[0], askQueueData.getPrices()[i]) || !AppUtil.equalsString(
                                askQueue.getRow(i)[1], askQueueData.getVolumes()[i]))) {
                    askQueue.flashRow(i);
                }
                askQueue.setRow(i, new String[] { askQueueData.getPrices()[i], askQueueData.getVolumes()[i] });
            }

            if (isTenDepth) {
                tenDepthAskPriceView.setText(askQueueData.getBestPrice());

                // The same ten-entry requirement as on the bid side applies here.
                for (int i = 0; i < 10; i++) {
                    if (highlightChanges
                            && (!AppUtil.equalsString(tenDepthAskQueue.getRow(i)[0], askQueueData.getPrices()[i]) || !AppUtil.equalsString(
                                    tenDepthAskQueue.getRow(i)[1], askQueueData.getVolumes()[i]))) {
                        tenDepthAskQueue.flashRow(i);
                    }
                    tenDepthAskQueue.setRow(i, new String[] { askQueueData.getPrices()[i], askQueueData.getVolumes()[i] });
                }
            }

        }

        // The flag is cleared first so a later update skips this history until it is flagged
        // again.
        if ((quoteHistory != null) && quoteHistory.isLoaded()) {
            quoteHistory.setLoaded(false);
            // One trade row is written per code. Names, prices and changes are read at the same
            // index, so each needs at least as many entries as codes.
            for (int i = 0; i < quoteHistory.getCodes().length; i++) {
                tradeRecord.setRow(i, new String[] { quoteHistory.getCodes()[i], quoteHistory.getNames()[i],
                        quoteHistory.getPrices()[i], quoteHistory.getChanges()[i], });
                if (isTenDepth) {
                    tenDepthTradeRecord.setRow(i, new String[] { quoteHistory.getCodes()[i], quoteHistory.getNames()[i],
                            quoteHistory.getPrices()[i], quoteHistory.getChanges()[i], });
                }
            }

            if (highlightChanges) {
                // The trend compares the price column, index 2, of the first two trade rows:
                // positive gives trend 2, negative trend 1 and equal trend 0. The ten-depth list
                // gets the same trend.
                int tradeCompareValue = AppUtil.compareFloatStrings(tradeRecord.getRow(0)[2], tradeRecord.getRow(1)[2]);
                if (tradeCompareValue > 0) {
                    tradeRecord.setTrend(2);
                    if (isTenDepth) {
                        tenDepthTradeRecord.setTrend(2);
                    }
                } else if (tradeCompareValue < 0) {
                    tradeRecord.setTrend(1);
                    if (isTenDepth) {
                        tenDepthTradeRecord.setTrend(1);
                    }
                } else {
                    tradeRecord.setTrend(0);
                    if (isTenDepth) {
                        tenDepthTradeRecord.setTrend(0);
                    }
                }
            }
        }
    }

    /**
     * Set listener for offset value changes
     *
     * @param listener
     *            a listener object
     */
    public void setListener(final OnValueChangedListener listener) {
        // Replaces any earlier listener. Passing null stops forwarding, but offsets are still
        // stored.
        this.listener = listener;
    }

    /**
     * Set the chart image view be the same as the chart fetched
     *
     * @param url
     *            a string of url
     */
    public void setChartImage(final String url) {
        // Wraps the url in a minimal page with zero margins and a white background and loads it
        // with a null base URL, so the chart shows as a single image. The url text is placed
        // unchanged inside the src attribute.
        chartView.loadDataWithBaseURL(
                null,
                "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\"" //$NON-NLS-1$
                        + url
                        + "\"/></body></html>", "text/html", "utf-8", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Set add button checked or not
     *
     * @param isAdded
     *            a boolean value
     */
    public void setAddChecked(final boolean isAdded) {
        // Once added, the toggle is checked and disabled so it cannot be pressed again. Otherwise
        // it is unchecked and enabled.
        if (isAdded) {
            addButton.setChecked(true);
            addButton.setEnabled(false);
        } else {
            addButton.setChecked(false);
            addButton.setEnabled(true);
        }
    }

    @Override
    public void onBidQueueChanged(final int[] indexList) {
        // Widths measured by a bid queue are applied to both the bid and ask queues, keeping their
        // columns aligned. The ten-depth queues get the same widths.
        bidQueue.setColumnWidths(indexList);
        askQueue.setColumnWidths(indexList);

        if (isTenDepth) {
            tenDepthBidQueue.setColumnWidths(indexList);
            tenDepthAskQueue.setColumnWidths(indexList);
        }
    }

    @Override
    public void onTradesChanged(final int[] indexList) {
        // The main trade list and, in ten-depth mode, its counterpart share one set of column
        // widths.
        tradeRecord.setColumnWidths(indexList);

        if (isTenDepth) {
            tenDepthTradeRecord.setColumnWidths(indexList);
        }
    }

    /**
     * Last horizontal offset stored by onValueChanged, 0 before any report.
     */
    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public void onPositionsMeasured(final int offsetX, final int offsetY) {
        // Position listeners are registered only in ten-depth mode, and the five receiving items
        // are the scrollable rows 7 to 9 and the two ten-depth items.
        if (isTenDepth) {
            quoteItems[7].setPositions(offsetX, offsetY);
            quoteItems[8].setPositions(offsetX, offsetY);
            quoteItems[9].setPositions(offsetX, offsetY);
            tenDepthQuoteItems[0].setPositions(offsetX, offsetY);
            tenDepthQuoteItems[1].setPositions(offsetX, offsetY);
        }
    }

    /**
     * Set the initial data of all views
     *
     * @param stockQuote
     *            a StockQuote2 object
     * @param bidQueueData
     *            a OrderQueue object
     * @param askQueueData
     *            a OrderQueue object
     * @param quoteHistory
     *            a QuoteHistory object
     */
    public void setData(final StockQuote2 stockQuote, final OrderQueue bidQueueData,
            final OrderQueue askQueueData, final QuoteHistory quoteHistory) {
        // Fills every view once, ignoring the dirty flags that update uses, and never flashes.
        // stockQuote and both queues are dereferenced without a null check, so they must be
        // non-null; quoteHistory may be null.
        updateStatus(stockQuote);
        nameView.setText(stockQuote.getSymbol());

        // The shown code is the stock code with the fixed ".HK" suffix appended.
        inputView.setText(stockQuote.getStockCode() + ".HK");
        lastPriceView.setText(stockQuote.getPrice());

        String changePercent = stockQuote.getChangePercentText();

        changePercent = changePercent.equals("") ? "N/A" : changePercent + "%";
        riseDropView.setText(stockQuote.getChangeSign() + stockQuote.getChangeText() + "(" + stockQuote.getChangeSign() + changePercent + ")");
        bidPriceView.setText(bidQueueData.getBestPrice());
        askPriceView.setText(askQueueData.getBestPrice());
        if (isTenDepth) {
            tenDepthBidPriceView.setText(bidQueueData.getBestPrice());
            tenDepthAskPriceView.setText(askQueueData.getBestPrice());
        }


        updatePriceColor(stockQuote);
        // The grid's labels and values depend on instrument type "S", "W" or "C". Rows 0 to 6 are
        // filled the same way for all three, rows 7 to 9 differ, and row 10 is written only
        // outside ten-depth mode. Any other type leaves the grid as it was.
        if (stockQuote.getInstrumentType().equals("S")) { //$NON-NLS-1$
            // high
            quoteItems[0].setLeftText(getContext().getResources().getString(R.string.high));
            quoteItems[0].setRightText(stockQuote.getBidPrice());

            // low
            quoteItems[1].setLeftText(getContext().getResources().getString(R.string.low));
            quoteItems[1].setRightText(stockQuote.getAskPrice());

            // open
            quoteItems[2].setLeftText(getContext().getResources().getString(R.string.open));
            quoteItems[2].setRightText(stockQuote.getOpenPrice());

            // previous close
            quoteItems[3].setLeftText(getContext().getResources().getString(R.string.prev_cls));
            quoteItems[3].setRightText(stockQuote.getPreviousClose());

            // avg. price
            quoteItems[4].setLeftText(getContext().getResources().getString(R.string.avg_price));
            quoteItems[4].setRightText(stockQuote.getAveragePrice());

            // volume
            quoteItems[5].setLeftText(getContext().getResources().getString(R.string.volume));
            quoteItems[5].setRightText(AppUtil.formatAmount(decimalPlaces,
                    Double.parseDouble(stockQuote.getVolume()), "0.00", getContext())); //$NON-NLS-1$

            // turnover
            quoteItems[6].setLeftText(getContext().getResources().getString(R.string.turnover));
            quoteItems[6].setRightText(AppUtil.formatAmount(decimalPlaces,
                    Double.parseDouble(stockQuote.getAmount()), "0.00", getContext())); //$NON-NLS-1$

            // 52 wk
            quoteItems[7].setLeftText(getContext().getResources().getString(R.string._52_week));
            // Joins getOpenInterest and getTradeValue with a hyphen. For example, "12.1" and
            // "20.5" give "12.1-20.5".
            quoteItems[7].setRightText(stockQuote.getOpenInterest() + "-" + stockQuote.getTradeValue());

            // P/E
            quoteItems[8].setLeftText(getContext().getResources().getString(R.string.pe));
            quoteItems[8].setRightText(stockQuote.getTotalShares());

            // The two ten-depth items repeat rows 7 and 8 with the same labels and values.
            if (isTenDepth) {
                tenDepthQuoteItems[0].setLeftText(getContext().getResources().getString(R.string._52_week));
                tenDepthQuoteItems[0].setRightText(stockQuote.getOpenInterest() + "-" + stockQuote.getTradeValue());

                tenDepthQuoteItems[1].setLeftText(getContext().getResources().getString(R.string.pe));
                tenDepthQuoteItems[1].setRightText(stockQuote.getTotalShares());
            }
            // Yield
            quoteItems[9].setLeftText(getContext().getResources().getString(R.string.yield));
            quoteItems[9].setRightText(stockQuote.getLeverage());

            // lot size
            if (!isTenDepth) {
                // Row 10 is written only in five-depth mode.
                quoteItems[10].setLeftText(getContext().getResources().getString(R.string.lot_size));
                quoteItems[10].setRightText(stockQuote.getMaturity());
            }
        } else if (stockQuote.getInstrumentType().equals("W")) { //$NON-NLS-1$
            // High
            quoteItems[0].setLeftText(getContext().getResources().getString(R.string.high));
            quoteItems[0].setRightText(stockQuote.getBidPrice());

            // Low
            quoteItems[1].setLeftText(getContext().getResources().getString(R.string.low));
            quoteItems[1].setRightText(stockQuote.getAskPrice());

            // Open
            quoteItems[2].setLeftText(getContext().getResources().getString(R.string.open));
            quoteItems[2].setRightText(stockQuote.getOpenPrice());

            // Previous close
            quoteItems[3].setLeftText(getContext().getResources().getString(R.string.prev_cls));
            quoteItems[3].setRightText(stockQuote.getPreviousClose());

            // Avg. Price
            quoteItems[4].setLeftText(getContext().getResources().getString(R.string.avg_price));
            quoteItems[4].setRightText(stockQuote.getAveragePrice());

            // Volume
            quoteItems[5].setLeftText(getContext().getResources().getString(R.string.volume));
            quoteItems[5].setRightText(AppUtil.formatAmount(decimalPlaces,
                    Double.parseDouble(stockQuote.getVolume()), "0.00", getContext()));

            // Turnover
            quoteItems[6].setLeftText(getContext().getResources().getString(R.string.turnover));
            quoteItems[6].setRightText(AppUtil.formatAmount(decimalPlaces,
                    Double.parseDouble(stockQuote.getAmount()), "0.00", getContext()));

            // Imp volatility
            quoteItems[7].setLeftText(getContext().getResources().getString(R.string.imp_volatility));
            quoteItems[7].setRightText(stockQuote.getImpliedVolatilityText());

            // Remain days
            quoteItems[8].setLeftText(getContext().getResources().getString(R.string.remaining_days));
            quoteItems[8].setRightText(stockQuote.getSettlementText());

            if (isTenDepth) {
                tenDepthQuoteItems[0].setLeftText(getContext().getResources().getString(R.string.imp_volatility));
                tenDepthQuoteItems[0].setRightText(stockQuote.getImpliedVolatilityText());

                tenDepthQuoteItems[1].setLeftText(getContext().getResources().getString(R.string.remaining_days));
                tenDepthQuoteItems[1].setRightText(stockQuote.getSettlementText());
            }

            // Moneyness
            quoteItems[9].setLeftText(getContext().getResources().getString(R.string.moneyness));

            // Lot size
            if (!isTenDepth) {
                quoteItems[10].setLeftText(getContext().getResources().getString(R.string.lot_size));
                quoteItems[10].setRightText(stockQuote.getMaturity());
            }

            // For "W", row 9 gets only its label here; updateMoneyness supplies its text and
            // colour.
            updateMoneyness(stockQuote);
        } else if (stockQuote.getInstrumentType().equals("C")) { //$NON-NLS-1$
            // High
            quoteItems[0].setLeftText(getContext().getResources().getString(R.string.high));
            quoteItems[0].setRightText(stockQuote.getBidPrice());

            // Low
            quoteItems[1].setLeftText(getContext().getResources().getString(R.string.low));
            quoteItems[1].setRightText(stockQuote.getAskPrice());

            // Open
            quoteItems[2].setLeftText(getContext().getResources().getString(R.string.open));
            quoteItems[2].setRightText(stockQuote.getOpenPrice());

            // Previous close
            quoteItems[3].setLeftText(getContext().getResources().getString(R.string.prev_cls));
            quoteItems[3].setRightText(stockQuote.getPreviousClose());

            // Avg. Price
            quoteItems[4].setLeftText(getContext().getResources().getString(R.string.avg_price));
            quoteItems[4].setRightText(stockQuote.getAveragePrice());

            // Volume
            quoteItems[5].setLeftText(getContext().getResources().getString(R.string.volume));
            quoteItems[5].setRightText(AppUtil.formatAmount(decimalPlaces,
                    Double.parseDouble(stockQuote.getVolume()), "0.00", getContext()));

            // Turnover
            quoteItems[6].setLeftText(getContext().getResources().getString(R.string.turnover));
            quoteItems[6].setRightText(AppUtil.formatAmount(decimalPlaces,
                    Double.parseDouble(stockQuote.getAmount()), "0.00", getContext()));

            // Gearing
            quoteItems[7].setLeftText(getContext().getResources().getString(R.string.gearing));
            quoteItems[7].setRightText(stockQuote.getPremiumRatioText());

            // Spot vs Call
            quoteItems[8].setLeftText(getContext().getResources().getString(R.string.spot_vs_call));
            quoteItems[8].setRightText(stockQuote.getPremiumText());

            if (isTenDepth) {
                tenDepthQuoteItems[0].setLeftText(getContext().getResources().getString(R.string.gearing));
                tenDepthQuoteItems[0].setRightText(stockQuote.getPremiumRatioText());
                tenDepthQuoteItems[1].setLeftText(getContext().getResources().getString(R.string.spot_vs_call));
                tenDepthQuoteItems[1].setRightText(stockQuote.getPremiumText());
            }

            // Moneyness
            quoteItems[9].setLeftText(getContext().getResources().getString(R.string.moneyness));

            // Lot size
            if (!isTenDepth) {
                quoteItems[10].setLeftText(getContext().getResources().getString(R.string.lot_size));
                quoteItems[10].setRightText(stockQuote.getMaturity());
            }

            // The same moneyness handling is used for "C" as for "W".
            updateMoneyness(stockQuote);
        }
        // Queue rows are written without comparison or flash. Later update calls compare against
        // these values.
        for (int i = 0; i < 5; i++) {
            bidQueue.setRow(i, new String[] { bidQueueData.getPrices()[i], bidQueueData.getVolumes()[i] });
        }
        if (isTenDepth) {
            for (int i = 0; i < 10; i++) {
                tenDepthBidQueue.setRow(i, new String[] { bidQueueData.getPrices()[i], bidQueueData.getVolumes()[i] });
            }
        }
        for (int i = 0; i < 5; i++) {
            askQueue.setRow(i, new String[] { askQueueData.getPrices()[i], askQueueData.getVolumes()[i] });
        }
        if (isTenDepth) {
            for (int i = 0; i < 10; i++) {
                tenDepthAskQueue.setRow(i, new String[] { askQueueData.getPrices()[i], askQueueData.getVolumes()[i] });
            }
        }

        // History is loaded only if flagged, and the flag is cleared so the next update does not
        // rewrite the same rows. No trend is set here.
        if ((quoteHistory != null) && quoteHistory.isLoaded()) {
            quoteHistory.setLoaded(false);
            for (int i = 0; i < quoteHistory.getCodes().length; i++) {
                tradeRecord.setRow(i, new String[] { quoteHistory.getCodes()[i], quoteHistory.getNames()[i],
                        quoteHistory.getPrices()[i], quoteHistory.getChanges()[i], });
                if (isTenDepth) {
                    tenDepthTradeRecord.setRow(i, new String[] { quoteHistory.getCodes()[i], quoteHistory.getNames()[i],
                            quoteHistory.getPrices()[i], quoteHistory.getChanges()[i], });
                }
            }
        }
    }

    /**
     * Set if highlight the change of price
     *
     * @param isHighlight
     *            a boolean value
     */
    public void setHighlightChanges(final boolean isHighlight) {
        // Takes effect from the next update call onward. Values already on screen are not
        // re-flashed.
        this.highlightChanges = isHighlight;
    }

    /**
     * Last vertical offset stored by onValueChanged, 0 before any report.
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Built from layout sizes, so it yields zeros before the first layout pass. The vertical
     * offset is the main layout height plus the auction view height, for example 400 + 30 = 430.
     * The height is the empty bubble view's height, and the array receives that view's x and y in
     * window coordinates.
     */
    public ValueRange getPopupAnchor() {
        int offsetY = mainLayout.getHeight();
        offsetY += auctionView.getHeight();
        int height = emptyBubbleButton.getHeight();
        int[] offset = new int[2];
        emptyBubbleButton.getLocationInWindow(offset);
        return new ValueRange(true, offsetY, height, offset);
    }

    /**
     * Does not call super, so the listener goes to the bubble, input, add, bid and ask views
     * rather than to this layout. The bubble's tag is reset to 0 on each call.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        bubbleButton.setOnClickListener(listener);
        bubbleButton.setTag(0);
        inputView.setOnClickListener(listener);
        addButton.setOnClickListener(listener);
        if (bidButton != null) {
            bidButton.setOnClickListener(listener);
        }
        if (askButton != null) {
            askButton.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnTouchListener(final OnTouchListener listener) {
        // Does not call super, so only the chart receives touches through this listener.
        chartView.setOnTouchListener(listener);
    }
}
