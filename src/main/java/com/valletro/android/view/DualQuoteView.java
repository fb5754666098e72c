/*
 * Shows two stock quote panels in one layout, panel 0 and panel 1, each with last, bid and ask
 * prices, five summary rows, five-level bid and ask queues and a trade list. The constructor
 * inflates the layout and stores each panel's child views in two-slot arrays, so every later
 * method reaches a panel's views by the same index. bindQuote redraws a whole panel, while
 * updateQuotes applies only the parts whose model flags are set: the new* arguments go to panel 0
 * and the old* arguments to panel 1. updateQuotes also clears those flags and, when flashing is
 * on, first compares on-screen text with the incoming values. setOnClickListener tags each control
 * with its panel index so that one listener can serve both panels.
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

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.QuoteHistory;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.UserSettings;
import com.valletro.android.model.ValueRange;
import com.valletro.getn.R;

public final class DualQuoteView extends LinearLayout {

    /**
     * Comes from the user's theme setting and picks a column in the theme colour tables used in
     * the constructor and in applyChangeColor.
     */
    private int themeIndex = 0;
    /**
     * Comes from the user's up/down colour setting. It picks arrow icons and text colours, and
     * when it is 1 updateQuotes swaps the green and red flash overlays.
     */
    private int modeIndex;

    /**
     * Each view array has one slot per panel, index 0 or 1, and the constructor fills both slots.
     * Every other method indexes these arrays with a panel index, so an index outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private LinearLayout[] riseDropLayouts = new LinearLayout[2];
    private TextView[] lastLabels = new TextView[2];
    private TextView[] nameLabels = new TextView[2];
    private TextView[] inputLabels = new TextView[2];
    private TextView[] lastPrices = new TextView[2];
    private TextView[] bidPrices = new TextView[2];
    private TextView[] askPrices = new TextView[2];
    private TextView[] riseDropPrices = new TextView[2];
    private ImageView[] priceArrows = new ImageView[2];

    private TextView[] auctionLabels = new TextView[2];

    /**
     * Five label/value summary rows per panel. bindQuote writes both texts of each row, and
     * updateQuotes later rewrites only the value side of rows 0, 1, 2 and 4.
     */
    private QuoteItemView[][] quoteItems = new QuoteItemView[2][5];
    private BidQueueView[] bidQueues = new BidQueueView[2];
    private AskQueueView[] askQueues = new AskQueueView[2];
    private TradeItemView[] tradeItems = new TradeItemView[2];

    private ToggleButton[] addButtons = new ToggleButton[2];
    private View[] bidButtons = new View[2];
    private View[] askButtons = new View[2];

    /**
     * Overlay views that flash over the last, bid and ask prices. flashView casts their
     * backgrounds to AnimationDrawable, so the layout must give each of them an animation-list
     * background.
     */
    private View[] lastFlashGreen = new View[2];
    private View[] lastFlashRed = new View[2];
    private View[] bidFlashGreen = new View[2];
    private View[] bidFlashRed = new View[2];
    private View[] askFlashGreen = new View[2];
    private View[] askFlashRed = new View[2];

    private ImageView[] bubblePopupButtons = new ImageView[2];

    /**
     * Placeholder views used only for measuring, so getBubbleAnchor can report where a bubble
     * popup belongs for each panel.
     */
    private View[] emptyBubbleButtons = new View[2];

    /**
     * Starts false, so price flashes, row flashes and trade trends stay off until
     * setFlashEnabled(true) is called.
     */
    private boolean flashEnabled = false;

    public DualQuoteView(final Context context, final UserSettings settings) {
        super(context);

        // Both indexes are read once here. Later changes to the settings have no effect on an
        // existing view.
        themeIndex = settings.getTheme();
        modeIndex = settings.getUpDownColor();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below can find both panels.
        inflater.inflate(R.layout.teletext_dual_quote, this);

        // Ids of the two included panel roots, in panel order. Slot i of every array is filled
        // from resValues[i].
        int[] resValues;
        resValues = new int[]{
                R.id.dual_quote_1,
                R.id.dual_quote_2,
        };
        View ww;
        for (int i = 0; i < resValues.length; i++) {
            ww = findViewById(resValues[i]);
            // Hides the bid and ask background views and shows the enterprise bid and ask labels
            // in their place, for both panels alike.
            ww.findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
            ww.findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
            ww.findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
            ww.findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
            // The bid and ask buttons are made visible here. setOnClickListener still checks them
            // for null before using them.
            bidButtons[i] = ww.findViewById(R.id.button_bid);
            bidButtons[i].setVisibility(View.VISIBLE);
            askButtons[i] = ww.findViewById(R.id.button_ask);
            askButtons[i].setVisibility(View.VISIBLE);

            addButtons[i] = (ToggleButton) ww.findViewById(R.id.button_add);

            lastFlashGreen[i] = ww.findViewById(R.id.view_last_data_flash_green);
            lastFlashRed[i] = ww.findViewById(R.id.view_last_data_flash_red);
            bidFlashGreen[i] = ww.findViewById(R.id.view_bid_data_flash_green);
            bidFlashRed[i] = ww.findViewById(R.id.view_bid_data_flash_red);
            askFlashGreen[i] = ww.findViewById(R.id.view_ask_data_flash_green);
            askFlashRed[i] = ww.findViewById(R.id.view_ask_data_flash_red);

            lastLabels[i] = (TextView) ww.findViewById(R.id.text_view_last_label);
            nameLabels[i] = (TextView) ww.findViewById(R.id.text_view_name);
            inputLabels[i] = (TextView) ww.findViewById(R.id.text_view_input);
            lastPrices[i] = (TextView) ww.findViewById(R.id.text_view_last_price);
            riseDropPrices[i] = (TextView) ww.findViewById(R.id.text_view_rise_drop);
            bidPrices[i] = (TextView) ww.findViewById(R.id.text_view_bid_price);
            askPrices[i] = (TextView) ww.findViewById(R.id.text_view_ask_price);
            priceArrows[i] = (ImageView) ww.findViewById(R.id.image_view_price_arrow);

            riseDropLayouts[i] = (LinearLayout) ww.findViewById(R.id.layout_rise_drop);
            bubblePopupButtons[i] = (ImageView) ww.findViewById(R.id.image_view_bubble_popup_button);
            emptyBubbleButtons[i] = ww.findViewById(R.id.view_empty_bubble_popup_button);
            auctionLabels[i] = (TextView) ww.findViewById(R.id.text_view_auction);

            int[] resIds;
            int j;

            resIds = new int[]{
                    R.id.quote_item_101,
                    R.id.quote_item_102,
                    R.id.quote_item_103,
                    R.id.quote_item_104,
                    R.id.quote_item_105,
            };
            // Loads the five summary rows of this panel. Both the label and value sides get the
            // same colour, taken from blackYellowColors for the current theme.
            for (j = 0; j < resIds.length; j++) {
                quoteItems[i][j] = (QuoteItemView) ww.findViewById(resIds[j]);
                quoteItems[i][j].setLeftColor(context.getResources().getColor(ThemeResourceIds.blackYellowColors[themeIndex]));
                quoteItems[i][j].setRightColor(context.getResources().getColor(ThemeResourceIds.blackYellowColors[themeIndex]));

            }
            bidQueues[i] = (BidQueueView) ww.findViewById(R.id.quote_item_bid);
            askQueues[i] = (AskQueueView) ww.findViewById(R.id.quote_item_ask);
            tradeItems[i] = (TradeItemView) ww.findViewById(R.id.quote_item_record);

            // A fresh fade-out animation is loaded for each panel and shared by that panel's bid
            // and ask text views, so both fade together.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            TextView tv = (TextView) ww.findViewById(R.id.text_view_bid_text);
            // The bid text colour comes from teletextBidAskTextColors and the ask text colour from
            // teletextAskBidTextColors, both indexed by the colour mode.
            tv.setTextColor(context.getResources().getColor(ThemeResourceIds.teletextBidAskTextColors[modeIndex]));
            tv.startAnimation(anim);
            tv = (TextView) ww.findViewById(R.id.text_view_ask_text);
            tv.setTextColor(context.getResources().getColor(ThemeResourceIds.teletextAskBidTextColors[modeIndex]));
            tv.startAnimation(anim);

        }

    }

    /**
     * Only the sign of priceChange matters here. For example, 0.35 selects the up arrow and
     * greenRedThemeColors[theme][mode], and -0.35 selects the down arrow and redGreenThemeColors.
     * A value of exactly 0 removes the arrow and uses the theme's foreground colour, and so does
     * NaN, because both comparisons fail for NaN.
     */
    private void applyChangeColor(final int index, float priceChange) {
        if (priceChange > 0) {
            priceArrows[index].setImageResource(ThemeResourceIds.stockArrowUpIcons[modeIndex]);
            lastPrices[index].setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][modeIndex]));
            riseDropPrices[index].setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[themeIndex][modeIndex]));
        } else if (priceChange < 0) {
            priceArrows[index].setImageResource(ThemeResourceIds.stockArrowDownIcons[modeIndex]);
            lastPrices[index].setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][modeIndex]));
            riseDropPrices[index].setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[themeIndex][modeIndex]));
        } else {
            priceArrows[index].setImageDrawable(null);
            lastPrices[index].setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
            riseDropPrices[index].setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[themeIndex]));
        }
    }

    /**
     * The bubble button is hidden only when both status codes are "X"; any other pair shows it. A
     * quote time of "C" switches the label to the closing-price text and hides the auction label,
     * whatever the status codes are. Otherwise the label reads as last price plus the trade time,
     * for example "Last(16:08)", and the auction label is shown only when status code 1 is "Y" and
     * broker info is present.
     */
    private void updateStatusLabels(final int index, final StockQuote2 quote) {
        if ("X".equals(quote.getStatusCode1()) && "X".equals(quote.getStatusCode2())) {
            bubblePopupButtons[index].setVisibility(View.GONE);
        } else {
            bubblePopupButtons[index].setVisibility(View.VISIBLE);
        }
        if ("C".equals(quote.getQuoteTime())) {
            lastLabels[index].setText(getContext().getString(R.string.closing_price) + "(" + quote.getLastTradeTime() + ")");
            auctionLabels[index].setVisibility(View.INVISIBLE);
        } else if ("Y".equals(quote.getStatusCode1()) && quote.isBrokerInfoPresent()) {
            lastLabels[index].setText(getContext().getString(R.string.last) + "(" + quote.getLastTradeTime() + ")");
            auctionLabels[index].setVisibility(View.VISIBLE);
        } else {
            lastLabels[index].setText(getContext().getString(R.string.last) + "(" + quote.getLastTradeTime() + ")");
            auctionLabels[index].setVisibility(View.INVISIBLE);
        }
    }

    // The loaded flag is only cleared when forceUpdate is false.
    private void updateTradeItems(final int index, final QuoteHistory input, boolean forceUpdate) {
        // A null history, or one not marked loaded, leaves the trade list untouched.
        if (input != null && input.isLoaded()) {
            // With forceUpdate true the flag stays set, so a later call with the same history
            // object still passes the check above and redraws.
            if (!forceUpdate)
                input.setLoaded(false);
            int i;
            // Writes one row per entry in codes. The names, prices and changes arrays are read at
            // the same index, so each of them must be at least as long as codes.
            for (i = 0; i < input.getCodes().length; i++) {
                tradeItems[index].setRow(i, new String[]{
                        input.getCodes()[i],
                        input.getNames()[i],
                        input.getPrices()[i],
                        input.getChanges()[i],
                });
            }

            // The trend compares the price column (column 2) of row 0 with row 1, so at least two
            // rows must have been set. For example, "10.20" against "10.10" gives a positive
            // result and trend 2, the reverse gives trend 1, and equal prices give trend 0.
            if (flashEnabled) {
                int comp =
                        AppUtil.compareFloatStrings(tradeItems[index].getRow(0)[2], tradeItems[index].getRow(1)[2]);
                if (comp > 0) {
                    tradeItems[index].setTrend(2);
                } else if (comp < 0) {
                    tradeItems[index].setTrend(1);
                } else {
                    tradeItems[index].setTrend(0);
                }
            }
        }
    }

    /**
     * Shows the overlay and restarts its frame animation. stop() comes first because start() on an
     * AnimationDrawable that is already running does not restart it, so a second flash would
     * otherwise not replay from the first frame. A background that is not an AnimationDrawable
     * throws ClassCastException at the cast.
     */
    private static void flashView(final View view) {
        view.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) view.getBackground();
        drawable.stop();
        drawable.start();
    }

    /**
     * Redraws every part of panel index from the given objects, whatever their change flags say.
     * quote, bidQueue and askQueue are all dereferenced and must not be null, while stockHistory
     * may be null.
     */
    public final void bindQuote(final int index,
                                final StockQuote2 quote,
                                final OrderQueue bidQueue,
                                final OrderQueue askQueue,
                                final QuoteHistory stockHistory,
                                boolean forceUpdate) {

        updateStatusLabels(index, quote);

        nameLabels[index].setText(quote.getSymbol());
        // The stock code is shown with ".HK" appended.
        inputLabels[index].setText(quote.getStockCode() + ".HK");
        lastPrices[index].setText(quote.getPrice());

        String changePercent = quote.getChangePercentText();
        // An empty percent text is shown as "N/A"; otherwise "%" is appended. For example, sign
        // "+", change "0.10" and percent "1.25" render as "+0.10(+1.25%)", and an empty percent
        // renders as "+0.10(+N/A)".
        changePercent = changePercent.equals("") ? "N/A" : changePercent + "%";

        riseDropPrices[index].setText(quote.getChangeSign() + quote.getChangeText() + "(" + quote.getChangeSign() + changePercent + ")");
        bidPrices[index].setText(bidQueue.getBestPrice());
        askPrices[index].setText(askQueue.getBestPrice());

        // This runs after the price text is set, so the colour chosen by the sign of the change
        // lands on the new text.
        applyChangeColor(index, quote.getPriceChange().floatValue());

        // Types "S", "W" and "C" fill the five rows in the same way. Any other type leaves the
        // rows' labels and values as earlier calls left them. getInstrumentType() must not return
        // null, because equals is called on it.
        if (quote.getInstrumentType().equals("S")) {
            quoteItems[index][0].setLeftText(getContext().getString(R.string.high));
            quoteItems[index][0].setRightText(quote.getBidPrice());
            quoteItems[index][1].setLeftText(getContext().getString(R.string.low));
            quoteItems[index][1].setRightText(quote.getAskPrice());
            quoteItems[index][2].setLeftText(getContext().getString(R.string.open));
            quoteItems[index][2].setRightText(quote.getOpenPrice());
            quoteItems[index][3].setLeftText(getContext().getString(R.string.prev_cls));
            quoteItems[index][3].setRightText(quote.getPreviousClose());
            quoteItems[index][4].setLeftText(getContext().getString(R.string.avg_price));
            quoteItems[index][4].setRightText(quote.getAveragePrice());
        } else if (quote.getInstrumentType().equals("W")) {
            quoteItems[index][0].setLeftText(getContext().getString(R.string.high));
            quoteItems[index][0].setRightText(quote.getBidPrice());
            quoteItems[index][1].setLeftText(getContext().getString(R.string.low));
            quoteItems[index][1].setRightText(quote.getAskPrice());
            quoteItems[index][2].setLeftText(getContext().getString(R.string.open));
            quoteItems[index][2].setRightText(quote.getOpenPrice());
            quoteItems[index][3].setLeftText(getContext().getString(R.string.prev_cls));
            quoteItems[index][3].setRightText(quote.getPreviousClose());
            quoteItems[index][4].setLeftText(getContext().getString(R.string.avg_price));
            quoteItems[index][4].setRightText(quote.getAveragePrice());
        } else if (quote.getInstrumentType().equals("C")) {
            quoteItems[index][0].setLeftText(getContext().getString(R.string.high));
            quoteItems[index][0].setRightText(quote.getBidPrice());
            quoteItems[index][1].setLeftText(getContext().getString(R.string.low));
            quoteItems[index][1].setRightText(quote.getAskPrice());
            quoteItems[index][2].setLeftText(getContext().getString(R.string.open));
            quoteItems[index][2].setRightText(quote.getOpenPrice());
            quoteItems[index][3].setLeftText(getContext().getString(R.string.prev_cls));
            quoteItems[index][3].setRightText(quote.getPreviousClose());
            quoteItems[index][4].setLeftText(getContext().getString(R.string.avg_price));
            quoteItems[index][4].setRightText(quote.getAveragePrice());
        }
        int i;
        // Exactly five levels are copied from each side, so the prices and volumes arrays of both
        // queues need at least five entries.
        for (i = 0; i < 5; i++) {
            bidQueues[index].setRow(i, new String[]{bidQueue.getPrices()[i], bidQueue.getVolumes()[i]});
        }
        for (i = 0; i < 5; i++) {
            askQueues[index].setRow(i, new String[]{askQueue.getPrices()[i], askQueue.getVolumes()[i]});
        }

        // forceUpdate is passed on unchanged, and it decides whether the history's loaded flag
        // survives this call.
        updateTradeItems(index, stockHistory, forceUpdate);
    }

    public final void setAddButtonChecked(final int index, final boolean isSet) {
        // When set, the button is also disabled, so the user cannot toggle it back off. Clearing
        // it re-enables the button.
        if (isSet) {
            addButtons[index].setChecked(true);
            addButtons[index].setEnabled(false);
        } else {
            addButtons[index].setChecked(false);
            addButtons[index].setEnabled(true);
        }
    }

    // In mode 1 the green/red flash directions are swapped.
    public final void updateQuotes(final StockQuote2 newQuote,
                                   final OrderQueue newBid,
                                   final OrderQueue newAsk,
                                   final QuoteHistory newStockHistory,
                                   final StockQuote2 oldQuote,
                                   final OrderQueue oldBid,
                                   final OrderQueue oldAsk,
                                   final QuoteHistory oldStockHistory) {

        // For panel 0, a quote whose detail was loaded only refreshes the status labels. The flag
        // is cleared here only when panel 1 was given a different object. When both panels share
        // one quote, the flag stays set so the panel-1 block further down still sees it, redraws
        // panel 1 and then clears it.
        if (newQuote != null && newQuote.isDetailLoaded()) {
            int index = 0;
            updateStatusLabels(index, newQuote);
            if (newQuote != oldQuote) {
                newQuote.clearDetailLoaded();
            }
        }
        // The refreshed flag follows the same rule: it is kept when the same quote feeds both
        // panels, so panel 1 is updated too.
        if (newQuote != null && newQuote.isRefreshed()) {
            int index = 0;
            updateStatusLabels(index, newQuote);
            if (newQuote != oldQuote) {
                newQuote.clearRefreshed();
            }

            if (flashEnabled) {
                // The old price is read from the label's current text, so this comparison must run
                // before the text is replaced below. If the label were updated first, the
                // comparison would always find the two values equal and nothing would flash. A
                // zero result leaves both overlays as they are.
                int comp = AppUtil.compareViewValue(lastPrices[index], newQuote.getPrice());
                if (modeIndex == 1) {
                    if (comp < 0) {
                        flashView(lastFlashGreen[index]);
                        lastFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp > 0) {
                        lastFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(lastFlashRed[index]);
                    }
                } else {
                    if (comp > 0) {
                        flashView(lastFlashGreen[index]);
                        lastFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp < 0) {
                        lastFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(lastFlashRed[index]);
                    }
                }
            }
            lastPrices[index].setText(newQuote.getPrice());
            String changePercent = newQuote.getChangePercentText();
            changePercent = changePercent.equals("") ? "N/A" : changePercent + "%";

            riseDropPrices[index].setText(newQuote.getChangeSign() + newQuote.getChangeText() + "(" + newQuote.getChangeSign() + changePercent + ")");
            // Only the values of rows 2, 0, 1 and 4 are refreshed. The row labels and the
            // previous-close value in row 3 come from bindQuote, so bindQuote must have run for
            // this panel before incremental updates look complete.
            quoteItems[index][2].setRightText(newQuote.getOpenPrice());
            quoteItems[index][0].setRightText(newQuote.getBidPrice());
            quoteItems[index][1].setRightText(newQuote.getAskPrice());
            quoteItems[index][4].setRightText(newQuote.getAveragePrice());
            applyChangeColor(index, newQuote.getPriceChange().floatValue());

        }
        // The bid side follows the same pattern: the flag is cleared only when the panels hold
        // different queue objects, and the best-price flash reads the label before it is
        // overwritten.
        if (newBid != null && newBid.isChanged()) {
            int index = 0;
            if (newBid != oldBid) {
                newBid.clearChanged();
            }

            if (flashEnabled) {
                int comp = AppUtil.compareViewValue(bidPrices[index], newBid.getBestPrice());
                if (modeIndex == 1) {
                    if (comp < 0) {
                        flashView(bidFlashGreen[index]);
                        bidFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp > 0) {
                        bidFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(bidFlashRed[index]);
                    }
                } else {
                    if (comp > 0) {
                        flashView(bidFlashGreen[index]);
                        bidFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp < 0) {
                        bidFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(bidFlashRed[index]);
                    }
                }
            }
            bidPrices[index].setText(newBid.getBestPrice());
            int i;
            // Each level is compared with what its row currently shows before setRow replaces it.
            // A change in either the price or the volume flashes that row, and a row that has not
            // changed is rewritten without a flash.
            for (i = 0; i < 5; i++) {
                if (flashEnabled &&
                        (!AppUtil.equalsString(bidQueues[index].getRow(i)[0], newBid.getPrices()[i])
                                || !AppUtil.equalsString(bidQueues[index].getRow(i)[1], newBid.getVolumes()[i]))) {
                    bidQueues[index].flashRow(i);
                }
                bidQueues[index].setRow(i, new String[]{newBid.getPrices()[i], newBid.getVolumes()[i]});
            }
        }
        // The ask side mirrors the bid block above, using the ask labels, overlays and queue rows
        // of panel 0.
        if (newAsk != null && newAsk.isChanged()) {
            int index = 0;
            if (newAsk != oldAsk) {
                newAsk.clearChanged();
            }

            if (flashEnabled) {
                int comp = AppUtil.compareViewValue(askPrices[index], newAsk.getBestPrice());
                if (modeIndex == 1) {
                    if (comp < 0) {
                        flashView(askFlashGreen[index]);
                        askFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp > 0) {
                        askFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(askFlashRed[index]);
                    }
                } else {
                    if (comp > 0) {
                        flashView(askFlashGreen[index]);
                        askFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp < 0) {
                        askFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(askFlashRed[index]);
                    }
                }
            }
            askPrices[index].setText(newAsk.getBestPrice());
            int i;
            for (i = 0; i < 5; i++) {
                if (flashEnabled &&
                        (!AppUtil.equalsString(askQueues[index].getRow(i)[0], newAsk.getPrices()[i])
                                || !AppUtil.equalsString(askQueues[index].getRow(i)[1], newAsk.getVolumes()[i]))) {
                    askQueues[index].flashRow(i);
                }
                askQueues[index].setRow(i, new String[]{newAsk.getPrices()[i], newAsk.getVolumes()[i]});
            }
        }

        // forceUpdate is true when both panels share one history object. That keeps its loaded
        // flag set for the panel-1 call at the end, which passes false and clears it.
        updateTradeItems(0, newStockHistory, newStockHistory == oldStockHistory);

        // Panel 1 is drawn from the old* arguments. Here the flags are cleared without any sharing
        // check, because this is the last place that reads them.
        if (oldQuote != null && oldQuote.isDetailLoaded()) {
            int index = 1;
            updateStatusLabels(index, oldQuote);
            oldQuote.clearDetailLoaded();
        }
        // Refreshes panel 1's last price, change text, four summary values and colours, with the
        // same before-and-after flash comparison used for panel 0.
        if (oldQuote != null && oldQuote.isRefreshed()) {
            int index = 1;
            updateStatusLabels(index, oldQuote);
            oldQuote.clearRefreshed();

            if (flashEnabled) {
                int comp = AppUtil.compareViewValue(lastPrices[index], oldQuote.getPrice());
                if (modeIndex == 1) {
                    if (comp < 0) {
                        flashView(lastFlashGreen[index]);
                        lastFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp > 0) {
                        lastFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(lastFlashRed[index]);
                    }
                } else {
                    if (comp > 0) {
                        flashView(lastFlashGreen[index]);
                        lastFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp < 0) {
                        lastFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(lastFlashRed[index]);
                    }
                }
            }
            lastPrices[index].setText(oldQuote.getPrice());
            String changePercent = oldQuote.getChangePercentText();
            changePercent = changePercent.equals("") ? "N/A" : changePercent + "%";

            riseDropPrices[index].setText(oldQuote.getChangeSign() + oldQuote.getChangeText() + "(" + oldQuote.getChangeSign() + changePercent + ")");
            quoteItems[index][2].setRightText(oldQuote.getOpenPrice());
            quoteItems[index][0].setRightText(oldQuote.getBidPrice());
            quoteItems[index][1].setRightText(oldQuote.getAskPrice());
            quoteItems[index][4].setRightText(oldQuote.getAveragePrice());
            applyChangeColor(index, oldQuote.getPriceChange().floatValue());

        }
        // The panel-1 bid update always clears the changed flag and otherwise matches the panel-0
        // bid block.
        if (oldBid != null && oldBid.isChanged()) {
            int index = 1;
            oldBid.clearChanged();

            if (flashEnabled) {
                int comp = AppUtil.compareViewValue(bidPrices[index], oldBid.getBestPrice());
                if (modeIndex == 1) {
                    if (comp < 0) {
                        flashView(bidFlashGreen[index]);
                        bidFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp > 0) {
                        bidFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(bidFlashRed[index]);
                    }
                } else {
                    if (comp > 0) {
                        flashView(bidFlashGreen[index]);
                        bidFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp < 0) {
                        bidFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(bidFlashRed[index]);
                    }
                }
            }
            bidPrices[index].setText(oldBid.getBestPrice());
            int i;
            for (i = 0; i < 5; i++) {
                if (flashEnabled &&
                        (!AppUtil.equalsString(bidQueues[index].getRow(i)[0], oldBid.getPrices()[i])
                                || !AppUtil.equalsString(bidQueues[index].getRow(i)[1], oldBid.getVolumes()[i]))) {
                    bidQueues[index].flashRow(i);
                }
                bidQueues[index].setRow(i, new String[]{oldBid.getPrices()[i], oldBid.getVolumes()[i]});
            }
        }
        // The panel-1 ask update always clears the changed flag and otherwise matches the panel-0
        // ask block.
        if (oldAsk != null && oldAsk.isChanged()) {
            int index = 1;
            oldAsk.clearChanged();

            if (flashEnabled) {
                int comp = AppUtil.compareViewValue(askPrices[index], oldAsk.getBestPrice());
                if (modeIndex == 1) {
                    if (comp < 0) {
                        flashView(askFlashGreen[index]);
                        askFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp > 0) {
                        askFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(askFlashRed[index]);
                    }
                } else {
                    if (comp > 0) {
                        flashView(askFlashGreen[index]);
                        askFlashRed[index].setVisibility(View.INVISIBLE);
                    } else if (comp < 0) {
                        askFlashGreen[index].setVisibility(View.INVISIBLE);
                        flashView(askFlashRed[index]);
                    }
                }
            }
            askPrices[index].setText(oldAsk.getBestPrice());
            int i;
            for (i = 0; i < 5; i++) {
                if (flashEnabled &&
                        (!AppUtil.equalsString(askQueues[index].getRow(i)[0], oldAsk.getPrices()[i])
                                || !AppUtil.equalsString(askQueues[index].getRow(i)[1], oldAsk.getVolumes()[i]))) {
                    askQueues[index].flashRow(i);
                }
                askQueues[index].setRow(i, new String[]{oldAsk.getPrices()[i], oldAsk.getVolumes()[i]});
            }
        }

        // Passing false clears the history's loaded flag, including one left set above for a
        // history shared by both panels.
        updateTradeItems(1, oldStockHistory, false);
    }

    public final void setFlashEnabled(boolean enabled) {
        // Only updates made after this call are affected; an overlay animation already running is
        // not stopped.
        flashEnabled = enabled;
    }

    public final ImageView[] getBubblePopupButtons() {
        // Returns the internal array itself rather than a copy, so changes to its slots affect
        // this view. Slot i belongs to panel i.
        return bubblePopupButtons;
    }

    /**
     * true measures panel 1's placeholder and false measures panel 0's. Before layout has run,
     * getHeight returns 0 and the window position stays at 0,0, so this is only meaningful once
     * the view has been laid out.
     */
    public final ValueRange getBubbleAnchor(final boolean isBelow) {
        int i = isBelow ? 1 : 0;
        int height = emptyBubbleButtons[i].getHeight();
        int[] windowPos = new int[2];
        emptyBubbleButtons[i].getLocationInWindow(windowPos);
        return new ValueRange(true, 0, height, windowPos);
    }

    /**
     * The listener is not attached to this layout itself, because super is never called. It goes
     * to each panel's bubble button, code label, add button and, when present, bid and ask
     * buttons. Each view is tagged with its panel index as an Integer, so the shared listener can
     * tell the panels apart through getTag() and tell the controls apart by view id.
     */
    @Override
    public final void setOnClickListener(final OnClickListener listener) {
        for (int i = 0; i < 2; i++) {
            bubblePopupButtons[i].setOnClickListener(listener);
            bubblePopupButtons[i].setTag(Integer.valueOf(i));
            inputLabels[i].setOnClickListener(listener);
            inputLabels[i].setTag(Integer.valueOf(i));
            addButtons[i].setOnClickListener(listener);
            addButtons[i].setTag(Integer.valueOf(i));
            // The bid and ask buttons are null-checked, unlike the other three controls, which are
            // used directly.
            if (bidButtons[i] != null) {
                bidButtons[i].setOnClickListener(listener);
                bidButtons[i].setTag(Integer.valueOf(i));
            }
            if (askButtons[i] != null) {
                askButtons[i].setOnClickListener(listener);
                askButtons[i].setTag(Integer.valueOf(i));
            }
        }
    }
}
