/*
 * Builds a quote detail panel from an inflated layout and fills it from a StockQuote2 plus a bid
 * and an ask OrderQueue. bindQuote sets the labels and values of all 18 rows in quoteItems for
 * instrument type "S", "W" or "C". updateQuote then applies only the parts whose change flags are
 * set, and it clears each flag so that a change is drawn once. A price change can restart a flash
 * animation, and it recolors the arrow and price texts from theme tables indexed by colorScheme
 * and trendStyle. Page changes from the embedded chart pass through onValueChanged to an optional
 * outer listener.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.UserSettings;
import com.valletro.android.model.ValueRange;
import com.valletro.getn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The chart reports its page changes to this view, so pageIndex and pageCount are updated here
 * before any outer listener hears of them.
 */
public final class TeletextQuoteView extends LinearLayout implements OnValueChangedListener {
    /**
     * Both values stay 0 until the chart first calls onValueChanged.
     */
    private int pageCount;
    private int pageIndex;
    /**
     * Optional. When it is null, page changes are stored but not forwarded.
     */
    private OnValueChangedListener listener;
    /**
     * Only bindQuote sets this, for "W" and "C" quotes whose row-12 text parses as an int. In
     * every other case it is null.
     */
    private String underlyingId = null;
    /**
     * Off by default. While it is false, updateQuote still changes texts and colors but starts no
     * flash animations.
     */
    private boolean flashEnabled = false;
    /**
     * Index into every ThemeResourceIds color array used here, taken from settings.getTheme().
     */
    private int colorScheme = 0;
    private int decimalPlaces;
    /**
     * Second index of the two-dimensional color arrays and the index of the arrow icons. The value
     * 1 also swaps which flash color a price comparison shows.
     */
    private int trendStyle;
    /**
     * Keys are numeric strings that act as price upper bounds. Values are the strings shown in the
     * spread row (see updateSpread).
     */
    private HashMap spreadTable;
    /**
     * Stock codes whose spread row shows 0.05/0.05 without consulting spreadTable.
     */
    private List noSpreadKeys;

    private View bidButton;
    private View askButton;
    private ToggleButton addButton;

    /**
     * showFlash casts the backgrounds of these flash overlays, so each background must be an
     * AnimationDrawable.
     */
    private View lastFlashGreen;
    private View lastFlashRed;
    private View bidFlashGreen;
    private View bidFlashRed;
    private View askFlashGreen;
    private View askFlashRed;

    private TextView lastLabel;
    private TextView nameView;
    private TextView inputView;
    private TextView lastPriceView;
    private TextView riseDropView;
    private TextView bidPriceView;
    private TextView askPriceView;
    private LinearLayout mainLayout;

    private ChartWebView chartView;
    private ImageView priceArrow;
    private View emptyBubbleButton;
    private ImageView bubblePopupButton;
    private TextView auctionView;
    /**
     * Eighteen rows, filled in the id order built in the constructor.
     */
    private QuoteItemView[] quoteItems;
    /**
     * The same view as quoteItems[12], kept so that it can receive clicks.
     */
    private View extraQuoteItem;

    public TeletextQuoteView(Context context, UserSettings settings, HashMap spreadTable, List noSpreadKeys) {
        super(context);
        // decimalPlaces is taken from getLanguage() and passed as the first argument to
        // AppUtil.formatAmount.
        this.decimalPlaces = settings.getLanguage();
        this.colorScheme = settings.getTheme();
        this.trendStyle = settings.getUpDownColor();
        this.spreadTable = spreadTable;
        this.noSpreadKeys = noSpreadKeys;

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // every findViewById below searches the inflated tree.
        View v = li.inflate(R.layout.teletext_quote, this);

        // Hides the standard bid and ask backgrounds and labels and shows the enterprise labels
        // instead. Both the bid and the ask buttons are made visible.
        v.findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
        v.findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);

        bidButton = v.findViewById(R.id.button_bid);
        bidButton.setVisibility(View.VISIBLE);
        askButton = v.findViewById(R.id.button_ask);
        askButton.setVisibility(View.VISIBLE);
        addButton = (ToggleButton) v.findViewById(R.id.button_add);

