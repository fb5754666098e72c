/*
 * Shows a live brokers quote screen for one stock: last price, best bid and ask, the bid and ask
 * price queues, recent trades and the broker queues. The constructor inflates one of two layouts,
 * and when ten-depth is enabled every update is mirrored into a second set of views that holds ten
 * queue rows instead of five. A caller first runs showQuote for a full render, then calls
 * bindQuote with each later snapshot. bindQuote redraws only the models whose changed or loaded
 * flag is set and then clears that flag, so each change is drawn once. When flashing is on, new
 * values are compared with the text already on screen before it is replaced, and the result picks
 * a green or red flash.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.QuoteHistory;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.SymbolList;
import com.valletro.android.model.UserSettings;
import com.valletro.android.model.ValueRange;
import com.valletro.getn.R;

import java.util.HashMap;

/**
 * A quote panel that also listens to its own queue and trade views, so that a column-width change
 * in one child view can be applied to its sibling views and keep their columns lined up.
 */
public final class BrokersQuoteView extends LinearLayout
        implements OnTradeChangeListener, OnBidQueueChangeListener, OnAskQueueChangeListener {

    /**
     * When true, bindQuote and updateTradeRecords compare incoming values with the values on
     * screen and flash or set a trend. It is false until setFlashEnabled is called, so showQuote
     * and early binds draw without animation.
     */
    private boolean flashEnabled = false;

    /**
     * Set from UserSettings.getTheme() and used as the first index into the ThemeResourceIds
     * colour tables.
     */
    private int colorIndex = 0;

    /**
     * Set from UserSettings.getUpDownColor(). It is the second index into the colour tables and
     * selects the arrow icons. When it equals 1, bindQuote swaps which direction flashes green and
     * which flashes red.
     */
    private int themeIndex;

    private ToggleButton addButton;

    private View lastFlashGreen;

    private View lastFlashRed;

    private View bidFlashGreen;

    private View bidFlashRed;

    private View askFlashGreen;

    private View askFlashRed;

    private TextView lastLabel;

    private TextView nameLabel;

    private TextView inputLabel;

    private TextView lastPrice;

    private TextView riseDropLabel;

    private TextView bidPrice;

    private TextView askPrice;

    private ImageView priceArrow;

    private BidQueueView bidQueueView;

    private AskQueueView askQueueView;

    private TradeItemView tradeRecordView;

    private BrokerQueueView bidBrokerView;

    private BrokerQueueView askBrokerView;

    private RelativeLayout tipLayout;

    private View emptyBubbleButton;

    private ImageView bubbleButtonImage;

    private LinearLayout mainLayout;

	/**
	 * Set from ChartSettings.isShowLegend() and fixed for the life of the view. Every tenDepth*
	 * field is assigned only when this is true and stays null otherwise, so each use of those
	 * fields is guarded by this flag.
	 */
	private boolean tenDepthEnabled;

	private ToggleButton tenDepthAddButton;

    private View tenDepthLastFlashGreen;

    private View tenDepthLastFlashRed;

    private View tenDepthBidFlashGreen;

    private View tenDepthBidFlashRed;

    private View tenDepthAskFlashGreen;

    private View tenDepthAskFlashRed;

    private TextView tenDepthLastLabel;

    private TextView tenDepthNameLabel;

    private TextView tenDepthInputLabel;

    private TextView tenDepthLastPrice;

    private TextView tenDepthRiseDropLabel;

    private TextView tenDepthBidPrice;

    private TextView tenDepthAskPrice;

    private ImageView tenDepthPriceArrow;

    private BidQueueView tenDepthBidQueueView;

    private AskQueueView tenDepthAskQueueView;

    private TradeItemView tenDepthTradeRecordView;

    private BrokerQueueView tenDepthBidBrokerView;

    private BrokerQueueView tenDepthAskBrokerView;

    /**
     * When true, updateBroker Queues replaces each broker code with its entry in brokerNameMap, if
     * it has one. This flag and the map are set separately through their setters.
     */
    private boolean brokerNameMode;

	private HashMap brokerNameMap;

	/**
	 * These hold the ten-depth buttons when ten-depth is enabled, and the plain buttons otherwise.
	 */
	private View bidButton;
	private View askButton;

	/**
	 * Assigned nowhere in this class, so setOnClickListener checks them for null before wiring
	 * them.
	 */
	private View optionalViewA;
	private View optionalViewB;

    /**
     * Constructor.
     *
     * @param context the Context the view is running in, through which it can access
     *        the current theme, resources, etc.
     * @param userSetting
     * @param chartSettings
     */
    public BrokersQuoteView(Context context, UserSettings userSetting, ChartSettings chartSettings) {
        // The three settings below must be read before inflation, because tenDepthEnabled decides
        // which layout is inflated.
        super(context);
        this.tenDepthEnabled = chartSettings.isShowLegend();
        this.colorIndex = userSetting.getTheme();
        this.themeIndex = userSetting.getUpDownColor();

        // Each findViewById call below depends on this inflate step having added the layout's
        // children to this view. Both layouts must contain the plain ids, because those lookups
        // run in both cases.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (tenDepthEnabled) {
            inflater.inflate(R.layout.teletext_brokers_ten_depth, this);
        } else {
            inflater.inflate(R.layout.teletext_brokers, this);
        }
        // The plain bid and ask backgrounds and labels are hidden, and the enterprise labels and
        // buttons are shown in their place. The ten-depth block repeats this for its own copies.
        this.findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
        this.findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
        bidButton = this.findViewById(R.id.button_bid);
        bidButton.setVisibility(View.VISIBLE);
        askButton = this.findViewById(R.id.button_ask);
        askButton.setVisibility(View.VISIBLE);
        // When ten-depth is enabled, bidButton and askButton are reassigned to the ten-depth
        // buttons. setOnClickListener then wires button_bid and button_ask separately.
        if (tenDepthEnabled) {
            this.findViewById(R.id.view_ten_depth_bid_bg).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.text_view_ten_depth_bid_label).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.text_view_ten_depth_enterprise_bid_label).setVisibility(View.VISIBLE);
            this.findViewById(R.id.view_ten_depth_ask_bg).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.text_view_ten_depth_ask_label).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.text_view_ten_depth_enterprise_ask_label).setVisibility(View.VISIBLE);
            bidButton = this.findViewById(R.id.button_ten_depth_bid);
            bidButton.setVisibility(View.VISIBLE);
            askButton = this.findViewById(R.id.button_ten_depth_ask);
            askButton.setVisibility(View.VISIBLE);
        }

        this.addButton = (ToggleButton) this.findViewById(R.id.button_add);
        this.lastFlashGreen = this.findViewById(R.id.view_last_data_flash_green);
        this.lastFlashRed = this.findViewById(R.id.view_last_data_flash_red);
        this.bidFlashGreen = this.findViewById(R.id.view_bid_data_flash_green);
        this.bidFlashRed = this.findViewById(R.id.view_bid_data_flash_red);
        this.askFlashGreen = this.findViewById(R.id.view_ask_data_flash_green);
        this.askFlashRed = this.findViewById(R.id.view_ask_data_flash_red);
        this.lastLabel = (TextView) this.findViewById(R.id.text_view_last_label);
        this.nameLabel = (TextView) this.findViewById(R.id.text_view_name);
        this.inputLabel = (TextView) this.findViewById(R.id.text_view_input);
        this.lastPrice = (TextView) this.findViewById(R.id.text_view_last_price);
        this.riseDropLabel = (TextView) this.findViewById(R.id.text_view_rise_drop);
        this.bidPrice = (TextView) this.findViewById(R.id.text_view_bid_price);
        this.askPrice = (TextView) this.findViewById(R.id.text_view_ask_price);
        this.priceArrow = (ImageView) this.findViewById(R.id.image_view_price_arrow);
        // The queue and trade views report column-width changes back to this view through the
        // listener interfaces it implements, which is why this is passed here.
        this.bidQueueView = (BidQueueView) this.findViewById(R.id.quote_item_bid);
        this.bidQueueView.setOnQueueChangeListener(this);
        this.askQueueView = (AskQueueView) this.findViewById(R.id.quote_item_ask);
        this.tradeRecordView = (TradeItemView) this.findViewById(R.id.quote_item_record);
        this.tradeRecordView.setOnTradeChangeListener(this);
        // The bid broker view is registered under the ask-queue listener. onAskQueueChanged then
        // applies its column widths to both broker views.
        this.bidBrokerView = (BrokerQueueView) this.findViewById(R.id.layout_broker_bid_queue);
        this.bidBrokerView.setListener(this);
        this.askBrokerView = (BrokerQueueView) this.findViewById(R.id.layout_broker_ask_queue);
        this.tipLayout = (RelativeLayout) this.findViewById(R.id.layout_tip);
        this.emptyBubbleButton = this.findViewById(R.id.view_empty_bubble_popup_button);
        this.bubbleButtonImage = (ImageView) this.findViewById(R.id.image_view_bubble_popup_button);
        this.mainLayout = (LinearLayout) this.findViewById(R.id.layout_main2);

        // The tip is only ever made visible here. When the setting is off, the tip keeps whatever
        // visibility the layout gives it.
        if (userSetting.getShowBrokerScrollTip()) {
            tipLayout.setVisibility(View.VISIBLE);
        }

        // These lookups fill the mirror views. They use the same listener wiring as the plain
        // views, so width changes reach both sets of views.
        if (tenDepthEnabled) {
            this.tenDepthAddButton = (ToggleButton) this.findViewById(R.id.button_ten_depth_add);
            this.tenDepthLastFlashGreen = this.findViewById(R.id.view_ten_depth_last_data_flash_green);
            this.tenDepthLastFlashRed = this.findViewById(R.id.view_ten_depth_last_data_flash_red);
            this.tenDepthBidFlashGreen = this.findViewById(R.id.view_ten_depth_bid_data_flash_green);
            this.tenDepthBidFlashRed = this.findViewById(R.id.view_ten_depth_bid_data_flash_red);
            this.tenDepthAskFlashGreen = this.findViewById(R.id.view_ten_depth_ask_data_flash_green);
            this.tenDepthAskFlashRed = this.findViewById(R.id.view_ten_depth_ask_data_flash_red);
            this.tenDepthLastLabel = (TextView) this.findViewById(R.id.text_view_ten_depth_last_label);
            this.tenDepthNameLabel = (TextView) this.findViewById(R.id.text_view_ten_depth_name);
            this.tenDepthInputLabel = (TextView) this.findViewById(R.id.text_view_ten_depth_input);
            this.tenDepthLastPrice = (TextView) this.findViewById(R.id.text_view_ten_depth_last_price);
            this.tenDepthRiseDropLabel = (TextView) this.findViewById(R.id.text_view_ten_depth_rise_drop);
            this.tenDepthBidPrice = (TextView) this.findViewById(R.id.text_view_ten_depth_bid_price);
            this.tenDepthAskPrice = (TextView) this.findViewById(R.id.text_view_ten_depth_ask_price);
            this.tenDepthPriceArrow = (ImageView) this.findViewById(R.id.image_view_ten_depth_price_arrow);
            this.tenDepthBidQueueView = (BidQueueView) this.findViewById(R.id.ten_depth_quote_item_bid);
            this.tenDepthBidQueueView.setOnQueueChangeListener(this);
            this.tenDepthAskQueueView = (AskQueueView) this.findViewById(R.id.ten_depth_quote_item_ask);
            this.tenDepthTradeRecordView = (TradeItemView) this.findViewById(R.id.ten_depth_quote_item_record);
            this.tenDepthTradeRecordView.setOnTradeChangeListener(this);
            this.tenDepthBidBrokerView = (BrokerQueueView) this.findViewById(R.id.layout_ten_depth_broker_bid_queue);
            this.tenDepthBidBrokerView.setListener(this);
            this.tenDepthAskBrokerView = (BrokerQueueView) this.findViewById(R.id.layout_ten_depth_broker_ask_queue);
        }
    }

	/**
	 * @param price
	 */
	private void updatePriceColor(float price) {
		// Chooses the icon and text colour from the sign of the price change. For example, 0.15
		// gives the up arrow and greenRedThemeColors[colorIndex][themeIndex], -0.15 gives the down
		// arrow and redGreenThemeColors, and 0 clears the arrow and uses the theme's foreground
		// colour.
		if (price > 0) {
			this.priceArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[this.themeIndex]);
			this.lastPrice.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorIndex][this.themeIndex]));
			this.riseDropLabel.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorIndex][this.themeIndex]));
			if (this.tenDepthEnabled) {
				this.tenDepthPriceArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[this.themeIndex]);
				this.tenDepthLastPrice.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorIndex][this.themeIndex]));
				this.tenDepthRiseDropLabel.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[this.colorIndex][this.themeIndex]));
			}
		} else if (price < 0) {
			this.priceArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[this.themeIndex]);
			this.lastPrice.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorIndex][this.themeIndex]));
			this.riseDropLabel.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorIndex][this.themeIndex]));
			if (this.tenDepthEnabled) {
				this.tenDepthPriceArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[this.themeIndex]);
				this.tenDepthLastPrice.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorIndex][this.themeIndex]));
				this.tenDepthRiseDropLabel.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[this.colorIndex][this.themeIndex]));
			}
		} else {
			this.priceArrow.setImageDrawable(null);
			this.lastPrice.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorIndex]));
			this.riseDropLabel.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorIndex]));
			if (this.tenDepthEnabled) {
				this.tenDepthPriceArrow.setImageDrawable(null);
				this.tenDepthLastPrice.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorIndex]));
				this.tenDepthRiseDropLabel.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[this.colorIndex]));
			}
		}
	}

    /**
     * This function will update the last label view by the received stock quote detail.
     *
     * @param stockQuote
     */
    private void updateLastLabel(StockQuote2 stockQuote) {
        // The bubble button is hidden only when both status codes equal "X". If either code
        // differs, including when it is null, the button is shown.
        if (!"X".equals(stockQuote.getStatusCode1())
                || !"X".equals(stockQuote.getStatusCode2())) {
            this.bubbleButtonImage.setVisibility(View.VISIBLE);
        } else {
            this.bubbleButtonImage.setVisibility(View.GONE);
        }
        // A quote time of "C" switches the label to the closing-price text. Every other value
        // shows the last-price text, in both branches below. The last trade time is appended in
        // parentheses in every case.
        if ("C".equals(stockQuote.getQuoteTime())) {
            this.lastLabel.setText(getContext().getString(R.string.closing_price)
                    + "(" + stockQuote.getLastTradeTime() + ")");
        } else {
            if ("Y".equals(stockQuote.getStatusCode1())
                    && stockQuote.isBrokerInfoPresent()) {
                this.lastLabel.setText(getContext().getString(R.string.last)
                    + "(" + stockQuote.getLastTradeTime() + ")");
            } else {
                this.lastLabel.setText(getContext().getString(R.string.last)
                        + "(" + stockQuote.getLastTradeTime() + ")");
            }
        }
    }

    /**
     * This function will update the trade records section by the received trade history.
     *
     * @param history
     */
    private void updateTradeRecords(QuoteHistory history) {
        // A null history or one already drawn is skipped. Clearing the flag straight away means
        // the same data is not redrawn on the next bind.
        if (history == null || !history.isLoaded()) {
            return;
        }
        history.setLoaded(false);
        // One row is written per trade code. The names, prices and changes arrays are read at the
        // same index, so they must be at least as long as the codes array.
        for (int i = 0; i < history.getCodes().length; i++) {
            this.tradeRecordView.setRow(i, new String[] {
                    history.getCodes()[i],
                    history.getNames()[i],
                    history.getPrices()[i],
                    history.getChanges()[i]});
            if (this.tenDepthEnabled) {
                this.tenDepthTradeRecordView.setRow(i, new String[] {
                        history.getCodes()[i],
                        history.getNames()[i],
                        history.getPrices()[i],
                        history.getChanges()[i]});
            }
        }
        // Column 2 of the two newest rows is compared after the rows are written. For example, row
        // 0 "10.50" against row 1 "10.40" gives a positive result, which sets trend 2. A negative
        // result sets trend 1, and equal values set trend 0. At least two rows must exist, because
        // getRow(1) is read.
        if (this.flashEnabled) {
            int comp = AppUtil.compareFloatStrings(this.tradeRecordView.getRow(0)[2],
                    this.tradeRecordView.getRow(1)[2]);
            if (comp > 0) {
                this.tradeRecordView.setTrend(2);
                if (this.tenDepthEnabled) {
                    this.tenDepthTradeRecordView.setTrend(2);
                }
            } else if (comp < 0) {
                this.tradeRecordView.setTrend(1);
                if (this.tenDepthEnabled) {
                    this.tenDepthTradeRecordView.setTrend(1);
                }
            } else {
                this.tradeRecordView.setTrend(0);
                if (this.tenDepthEnabled) {
                    this.tenDepthTradeRecordView.setTrend(0);
                }
            }
        }
    }

    /**
     * Shows the given view and restarts its background flash animation.
     *
     * @param view the specific view which is going to be flashed.
     */
    private static void flashView(View view) {
        // The view's background must be an AnimationDrawable or the cast throws. Calling stop
        // first matters because AnimationDrawable.start does nothing while the animation is
        // already running, so without it a repeated flash would not restart.
        view.setVisibility(View.VISIBLE);
        AnimationDrawable animDrawable = (AnimationDrawable) view.getBackground();
        animDrawable.stop();
        animDrawable.start();
    }

    /**
     * This method will return the computation values for
     * getting the position of the popup window.
     *
     * @param containerHeaderHeight
     * @param containerTabHeight
     * @return
     */
    public final ValueRange computePopupPosition(int containerHeaderHeight, int containerTabHeight) {
        // The heights and window locations read here are only meaningful after layout has run, so
        // call this once the view is on screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);

        int mainHeight = this.mainLayout.getHeight();
        int buttonHeight = this.emptyBubbleButton.getHeight();
        int[] positionXY = new int[2];
        this.emptyBubbleButton.getLocationInWindow(positionXY);
        int[] layoutPositionXY = new int[2];
        this.mainLayout.getLocationInWindow(layoutPositionXY);
        // x centres the popup relative to the bubble button: half the screen width, minus the
        // distance from the button to the right edge, plus 2. For example, width 1080 and button x
        // 900 give 540 - 180 + 2 = 362. y is the button's window y minus the header and tab
        // heights, so 600 - 100 - 80 gives 420.
        int[] position = new int[] {
                (displayMetrics.widthPixels / 2) - (displayMetrics.widthPixels - positionXY[0]) + 2,
                positionXY[1] - containerHeaderHeight - containerTabHeight };
        return new ValueRange(false, mainHeight, buttonHeight, position);
    }

	public final void scrollToTop() {
		// The ten-depth layout has its own scroll view, and it is reset separately.
		ScrollView scrollView = (ScrollView) this.findViewById(R.id.scroll_view);
		scrollView.fullScroll(ScrollView.FOCUS_UP);

		if (this.tenDepthEnabled) {
			ScrollView tenDepthScrollView = (ScrollView) this.findViewById(R.id.scroll_view_ten_depth);
			tenDepthScrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

    /**
     * This method will update the layout by the received stock quote detail.
     *
     * @param stockQuote
     */
	public final void bindQuote(StockQuote2 stockQuote, OrderQueue bid, OrderQueue ask, QuoteHistory history,
			SymbolList bidQueueBroker, SymbolList askQueueBroker) {
        // This handles a one-off detail load by refreshing only the last label, then clearing the
        // flag so the next bind does not repeat the update.
        if (stockQuote != null && stockQuote.isDetailLoaded()) {
            updateLastLabel(stockQuote);
            stockQuote.clearDetailLoaded();
        }

        // A refresh redraws the price, the change text and the colours. The flash comparison below
        // must run before lastPrice.setText, because afterwards the view already holds the new
        // price and the comparison would always find them equal.
        if (stockQuote != null && stockQuote.isRefreshed()) {
            updateLastLabel(stockQuote);
            stockQuote.clearRefreshed();

            if (this.flashEnabled) {
                // comp compares the price currently shown with the incoming one. When themeIndex
                // is 1, a negative comp flashes green and a positive one flashes red. Other themes
                // use the opposite mapping. When comp is 0 neither flash view is touched, so any
                // earlier flash stays visible.
                int comp = AppUtil.compareViewValue(this.lastPrice, stockQuote.getPrice());
                if (this.themeIndex == 1) {
                    if (comp < 0) {
                        flashView(this.lastFlashGreen);
                        this.lastFlashRed.setVisibility(View.INVISIBLE);
                        if (this.tenDepthEnabled) {
                            flashView(this.tenDepthLastFlashGreen);
                            this.tenDepthLastFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (comp > 0) {
                        this.lastFlashGreen.setVisibility(View.INVISIBLE);
                        flashView(this.lastFlashRed);
                        if (this.tenDepthEnabled) {
                            this.tenDepthLastFlashGreen.setVisibility(View.INVISIBLE);
                            flashView(this.tenDepthLastFlashRed);
                        }
                    }
                } else {
                    if (comp > 0) {
                        flashView(this.lastFlashGreen);
                        this.lastFlashRed.setVisibility(View.INVISIBLE);
                        if (this.tenDepthEnabled) {
                            flashView(this.tenDepthLastFlashGreen);
                            this.tenDepthLastFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (comp < 0) {
                        this.lastFlashGreen.setVisibility(View.INVISIBLE);
                        flashView(this.lastFlashRed);
                        if (this.tenDepthEnabled) {
                            this.tenDepthLastFlashGreen.setVisibility(View.INVISIBLE);
                            flashView(this.tenDepthLastFlashRed);
                        }
                    }
                }
            }

            this.lastPrice.setText(stockQuote.getPrice());
    		// An empty percent string is shown as "N/A", and any other value gets "%" appended.
    		// For example, sign "+", change "0.20" and percent "1.5" give "+0.20(+1.5%)", while an
    		// empty percent gives "+0.20(+N/A)". The ten-depth label below appends "%" directly to
    		// the raw percent text.
    		String s = stockQuote.getChangePercentText();
    		if (s.equals("")) {
    			s = "N/A";
    		} else {
    			s += "%";
    		}
            this.riseDropLabel.setText(stockQuote.getChangeSign() + stockQuote.getChangeText()
                + "(" + stockQuote.getChangeSign() + s + ")");
            if (this.tenDepthEnabled) {
                this.tenDepthLastPrice.setText(stockQuote.getPrice());
                this.tenDepthRiseDropLabel.setText(stockQuote.getChangeSign() + stockQuote.getChangeText()
                    + "(" + stockQuote.getChangeSign() + stockQuote.getChangePercentText() + "%)");
            }
            // getPriceChange must not be null here, because its floatValue is read.
            updatePriceColor(stockQuote.getPriceChange().floatValue());
        }

        // The bid side follows the same flag-clear and compare-before-set order as the last price.
        // The best bid is the value compared and flashed.
        if (bid != null && bid.isChanged()) {
            bid.clearChanged();

            if (this.flashEnabled) {
                int comp = AppUtil.compareViewValue(this.bidPrice, bid.getBestPrice());
                if (this.themeIndex == 1) {
                    if (comp < 0) {
                        flashView(this.bidFlashGreen);
                        this.bidFlashRed.setVisibility(View.INVISIBLE);
                        if (this.tenDepthEnabled) {
                            flashView(this.tenDepthBidFlashGreen);
                            this.tenDepthBidFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (comp > 0) {
                        this.bidFlashGreen.setVisibility(View.INVISIBLE);
                        flashView(this.bidFlashRed);
                        if (this.tenDepthEnabled) {
                            this.tenDepthBidFlashGreen.setVisibility(View.INVISIBLE);
                            flashView(this.tenDepthBidFlashRed);
                        }
                    }
                } else {
                    if (comp > 0) {
                        flashView(this.bidFlashGreen);
                        this.bidFlashRed.setVisibility(View.INVISIBLE);
                        if (this.tenDepthEnabled) {
                            flashView(this.tenDepthBidFlashGreen);
                            this.tenDepthBidFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (comp < 0) {
                        this.bidFlashGreen.setVisibility(View.INVISIBLE);
                        flashView(this.bidFlashRed);
                        if (this.tenDepthEnabled) {
                            this.tenDepthBidFlashGreen.setVisibility(View.INVISIBLE);
                            flashView(this.tenDepthBidFlashRed);
                        }
                    }
                }
            }

            this.bidPrice.setText(bid.getBestPrice());
            // The plain queue shows five levels and the ten-depth queue ten, so the prices and
            // volumes arrays must have at least that many entries. Each row is compared with its
            // old contents before setRow overwrites it, and it flashes when the price or the
            // volume differs.
            for (int i = 0; i < 5; i++) {
                if (this.flashEnabled
                        && (!AppUtil.equalsString(this.bidQueueView.getRow(i)[0], bid.getPrices()[i])
                                || !AppUtil.equalsString(this.bidQueueView.getRow(i)[1], bid.getVolumes()[i]))) {
                    this.bidQueueView.flashRow(i);
                }
                this.bidQueueView.setRow(i, new String[] { bid.getPrices()[i], bid.getVolumes()[i] });
            }
            if (this.tenDepthEnabled) {
                    this.tenDepthBidPrice.setText(bid.getBestPrice());
                for (int i = 0; i < 10; i++) {
                    if (this.flashEnabled
                            && (!AppUtil.equalsString(this.tenDepthBidQueueView.getRow(i)[0], bid.getPrices()[i])
                                    || !AppUtil.equalsString(this.tenDepthBidQueueView.getRow(i)[1], bid.getVolumes()[i]))) {
                        this.tenDepthBidQueueView.flashRow(i);
                    }
                    this.tenDepthBidQueueView.setRow(i, new String[] { bid.getPrices()[i], bid.getVolumes()[i] });
                }
            }
        }
        // The ask side mirrors the bid handling above, using the ask views and the ask flash
        // views.
        if (ask != null && ask.isChanged()) {
            ask.clearChanged();

            if (this.flashEnabled) {
                int comp = AppUtil.compareViewValue(this.askPrice, ask.getBestPrice());
                if (this.themeIndex == 1) {
                    if (comp < 0) {
                        flashView(this.askFlashGreen);
                        this.askFlashRed.setVisibility(View.INVISIBLE);
                        if (this.tenDepthEnabled) {
                            flashView(this.tenDepthAskFlashGreen);
                            this.tenDepthAskFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (comp > 0) {
                        this.askFlashGreen.setVisibility(View.INVISIBLE);
                        flashView(this.askFlashRed);
                        if (this.tenDepthEnabled) {
                            this.tenDepthAskFlashGreen.setVisibility(View.INVISIBLE);
                            flashView(this.tenDepthAskFlashRed);
                        }
                    }
                } else {
                    if (comp > 0) {
                        flashView(this.askFlashGreen);
                        this.askFlashRed.setVisibility(View.INVISIBLE);
                        if (this.tenDepthEnabled) {
                            flashView(this.tenDepthAskFlashGreen);
                            this.tenDepthAskFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (comp < 0) {
                        this.askFlashGreen.setVisibility(View.INVISIBLE);
                        flashView(this.askFlashRed);
                        if (this.tenDepthEnabled) {
                            this.tenDepthAskFlashGreen.setVisibility(View.INVISIBLE);
                            flashView(this.tenDepthAskFlashRed);
                        }
                    }
                }
            }
            this.askPrice.setText(ask.getBestPrice());
            // The rule is the same as for the bid rows: compare, flash, then overwrite, over five
            // rows or ten for ten-depth.
            for (int i = 0; i < 5; i++) {
                if (this.flashEnabled
                        && (!AppUtil.equalsString(this.askQueueView.getRow(i)[0], ask.getPrices()[i])
                                || !AppUtil.equalsString(this.askQueueView.getRow(i)[1], ask.getVolumes()[i]))) {
                    this.askQueueView.flashRow(i);
                }
                this.askQueueView.setRow(i, new String[] { ask.getPrices()[i], ask.getVolumes()[i] });
            }
            if (this.tenDepthEnabled) {
                this.tenDepthAskPrice.setText(ask.getBestPrice());
                for (int i = 0; i < 10; i++) {
                    if (this.flashEnabled
                            && (!AppUtil.equalsString(this.tenDepthAskQueueView.getRow(i)[0], ask.getPrices()[i])
                                    || !AppUtil.equalsString(this.tenDepthAskQueueView.getRow(i)[1], ask.getVolumes()[i]))) {
                        this.tenDepthAskQueueView.flashRow(i);
                    }
                    this.tenDepthAskQueueView.setRow(i, new String[] { ask.getPrices()[i], ask.getVolumes()[i] });
                }
            }
        }

        // Trades and broker queues are checked on every bind. Each method returns early unless its
        // own loaded flag is set.
        updateTradeRecords(history);
        updateBrokerQueues(bidQueueBroker, askQueueBroker);
    }

    /**
     * Each broker view is filled in 42 slots from a list of symbols, and each list is handled only
     * when its loaded flag is set. That flag is cleared before drawing. Slots past the end of the
     * list get an empty string, which clears leftover items from an earlier, longer list.
     */
    public final void updateBrokerQueues(SymbolList bidQueueBroker, SymbolList askQueueBroker) {
        if (bidQueueBroker != null && bidQueueBroker.isLoaded()) {
            bidQueueBroker.setLoaded(false);
            for (int i = 0; i < 42; i++) {
                String ss = "";
                try {
                    // If reading an entry throws, or the entry is not a String, the exception is
                    // swallowed and the slot stays as an empty string.
                    ss = bidQueueBroker.getSymbols().size() > i ? (String) bidQueueBroker.getSymbols().get(i) : "";
                } catch (Exception e) {}
                // An entry without a leading "+" or "-" is treated as a broker code. In name mode
                // it is replaced by its mapped name when brokerNameMap has one, and otherwise
                // shown as is. These slots are marked as not spread.
                if (!ss.startsWith("+") && !ss.startsWith("-")) {
                    if (this.brokerNameMode) {
                        String ssTmp = (String) this.brokerNameMap.get(ss);
                        if (ssTmp == null) {
                            this.bidBrokerView.setItem(i, ss);
                            if (this.tenDepthEnabled) {
                                this.tenDepthBidBrokerView.setItem(i, ss);
                            }
                        } else {
                            this.bidBrokerView.setItem(i, ssTmp);
                            if (this.tenDepthEnabled) {
                                this.tenDepthBidBrokerView.setItem(i, ssTmp);
                            }
                        }
                    } else {
                        this.bidBrokerView.setItem(i, ss);
                        if (this.tenDepthEnabled) {
                            this.tenDepthBidBrokerView.setItem(i, ss);
                        }
                    }
                    this.bidBrokerView.setSpread(i, false);
                    if (this.tenDepthEnabled) {
                        this.tenDepthBidBrokerView.setSpread(i, false);
                    }
                } else {
                    // entries starting with "+" or "-" refer to a queue level
                    int index = Integer.parseInt(ss.substring(1));
                    // For example, "+2" parses to 2. If the bid queue row 2 price is "10.20", the
                    // slot shows "10.20 [+2]". Index 0 shows only the price, and an index of 5 or
                    // more shows just "[+7]", because only five rows are read from the plain queue
                    // view. If the text after the sign is not an integer, parseInt throws a
                    // NumberFormatException out of this method.
                    if (index >= 5) {
                        this.bidBrokerView.setItem(i, "[" + ss + "]");
                        if (this.tenDepthEnabled) {
                            this.tenDepthBidBrokerView.setItem(i, "[" + ss + "]");
                        }
                    } else {
                        String s = this.bidQueueView.getRow(index)[0];
                        if (index == 0) {
                            this.bidBrokerView.setItem(i, s);
                            if (this.tenDepthEnabled) {
                                this.tenDepthBidBrokerView.setItem(i, s);
                            }
                        } else {
                            this.bidBrokerView.setItem(i, s + " [" + ss + "]");
                            if (this.tenDepthEnabled) {
                                this.tenDepthBidBrokerView.setItem(i, s + " [" + ss + "]");
                            }
                        }
                    }
                    // Slots that refer to a queue level are marked as spread, which distinguishes
                    // them from broker-code slots.
                    this.bidBrokerView.setSpread(i, true);
                    if (this.tenDepthEnabled) {
                        this.tenDepthBidBrokerView.setSpread(i, true);
                    }
                }
            }
            // The view is invalidated once, after all 42 slots are set, so it redraws a single
            // time with the full list.
            this.bidBrokerView.invalidate();
            if (this.tenDepthEnabled) {
                this.tenDepthBidBrokerView.invalidate();
            }
        }
        // The ask broker list is handled like the bid list above, but level entries read their
        // prices from askQueueView instead.
        if (askQueueBroker != null && askQueueBroker.isLoaded()) {
            askQueueBroker.setLoaded(false);
            for (int i = 0; i < 42; i++) {
                String ss = "";
                try {
                    ss = askQueueBroker.getSymbols().size() > i ? (String) askQueueBroker.getSymbols().get(i) : "";
                } catch (Exception e) {}
                if (!ss.startsWith("+") && !ss.startsWith("-")) {
                    if (this.brokerNameMode) {
                        String ssTmp = (String) this.brokerNameMap.get(ss);
                        if (ssTmp == null) {
                            this.askBrokerView.setItem(i, ss);
                            if (this.tenDepthEnabled) {
                                this.tenDepthAskBrokerView.setItem(i, ss);
                            }
                        } else {
                            this.askBrokerView.setItem(i, ssTmp);
                            if (this.tenDepthEnabled) {
                                this.tenDepthAskBrokerView.setItem(i, ssTmp);
                            }
                        }
                    } else {
                        this.askBrokerView.setItem(i, ss);
                        if (this.tenDepthEnabled) {
                            this.tenDepthAskBrokerView.setItem(i, ss);
                        }
                    }
                    this.askBrokerView.setSpread(i, false);
                    if (this.tenDepthEnabled) {
                        this.tenDepthAskBrokerView.setSpread(i, false);
                    }
                } else {
                    int index = Integer.parseInt(ss.substring(1));
                    if (index >= 5) {
                        this.askBrokerView.setItem(i, "[" + ss + "]");
                        if (this.tenDepthEnabled) {
                            this.tenDepthAskBrokerView.setItem(i, "[" + ss + "]");
                        }
                    } else {
                        String s = this.askQueueView.getRow(index)[0];
                        if (index == 0) {
                            this.askBrokerView.setItem(i, s);
                            if (this.tenDepthEnabled) {
                                this.tenDepthAskBrokerView.setItem(i, s);
                            }
                        } else {
                            this.askBrokerView.setItem(i, s + " [" + ss + "]");
                            if (this.tenDepthEnabled) {
                                this.tenDepthAskBrokerView.setItem(i, s + " [" + ss + "]");
                            }
                        }
                    }
                    this.askBrokerView.setSpread(i, true);
                    if (this.tenDepthEnabled) {
                        this.tenDepthAskBrokerView.setSpread(i, true);
                    }
                }
            }

            this.askBrokerView.invalidate();
            if (this.tenDepthEnabled) {
                this.tenDepthAskBrokerView.invalidate();
            }
        }
    }

	/**
     * This method will update the broker name map data
     *
     * @param brokerNameMap
     */
    public final void setBrokerNameMap(HashMap brokerNameMap) {
        // The map is only read in name mode. Keys and values are cast to String on lookup, so both
        // must be Strings.
        this.brokerNameMap = brokerNameMap;
    }

    /**
     * Set the checking status of add-button.
     *
     * @param checked
     */
    public final void setAddChecked(boolean checked) {
        // A checked add button is also disabled, so it cannot be unchecked from the UI. Unchecking
        // it enables it again. The ten-depth copy is kept in the same state.
        if (checked) {
            this.addButton.setChecked(true);
            this.addButton.setEnabled(false);
        } else {
            this.addButton.setChecked(false);
            this.addButton.setEnabled(true);
        }

        if (this.tenDepthEnabled) {
            if (checked) {
                this.tenDepthAddButton.setChecked(true);
                this.tenDepthAddButton.setEnabled(false);
            } else {
                this.tenDepthAddButton.setChecked(false);
                this.tenDepthAddButton.setEnabled(true);
            }
        }
    }

    /**
     * Called by the bid queue views. The reported widths are applied to both the bid and ask
     * queues, in each layout that exists, so their columns line up.
     */
    @Override
    public final void onBidQueueChanged(int[] index) {
        this.bidQueueView.setColumnWidths(index);
        this.askQueueView.setColumnWidths(index);
        if (this.tenDepthEnabled) {
            this.tenDepthBidQueueView.setColumnWidths(index);
            this.tenDepthAskQueueView.setColumnWidths(index);
        }
    }

    /**
     * Called by the trade record views. Both the plain and the ten-depth trade records get the
     * same widths.
     */
    @Override
    public final void onTradesChanged(int[] index) {
        this.tradeRecordView.setColumnWidths(index);
        if (this.tenDepthEnabled) {
            this.tenDepthTradeRecordView.setColumnWidths(index);
        }
    }

    /**
     * This gives callers the bubble button as the anchor for the popup positioned by
     * computePopupPosition.
     */
    public final ImageView getBubbleButtonImage() {
        return this.bubbleButtonImage;
    }

    /**
     * This is the full initial render. Unlike bindQuote it ignores the changed flags and never
     * flashes, and stockQuote, bid and ask must all be non-null because they are read directly.
     * History and broker lists are still drawn only if their loaded flags are set.
     */
    public final void showQuote(StockQuote2 stockQuote, OrderQueue bid, OrderQueue ask, QuoteHistory history,
	    SymbolList bidQueueBroker, SymbolList askQueueBroker) {
    	updateLastLabel(stockQuote);
        this.nameLabel.setText(stockQuote.getSymbol());
        // The stock code is shown with ".HK" appended, for example "5" becomes "5.HK".
        this.inputLabel.setText(stockQuote.getStockCode() + ".HK");
        this.lastPrice.setText(stockQuote.getPrice());
		String s = stockQuote.getChangePercentText();
		if (s.equals("")) {
			s = "N/A";
		} else {
			s += "%";
		}
        this.riseDropLabel.setText(stockQuote.getChangeSign() + stockQuote.getChangeText()
            + "(" + stockQuote.getChangeSign() + s + ")");
        this.bidPrice.setText(bid.getBestPrice());
        this.askPrice.setText(ask.getBestPrice());
        if (this.tenDepthEnabled) {
            // The ten-depth last label always uses the last-price text here, without the
            // closing-price or bubble logic in updateLastLabel.
            this.tenDepthLastLabel.setText(getContext().getString(R.string.last)
                    + "(" + stockQuote.getLastTradeTime() + ")");
            this.tenDepthNameLabel.setText(stockQuote.getSymbol());
            this.tenDepthInputLabel.setText(stockQuote.getStockCode() + ".HK");
            this.tenDepthLastPrice.setText(stockQuote.getPrice());
            this.tenDepthRiseDropLabel.setText(stockQuote.getChangeSign() + stockQuote.getChangeText()
                + "(" + stockQuote.getChangeSign() + stockQuote.getChangePercentText() + "%)");
            this.tenDepthBidPrice.setText(bid.getBestPrice());
            this.tenDepthAskPrice.setText(ask.getBestPrice());
        }
        updatePriceColor(stockQuote.getPriceChange().floatValue());
        // These loops copy the levels without comparing them. The arrays need five entries, or ten
        // when ten-depth is enabled.
        for (int i = 0; i < 5; i++) {
            this.bidQueueView.setRow(i, new String[] { bid.getPrices()[i], bid.getVolumes()[i] });
        }
        for (int i = 0; i < 5; i++) {
            this.askQueueView.setRow(i, new String[] { ask.getPrices()[i], ask.getVolumes()[i] });
        }
        if (this.tenDepthEnabled) {
            for (int i = 0; i < 10; i++) {
                this.tenDepthBidQueueView.setRow(i, new String[] { bid.getPrices()[i], bid.getVolumes()[i] });
            }
            for (int i = 0; i < 10; i++) {
                this.tenDepthAskQueueView.setRow(i, new String[] { ask.getPrices()[i], ask.getVolumes()[i] });
            }
        }
        updateTradeRecords(history);
        updateBrokerQueues(bidQueueBroker, askQueueBroker);
    }

    public final void setBrokerNameMode(boolean brokerNameMode) {
        this.brokerNameMode = brokerNameMode;
    }

    /**
     * Called by the bid broker views registered in the constructor. The widths are applied to the
     * bid and ask broker views in both layouts, so their columns stay aligned.
     */
    @Override
    public final void onAskQueueChanged(int[] index) {
        this.bidBrokerView.setColumnWidths(index);
        this.askBrokerView.setColumnWidths(index);
        if (this.tenDepthEnabled) {
            this.tenDepthBidBrokerView.setColumnWidths(index);
            this.tenDepthAskBrokerView.setColumnWidths(index);
        }
    }

    /**
     * Takes effect from the next bindQuote or trade update. Nothing is redrawn when this changes.
     */
    public final void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
    }

	@Override
	public final void setOnClickListener(OnClickListener l) {
		this.bubbleButtonImage.setOnClickListener(l);
		this.bubbleButtonImage.setTag(Integer.valueOf(0));
		this.inputLabel.setOnClickListener(l);
		this.addButton.setOnClickListener(l);
		this.bidBrokerView.setOnClickListener(l);
		this.askBrokerView.setOnClickListener(l);
		this.tipLayout.setOnClickListener(l);
		// These point to the ten-depth buttons when ten-depth is enabled. The plain-layout
		// buttons are then wired in the ten-depth branch below.
		if (bidButton != null) {
			bidButton.setOnClickListener(l);
		}
		if (askButton != null) {
			askButton.setOnClickListener(l);
		}
		// Because bidButton and askButton were reassigned to the ten-depth buttons, the plain
		// buttons are wired here by id, so the buttons in both layouts respond.
		if (this.tenDepthEnabled) {
			this.findViewById(R.id.button_bid).setOnClickListener(l);
			this.findViewById(R.id.button_ask).setOnClickListener(l);
			this.tenDepthInputLabel.setOnClickListener(l);
			this.tenDepthAddButton.setOnClickListener(l);
			this.tenDepthBidBrokerView.setOnClickListener(l);
			this.tenDepthAskBrokerView.setOnClickListener(l);
			if (optionalViewA != null) {
				optionalViewA.setOnClickListener(l);
			}
			if (optionalViewB != null) {
				optionalViewB.setOnClickListener(l);
			}
		}
	}
}