        lastFlashGreen = v.findViewById(R.id.view_last_data_flash_green);
        lastFlashRed = v.findViewById(R.id.view_last_data_flash_red);
        bidFlashGreen = v.findViewById(R.id.view_bid_data_flash_green);
        bidFlashRed = v.findViewById(R.id.view_bid_data_flash_red);
        askFlashGreen = v.findViewById(R.id.view_ask_data_flash_green);
        askFlashRed = v.findViewById(R.id.view_ask_data_flash_red);

        lastLabel = (TextView) v.findViewById(R.id.text_view_last_label);
        nameView = (TextView) v.findViewById(R.id.text_view_name);
        inputView = (TextView) v.findViewById(R.id.text_view_input);
        lastPriceView = (TextView) v.findViewById(R.id.text_view_last_price);
        riseDropView = (TextView) v.findViewById(R.id.text_view_rise_drop);
        bidPriceView = (TextView) v.findViewById(R.id.text_view_bid_price);
        askPriceView = (TextView) v.findViewById(R.id.text_view_ask_price);
        mainLayout = (LinearLayout) v.findViewById(R.id.layout_main2);

        priceArrow = (ImageView) v.findViewById(R.id.image_view_price_arrow);
        chartView = (ChartWebView) v.findViewById(R.id.web_view_chart);
        // The chart background follows the theme. Registering this view as the chart's listener
        // routes the chart's page changes to onValueChanged.
        chartView.setBackgroundColor(getResources().getColor(ThemeResourceIds.themeBackgroundColors[this.colorScheme]));
        chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        chartView.setListener(this);

        emptyBubbleButton = v.findViewById(R.id.view_empty_bubble_popup_button);
        bubblePopupButton = (ImageView) v.findViewById(R.id.image_view_bubble_popup_button);
        auctionView = (TextView) v.findViewById(R.id.text_view_auction);

        // Array slots follow the order of ids: slots 0 to 6 hold quote_item_101 to 107, and slots
        // 7 to 17 hold quote_item_1 to 11, so quoteItems[12] is quote_item_6. Each row starts with
        // both sides in the theme's blackYellowColors entry.
        quoteItems = new QuoteItemView[18];
        int[] ids = new int[]{R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103, R.id.quote_item_104, R.id.quote_item_105, R.id.quote_item_106, R.id.quote_item_107, R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9, R.id.quote_item_10, R.id.quote_item_11};
        for (int i = 0; i < ids.length; i++) {
            quoteItems[i] = (QuoteItemView) v.findViewById(ids[i]);
            quoteItems[i].setLeftColor(context.getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
            quoteItems[i].setRightColor(context.getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
        }
        // ids[12] is quote_item_6, the row that bindQuote highlights when an underlying id is
        // found.
        extraQuoteItem = v.findViewById(ids[12]);
    }

    /**
     * Calling stop() before start() matters. AnimationDrawable.start() does nothing while the
     * animation is already running, so stopping first restarts it from its first frame on each new
     * change. If the background is not an AnimationDrawable, the cast throws ClassCastException.
     */
    private static void showFlash(View flashView) {
        flashView.setVisibility(View.VISIBLE);
        AnimationDrawable animation = (AnimationDrawable) flashView.getBackground();
        animation.stop();
        animation.start();
    }

    /**
     * Called from both bindQuote and updateQuote. The bubble button is hidden only when both
     * status codes equal "X"; any other pair, including nulls, shows it.
     */
    private void updateStatus(StockQuote2 quote) {
        if ("X".equals(quote.getStatusCode1()) && "X".equals(quote.getStatusCode2())) {
            bubblePopupButton.setVisibility(View.GONE);
        } else {
            bubblePopupButton.setVisibility(View.VISIBLE);
        }

        // Quote time "C" takes priority. The label then uses the closing-price string with the
        // last trade time, and the auction text stays hidden even when status 1 is "Y". Otherwise
        // the auction text shows only when status 1 is "Y" and broker info is present.
        if ("C".equals(quote.getQuoteTime())) {
            lastLabel.setText(getContext().getString(R.string.closing_price) + "(" + quote.getLastTradeTime() + ")");
            auctionView.setVisibility(View.INVISIBLE);
        } else if ("Y".equals(quote.getStatusCode1()) && quote.isBrokerInfoPresent()) {
            lastLabel.setText(getContext().getString(R.string.last) + "(" + quote.getLastTradeTime() + ")");
            auctionView.setVisibility(View.VISIBLE);
        } else {
            lastLabel.setText(getContext().getString(R.string.last) + "(" + quote.getLastTradeTime() + ")");
            auctionView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes "spread/range" to the right side of the given row. Both parts start as "0.0" and keep
     * that value when no table key covers the price or a price fails to parse. The exception is
     * swallowed, so any value chosen before a bad key is kept.
     */
    private void updateSpread(QuoteItemView spreadItem, String stockCode, String bidPrice, String askPrice) {
        String spread = "0.0";
        String range = "0.0";

        // Listed stock codes skip the table and show "0.05/0.05".
        if (noSpreadKeys.contains(stockCode)) {
            spread = "0.05";
            range = "0.05";
        } else {
            float minLeft = Float.MAX_VALUE;
            float minRight = Float.MAX_VALUE;
            try {
                float fBid = Float.parseFloat(bidPrice);
                float fAsk = Float.parseFloat(askPrice);
                // Pick the smallest price band in the table that covers each price
                for (String value : (Set<String>) this.spreadTable.keySet()) {
                    // A key replaces the current pick only if it is not larger, so the smallest
                    // covering key wins whatever order the HashMap yields. Equal numeric keys
                    // written differently, such as "1" and "1.0", are resolved by iteration order.
                    float distance = Float.parseFloat(value);
                    // The bid uses an inclusive bound and the ask uses a strict one. Example: keys
                    // "0.25"→"0.001" and "0.5"→"0.005", with both prices at 0.25. The bid matches
                    // 0.25 because 0.25 <= 0.25. The ask skips 0.25 because 0.25 < 0.25 is false,
                    // so it takes 0.5. The row shows "0.001/0.005".
                    if (distance <= minLeft && fBid <= distance) {
                        minLeft = distance;
                        spread = ((String) spreadTable.get(value));
                    }
                    if (distance <= minRight && fAsk < distance) {
                        minRight = distance;
                        range = ((String) spreadTable.get(value));
                    }
                }
            } catch (Exception e) {
            }
        }
        spreadItem.setRightText(spread + "/" + range);
    }

    /**
     * The sign of getPriceChange picks one of three displays. Above 0, the up arrow with
     * greenRedThemeColors. Below 0, the down arrow with redGreenThemeColors. Exactly 0, no arrow
     * and the theme foreground color. The chosen color goes to both the last price and the change
     * text.
     */
    private void updateArrowColors(StockQuote2 quote) {
        if (quote.getPriceChange() > ((float) 0)) {
            priceArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[trendStyle]);
            lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorScheme][trendStyle]));
            riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorScheme][trendStyle]));
        } else if (quote.getPriceChange() < ((float) 0)) {
            priceArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[trendStyle]);
            lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorScheme][trendStyle]));
            riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorScheme][trendStyle]));
        } else {
            priceArrow.setImageDrawable(null);
            lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[colorScheme]));
            riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[colorScheme]));
        }

        // For "S" quotes, row 15 is reset to the default row color, because its right text there
        // is the gearing ratio rather than a moneyness label.
        if (quote.getInstrumentType().equals("S")) {
            quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
        }
    }

    /**
     * Only row 15 is touched. For "W" and "C", a label ending in ITM, OTM or ATM has that part
     * replaced by the localized string and is colored like a rise, a fall or no change. For
     * example, a label ending in "ITM" gets the greenRedThemeColors entry used for a positive
     * price change. A null label, or one with another ending, keeps the row's current text and
     * gets the default color. Other instrument types are left alone.
     */
    private void updateMoneyness(StockQuote2 quote) {
        if (quote.getInstrumentType().equals("S")) {
            quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
        } else if (quote.getInstrumentType().equals("W")) {
            if (quote.getMoneynessLabel() != null) {
                if (quote.getMoneynessLabel().endsWith("ITM")) {
                    // String.replace swaps every occurrence, not only the trailing one.
                    String moneyness = quote.getMoneynessLabel().replace("ITM", getContext().getString(R.string.itm));
                    quoteItems[15].setRightText(moneyness);
                    quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorScheme][trendStyle]));
                } else if (quote.getMoneynessLabel().endsWith("OTM")) {
                    String moneyness = quote.getMoneynessLabel().replace("OTM", getContext().getString(R.string.otm));
                    quoteItems[15].setRightText(moneyness);
                    quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorScheme][trendStyle]));
                } else if (quote.getMoneynessLabel().endsWith("ATM")) {
                    String moneyness = quote.getMoneynessLabel().replace("ATM", getContext().getString(R.string.atm));
                    quoteItems[15].setRightText(moneyness);
                    quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[colorScheme]));
                } else {
                    quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
                }
            } else {
                quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
            }
        } else if (quote.getInstrumentType().equals("C")) {
            if (quote.getMoneynessLabel() != null) {
                if (quote.getMoneynessLabel().endsWith("ITM")) {
                    String moneyness = quote.getMoneynessLabel().replace("ITM", getContext().getString(R.string.itm));
                    quoteItems[15].setRightText(moneyness);
                    quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorScheme][trendStyle]));
                } else if (quote.getMoneynessLabel().endsWith("OTM")) {
                    String moneyness = quote.getMoneynessLabel().replace("OTM", getContext().getString(R.string.otm));
                    quoteItems[15].setRightText(moneyness);
                    quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorScheme][trendStyle]));
                } else if (quote.getMoneynessLabel().endsWith("ATM")) {
                    String moneyness = quote.getMoneynessLabel().replace("ATM", getContext().getString(R.string.atm));
                    quoteItems[15].setRightText(moneyness);
                    quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[colorScheme]));
                } else {
                    quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
                }
            } else {
                quoteItems[15].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
            }
        }
    }

    /**
     * Last page index reported by the chart, or 0 before any report.
     */
    public final int getPageIndex() {
        return this.pageIndex;
    }

    @Override
    public final void onValueChanged(int pageIndex, int pageCount) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;

        if (listener != null)
            listener.onValueChanged(pageIndex, pageCount);
    }

    /**
     * Each section runs only when its flag is set, and it clears that flag, so a repeated call
     * with no new data changes nothing. Only right-hand texts are written, so the row labels must
     * already be in place from bindQuote for the same instrument type. A null argument skips its
     * sections, but the spread updates read the best prices of both queues.
     */
    public final void updateQuote(StockQuote2 quote, OrderQueue bid, OrderQueue ask) {
        String text;

        // Loading details refreshes only the status label, the auction text and the bubble button.
        if (quote != null && quote.isDetailLoaded()) {
            updateStatus(quote);
            quote.clearDetailLoaded();
        }
        if (quote != null && quote.isRefreshed()) {
            updateStatus(quote);
            quote.clearRefreshed();

            if (flashEnabled) {
                // The view is passed to the comparison before setText below replaces its text.
                // With trendStyle 1, a negative result flashes green and a positive one flashes
                // red; any other trendStyle reverses this. A result of 0 leaves both overlays as
                // they were.
                int cp = AppUtil.compareViewValue(lastPriceView, quote.getPrice());
                if (trendStyle == 1) {
                    if (cp < 0) {
                        showFlash(lastFlashGreen);
                        lastFlashRed.setVisibility(INVISIBLE);
                    } else if (cp > 0) {
                        lastFlashGreen.setVisibility(INVISIBLE);
                        showFlash(lastFlashRed);
                    }
                } else {
                    if (cp > 0) {
                        showFlash(lastFlashGreen);
                        lastFlashRed.setVisibility(INVISIBLE);
                    } else if (cp < 0) {
                        lastFlashGreen.setVisibility(INVISIBLE);
                        showFlash(lastFlashRed);
                    }
                }
            }
            lastPriceView.setText(quote.getPrice());
            text = quote.getChangePercentText();
            // An empty percent text shows as "N/A". For example, sign "+", change "0.10" and
            // percent "1.25" give "+0.10(+1.25%)", while an empty percent gives "+0.10(+N/A)".
            String percentage = text.equals("") ? "N/A" : text + "%";
            riseDropView.setText(quote.getChangeSign() + quote.getChangeText() + "(" + quote.getChangeSign() + percentage + ")");

            // Stock-only rows are refreshed with the same getters bindQuote used for them. The
            // turnover, volume and amount strings go through Double.parseDouble, so a non-numeric
            // value throws NumberFormatException out of this method.
            if (quote.getInstrumentType().equals("S")) {
                quoteItems[10].setRightText(quote.getOutstandingUnits());
                quoteItems[8].setRightText(quote.getTickSize() + "/" + quote.getTickValue());
                quoteItems[15].setRightText(quote.getGearingRatio());
                quoteItems[11].setRightText(quote.getLeverage());

                quoteItems[12].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getTurnover()), "0.00", getContext()));
            }

            // Rows 0, 1, 2, 4, 5 and 6 use the same getters for every instrument type, so they are
            // refreshed for all types. Row 3 is refreshed only by bindQuote.
            quoteItems[2].setRightText(quote.getOpenPrice());
            quoteItems[0].setRightText(quote.getBidPrice());
            quoteItems[1].setRightText(quote.getAskPrice());
            quoteItems[4].setRightText(quote.getAveragePrice());
            quoteItems[5].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getVolume()), "0.00", getContext()));
            quoteItems[6].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getAmount()), "0.00", getContext()));

            // Runs after the new price text is set. It reads only the quote's price change, not
            // the view.
            updateArrowColors(quote);
        }
        // The greek and premium rows are refreshed with the same row-to-getter mapping that
        // bindQuote set for "W" and "C". Afterwards, row 15's moneyness text and color are redone.
        if (quote != null && quote.isOptionsLoaded()) {
            quote.clearOptionsLoaded();

            if (quote.getInstrumentType().equals("W")) {
                quoteItems[10].setRightText(quote.getImpliedVolatilityText());
                quoteItems[11].setRightText(quote.getRhoText());
                quoteItems[8].setRightText(quote.getVegaText());
                quoteItems[7].setRightText(quote.getDeltaText());
                quoteItems[9].setRightText(quote.getPremiumRatioText());
            } else if (quote.getInstrumentType().equals("C")) {
                quoteItems[7].setRightText(quote.getDeltaText());
                quoteItems[8].setRightText(quote.getPremiumRatioText());
                quoteItems[9].setRightText(quote.getPremiumText());
            }

            updateMoneyness(quote);
        }
        // Bid and ask follow the same flash rule as the last price, each compared against its own
        // price view.
        if (bid != null && bid.isChanged()) {
            bid.clearChanged();
            if (flashEnabled) {
                int cp = AppUtil.compareViewValue(bidPriceView, bid.getBestPrice());
                if (trendStyle == 1) {
                    if (cp < 0) {
                        showFlash(bidFlashGreen);
                        bidFlashRed.setVisibility(INVISIBLE);
                    } else if (cp > 0) {
                        bidFlashGreen.setVisibility(INVISIBLE);
                        showFlash(bidFlashRed);
                    }
                } else {
                    if (cp > 0) {
                        showFlash(bidFlashGreen);
                        bidFlashRed.setVisibility(INVISIBLE);
                    } else if (cp < 0) {
                        bidFlashGreen.setVisibility(INVISIBLE);
                        showFlash(bidFlashRed);
                    }
                }
            }
            // The text is replaced only after the comparison above.
            bidPriceView.setText(bid.getBestPrice());

            // A bid change recomputes the stock spread row from the new best bid and the current
            // best ask.
            if (quote != null && quote.getInstrumentType().equals("S"))
                updateSpread(quoteItems[14], quote.getStockCode(), bid.getBestPrice(), ask.getBestPrice());
        }
        if (ask != null && ask.isChanged()) {
            ask.clearChanged();
            if (flashEnabled) {
                int cp = AppUtil.compareViewValue(askPriceView, ask.getBestPrice());
                if (trendStyle == 1) {
                    if (cp < 0) {
                        showFlash(askFlashGreen);
                        askFlashRed.setVisibility(INVISIBLE);
                    } else if (cp > 0) {
                        askFlashGreen.setVisibility(INVISIBLE);
                        showFlash(askFlashRed);
                    }
                } else {
                    if (cp > 0) {
                        showFlash(askFlashGreen);
                        askFlashRed.setVisibility(INVISIBLE);
                    } else if (cp < 0) {
                        askFlashGreen.setVisibility(INVISIBLE);
                        showFlash(askFlashRed);
                    }
                }
            }
            askPriceView.setText(ask.getBestPrice());

            if (quote != null && quote.getInstrumentType().equals("S"))
                updateSpread(quoteItems[14], quote.getStockCode(), bid.getBestPrice(), ask.getBestPrice());
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding.
     */
    public final void setListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Loads a white, zero-margin HTML page that holds only an img tag with the given URL, using a
     * null base URL.
     */
    public final void showChartImage(String url) {
        chartView.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\"" + url + "\"/></body></html>", "text/html", "utf-8", null);
    }

    /**
     * Checking the toggle also disables it, so the user cannot uncheck it. Only
     * setAddChecked(false) enables it again.
     */
    public final void setAddChecked(boolean checked) {
        if (checked) {
            addButton.setChecked(true);
            addButton.setEnabled(false);
        } else {
            addButton.setChecked(false);
            addButton.setEnabled(true);
        }
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    /**
     * Sets the row labels and values for one instrument from scratch. Quote, bid and ask must all
     * be non-null because each is dereferenced. For a type other than "S", "W" or "C", only the
     * header texts and colors change, and the rows keep their previous labels and values.
     * underlyingId is cleared before the type branches, and only the "W" and "C" branches set it
     * again.
     */
    public final void bindQuote(StockQuote2 quote, OrderQueue bid, OrderQueue ask) {
        updateStatus(quote);

        nameView.setText(quote.getSymbol());
        // The stock code is shown with ".HK" appended.
        inputView.setText(quote.getStockCode() + ".HK");
        lastPriceView.setText(quote.getPrice());

        String tempPercent = quote.getChangePercentText();
        // Same percent formatting as updateQuote.
        String percentage = tempPercent.equals("") ? "N/A" : tempPercent + "%";
        riseDropView.setText(quote.getChangeSign() + quote.getChangeText() + "(" + quote.getChangeSign() + percentage + ")");
        bidPriceView.setText(bid.getBestPrice());
        askPriceView.setText(ask.getBestPrice());

        updateArrowColors(quote);
        underlyingId = null;

        // For stocks, row 12 is never highlighted, and row 14 shows the spread computed from the
        // current best bid and ask.
        if (quote.getInstrumentType().equals("S")) {
            quoteItems[0].setLeftText(getContext().getString(R.string.high));
            quoteItems[0].setRightText(quote.getBidPrice());

            quoteItems[1].setLeftText(getContext().getString(R.string.low));
            quoteItems[1].setRightText(quote.getAskPrice());

            quoteItems[2].setLeftText(getContext().getString(R.string.open));
            quoteItems[2].setRightText(quote.getOpenPrice());

            quoteItems[3].setLeftText(getContext().getString(R.string.prev_cls));
            quoteItems[3].setRightText(quote.getPreviousClose());

            quoteItems[4].setLeftText(getContext().getString(R.string.avg_price));
            quoteItems[4].setRightText(quote.getAveragePrice());

            quoteItems[5].setLeftText(getContext().getString(R.string.volume));
            quoteItems[5].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getVolume()), "0.00", getContext()));

            quoteItems[6].setLeftText(getContext().getString(R.string.turnover));
            quoteItems[6].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getAmount()), "0.00", getContext()));

            quoteItems[7].setLeftText(getContext().getString(R.string._52_week));
            quoteItems[7].setRightText(quote.getOpenInterest() + "-" + quote.getTradeValue());

            quoteItems[8].setLeftText(getContext().getString(R.string.iep_iev));
            quoteItems[8].setRightText(quote.getTickSize() + "/" + quote.getTickValue());

            quoteItems[9].setLeftText(getContext().getString(R.string.eps));
            quoteItems[9].setRightText(quote.getLotSize());

            quoteItems[10].setLeftText(getContext().getString(R.string.pe));
            quoteItems[10].setRightText(quote.getOutstandingUnits());

            quoteItems[11].setLeftText(getContext().getString(R.string.yield));
            quoteItems[11].setRightText(quote.getLeverage());

            quoteItems[12].setLeftText(getContext().getString(R.string.cap));
            quoteItems[12].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getTurnover()), "0.00", getContext()));

            quoteItems[13].setLeftText(getContext().getString(R.string.lot_size));
            quoteItems[13].setRightText(quote.getMaturity());

            quoteItems[14].setLeftText(getContext().getString(R.string.spread));
            updateSpread(quoteItems[14], quote.getStockCode(), bid.getBestPrice(), ask.getBestPrice());

            quoteItems[15].setLeftText(getContext().getString(R.string.div_payout));
            quoteItems[15].setRightText(quote.getGearingRatio());

            quoteItems[16].setLeftText(getContext().getString(R.string.dividend));
            quoteItems[16].setRightText(quote.getTotalShares());

            quoteItems[17].setLeftText(getContext().getString(R.string.shares_issued));
            quoteItems[17].setRightText(quote.getIssuedShares());

            quoteItems[12].setHighlighted(false);
        } else if (quote.getInstrumentType().equals("W")) {
            quoteItems[0].setLeftText(getContext().getString(R.string.high));
            quoteItems[0].setRightText(quote.getBidPrice());

            quoteItems[1].setLeftText(getContext().getString(R.string.low));
            quoteItems[1].setRightText(quote.getAskPrice());

            quoteItems[2].setLeftText(getContext().getString(R.string.open));
            quoteItems[2].setRightText(quote.getOpenPrice());

            quoteItems[3].setLeftText(getContext().getString(R.string.prev_cls));
            quoteItems[3].setRightText(quote.getPreviousClose());

            quoteItems[4].setLeftText(getContext().getString(R.string.avg_price));
            quoteItems[4].setRightText(quote.getAveragePrice());

            quoteItems[5].setLeftText(getContext().getString(R.string.volume));
            quoteItems[5].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getVolume()), "0.00", getContext()));

            quoteItems[6].setLeftText(getContext().getString(R.string.turnover));
            quoteItems[6].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getAmount()), "0.00", getContext()));

            quoteItems[7].setLeftText(getContext().getString(R.string.premium));
            quoteItems[7].setRightText(quote.getDeltaText());

            quoteItems[8].setLeftText(getContext().getString(R.string.eff_gearing));
            quoteItems[8].setRightText(quote.getVegaText());

            quoteItems[9].setLeftText(getContext().getString(R.string.gearing));
            quoteItems[9].setRightText(quote.getPremiumRatioText());

            quoteItems[10].setLeftText(getContext().getString(R.string.imp_volatility));
            quoteItems[10].setRightText(quote.getImpliedVolatilityText());

            quoteItems[11].setLeftText(getContext().getString(R.string.delta));
            quoteItems[11].setRightText(quote.getRhoText());

            quoteItems[12].setLeftText(getContext().getString(R.string.underlying));
            quoteItems[12].setRightText(quote.getConversionRatio());

            quoteItems[13].setLeftText(getContext().getString(R.string.lot_size));
            quoteItems[13].setRightText(quote.getMaturity());

            quoteItems[14].setLeftText(getContext().getString(R.string.strike));
            quoteItems[14].setRightText(quote.getStrikePrice());

            // Row 15 gets its right text only from updateMoneyness at the end of this branch.
            quoteItems[15].setLeftText(getContext().getString(R.string.moneyness));

            quoteItems[16].setLeftText(getContext().getString(R.string.remaining_days));
            quoteItems[16].setRightText(quote.getSettlementText());

            quoteItems[17].setLeftText(getContext().getString(R.string.last_trade));
            quoteItems[17].setRightText(quote.getExerciseRatio());

            // Integer.parseInt drops leading zeros, so "00005" is stored as "5". Text that is not
            // a plain int, such as "5.HK", leaves underlyingId null and row 12 unhighlighted.
            try {
                underlyingId = "" + Integer.parseInt(quote.getConversionRatio());
                quoteItems[12].setHighlighted(true);
            } catch (NumberFormatException e) {
                quoteItems[12].setHighlighted(false);
            }

            updateMoneyness(quote);
        } else if (quote.getInstrumentType().equals("C")) {
            quoteItems[0].setLeftText(getContext().getString(R.string.high));
            quoteItems[0].setRightText(quote.getBidPrice());

            quoteItems[1].setLeftText(getContext().getString(R.string.low));
            quoteItems[1].setRightText(quote.getAskPrice());

            quoteItems[2].setLeftText(getContext().getString(R.string.open));
            quoteItems[2].setRightText(quote.getOpenPrice());

            quoteItems[3].setLeftText(getContext().getString(R.string.prev_cls));
            quoteItems[3].setRightText(quote.getPreviousClose());

            quoteItems[4].setLeftText(getContext().getString(R.string.avg_price));
            quoteItems[4].setRightText(quote.getAveragePrice());

            quoteItems[5].setLeftText(getContext().getString(R.string.volume));
            quoteItems[5].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getVolume()), "0.00", getContext()));

            quoteItems[6].setLeftText(getContext().getString(R.string.turnover));
            quoteItems[6].setRightText(AppUtil.formatAmount(decimalPlaces, Double.parseDouble(quote.getAmount()), "0.00", getContext()));

            quoteItems[7].setLeftText(getContext().getString(R.string.premium));
            quoteItems[7].setRightText(quote.getDeltaText());

            quoteItems[8].setLeftText(getContext().getString(R.string.gearing));
            quoteItems[8].setRightText(quote.getPremiumRatioText());

            quoteItems[9].setLeftText(getContext().getString(R.string.spot_vs_call));
            quoteItems[9].setRightText(quote.getPremiumText());

            quoteItems[10].setLeftText(getContext().getString(R.string.call_price));
            quoteItems[10].setRightText(quote.getPremium());

            quoteItems[11].setLeftText(getContext().getString(R.string.conv_ratio));
            quoteItems[11].setRightText(quote.getAuctionPrice());

            quoteItems[12].setLeftText(getContext().getString(R.string.underlying));
            quoteItems[12].setRightText(quote.getConversionRatio());

            quoteItems[13].setLeftText(getContext().getString(R.string.lot_size));
            quoteItems[13].setRightText(quote.getMaturity());

            quoteItems[14].setLeftText(getContext().getString(R.string.strike));
            quoteItems[14].setRightText(quote.getStrikePrice());

            quoteItems[15].setLeftText(getContext().getString(R.string.moneyness));

            quoteItems[16].setLeftText(getContext().getString(R.string.remaining_days));
            quoteItems[16].setRightText(quote.getSettlementText());

            quoteItems[17].setLeftText(getContext().getString(R.string.last_trade));
            quoteItems[17].setRightText(quote.getExerciseRatio());
            // Same underlying parsing as the "W" branch.
            try {
                underlyingId = "" + Integer.parseInt(quote.getConversionRatio());
                quoteItems[12].setHighlighted(true);
            } catch (NumberFormatException e) {
                quoteItems[12].setHighlighted(false);
            }

            updateMoneyness(quote);
        }
    }

    /**
     * Takes effect on the next updateQuote. Animations that are already running are not stopped.
     */
    public final void setFlashEnabled(boolean enabled) {
        this.flashEnabled = enabled;
    }

    /**
     * Non-null only after bindQuote of a "W" or "C" quote whose row-12 value parsed as an int.
     */
    public final String getUnderlyingId() {
        return underlyingId;
    }

    public final ImageView getBubbleButton() {
        return bubblePopupButton;
    }

    /**
     * Sizes read as 0 until the views have been laid out. The width value is the sum of two
     * heights, exactly as written. The location array is filled with the x and y of the empty
     * bubble button in the window.
     */
    public final ValueRange getBubblePopupInfo() {
        int width = mainLayout.getHeight() + auctionView.getHeight();
        int height = emptyBubbleButton.getHeight();
        int[] location = new int[2];
        emptyBubbleButton.getLocationInWindow(location);

        return new ValueRange(true, width, height, location);
    }

    @Override
    public final void setOnClickListener(View.OnClickListener listener) {
        bubblePopupButton.setOnClickListener(listener);
        bubblePopupButton.setTag(Integer.valueOf(0));
        inputView.setOnClickListener(listener);
        addButton.setOnClickListener(listener);
        extraQuoteItem.setOnClickListener(listener);
        if (bidButton != null)
            bidButton.setOnClickListener(listener);
        if (askButton != null)
            askButton.setOnClickListener(listener);
    }

    @Override
    public final void setOnTouchListener(View.OnTouchListener listener) {
        chartView.setOnTouchListener(listener);
    }
}
