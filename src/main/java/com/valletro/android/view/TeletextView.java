/*
 * Shows a teletext-style quote screen: it inflates a layout into this LinearLayout and fills price
 * labels, seven quote rows, bid and ask queue views, a trade list and two 20-cell broker tables
 * from quote, order queue, trade and broker models. The constructor caches every child view in
 * fields. bindQuote fills everything for a new quote, while updateQuote repaints only the parts
 * whose model has a change or loaded flag and clears that flag so the data is applied once. Both
 * end with trades and then the broker tables, because broker entries like +n read prices already
 * written to the queue views.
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.QuoteHistory;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.SymbolList;
import com.valletro.android.model.UserSettings;
import com.valletro.android.model.ValueRange;
import com.valletro.getn.R;

import java.util.HashMap;

public final class TeletextView extends LinearLayout {
	/**
	 * Maps a broker code to the text shown in its place; it is read only while translationEnabled
	 * is true, so setTranslations must have supplied a map by then.
	 */
	private HashMap translations;
	/**
	 * The seven label and value rows, indexed in the order of resIds in the constructor;
	 * updateQuote rewrites every row except index 3, which keeps the value bindQuote set.
	 */
	private QuoteItemView[] quoteItemViews = new QuoteItemView[7];
	/**
	 * Twenty cells: index i is column 0 and index i + 10 is column 1 of table row i, for i from 0
	 * to 9; bidBrokerTexts uses the same layout.
	 */
	private TextView[] askBrokerTexts = new TextView[20];
	private TextView[] bidBrokerTexts = new TextView[20];
	private BidQueueView bidQueue;
	private AskQueueView askQueue;
	private TradeItemView tradeRecord;
	private LinearLayout mainLayout2;
	private boolean translationEnabled;
	/**
	 * Stays false until setFlashEnabled is called, so by default updates change text without any
	 * price flash, trend or row flash.
	 */
	private boolean flashEnabled = false;
	/**
	 * Comes from the user's theme setting and selects the entry in the single-index colour tables
	 * and the first index of the green/red tables.
	 */
	private int colorScheme = 0;
	private View bidButton;
	private View askButton;
	private ToggleButton addButton;
	/**
	 * When a price changes, one view of its pair is flashed and the other is set invisible; an
	 * unchanged price leaves both as they were.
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
	private ImageView priceArrow;
	private TextView lastPriceView; 
	private TextView riseDropView;
	private TextView bidPriceView;
	private TextView askPriceView;
	private View emptyBubblePopupButton;
	private ImageView bubblePopupButton;
	private TextView auctionView;
	private RelativeLayout tipLayout;
	private TableLayout bidBrokerQueueLayout;
	private TableLayout askBrokerQueueLayout;
	
	/**
	 * Holds the user's language setting and is passed as the first argument of
	 * AppUtil.formatAmount for volume and turnover.
	 */
	private int precision;
	/**
	 * Comes from the up/down colour setting and indexes the arrow icon and bid/ask text colour
	 * tables and the second index of the green/red tables; value 1 reverses which flash colour
	 * each direction uses.
	 */
	private int theme;
	
	public TeletextView(Context context, UserSettings userSettings) {
		super(context);
		
		// The three settings are read first because the colour lookups further down index tables
		// with them.
		this.precision = userSettings.getLanguage();
		this.colorScheme = userSettings.getTheme();
		this.theme = userSettings.getUpDownColor();
		
		// Inflating with this as the root makes the layout's views children of this view, so the
		// findViewById calls below can find them.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.teletext_teletext, this);
		
		// The bid and ask backgrounds are hidden and their labels shown; the bid and ask buttons
		// are also forced visible.
		findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
		findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);

		bidButton = findViewById(R.id.button_bid);
		bidButton.setVisibility(View.VISIBLE);
		askButton = findViewById(R.id.button_ask);
		askButton.setVisibility(View.VISIBLE);
		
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
		emptyBubblePopupButton = findViewById(R.id.view_empty_bubble_popup_button);
		bubblePopupButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);
		auctionView = (TextView) findViewById(R.id.text_view_auction);
		mainLayout2 = (LinearLayout) findViewById(R.id.layout_main2);
		priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
		
		int[] resIds = { 
			R.id.quote_item_101,
			R.id.quote_item_102,
			R.id.quote_item_103,
			R.id.quote_item_104,
			R.id.quote_item_105,
			R.id.quote_item_106,
			R.id.quote_item_107
		};
		// Both sides of every quote row get the same colour, picked from blackYellowColors by
		// colorScheme.
		for (int i = 0; i < resIds.length; i++) {
			quoteItemViews[i] = (QuoteItemView) findViewById(resIds[i]);
			quoteItemViews[i].setLeftColor(context.getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
			quoteItemViews[i].setRightColor(context.getResources().getColor(ThemeResourceIds.blackYellowColors[colorScheme]));
		}
		
		bidQueue = (BidQueueView) findViewById(R.id.quote_item_bid);
		
		askQueue = (AskQueueView) findViewById(R.id.quote_item_ask);
		
		tradeRecord = (TradeItemView) findViewById(R.id.quote_item_record);
		
		bidBrokerQueueLayout = (TableLayout) findViewById(R.id.layout_broker_bid_queue);
		
		// The bid broker table needs at least ten TableRows of two TextViews each; table row 3,
		// for example, supplies cells 3 and 13.
		for (int i = 0 ; i < 10; i++) {
			TableRow temp = (TableRow) bidBrokerQueueLayout.getChildAt(i);
			bidBrokerTexts[i] = (TextView) temp.getChildAt(0);
			bidBrokerTexts[i + 10] = (TextView) temp.getChildAt(1);
		}
		
		askBrokerQueueLayout = (TableLayout) findViewById(R.id.layout_broker_ask_queue);
		
		for (int i = 0 ; i < 10; i++) {
			TableRow temp = (TableRow) askBrokerQueueLayout.getChildAt(i);
			askBrokerTexts[i] = (TextView) temp.getChildAt(0);
			askBrokerTexts[i + 10] = (TextView) temp.getChildAt(1);
		}
		
		tipLayout = (RelativeLayout)findViewById(R.id.layout_tip);
		
		// The tip is only ever made visible here; with the setting off it keeps the visibility the
		// layout gives it.
		if (userSettings.getShowBrokerInterchangeTip()) {
			tipLayout.setVisibility(View.VISIBLE);
		}
		
		// A single animation object is loaded and started on both the bid and the ask text.
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		
		TextView bidTextView = (TextView) findViewById(R.id.text_view_bid_text);
		bidTextView.setTextColor(context.getResources().getColor(ThemeResourceIds.teletextBidAskTextColors[theme]));
		bidTextView.startAnimation(fadeOutAnimation);
		TextView askTextView = (TextView) findViewById(R.id.text_view_ask_text);
		askTextView.setTextColor(context.getResources().getColor(ThemeResourceIds.teletextAskBidTextColors[theme]));
		askTextView.startAnimation(fadeOutAnimation);
		
	}
	
	/**
	 * Sets the last-price label and the visibility of the bubble button and auction view from the
	 * quote's status fields. The bubble button is hidden only when both status codes are "X". A
	 * quote time of "C" gives the closing-price label; otherwise the label is the last one with
	 * the trade time in brackets, and the auction view is shown only when status code 1 is "Y" and
	 * broker info is present.
	 */
	private void updateLastPriceLabel(StockQuote2 newQuote) {
		
		if ("X".equals(newQuote.getStatusCode1()) && "X".equals(newQuote.getStatusCode2())) {
			bubblePopupButton.setVisibility(View.GONE);
		} else {
			bubblePopupButton.setVisibility(View.VISIBLE);
		}
		
		if ("C".equals(newQuote.getQuoteTime())){
			lastLabel.setText(getContext().getString(R.string.closing_price) + "(" + newQuote.getLastTradeTime() + ")");
			auctionView.setVisibility(View.INVISIBLE);
		} else if ("Y".equals(newQuote.getStatusCode1())) {
			// Both branches write the same label text; they differ only in whether the auction
			// view is shown.
			if (newQuote.isBrokerInfoPresent()) {
				lastLabel.setText(getContext().getString(R.string.last) + "(" + newQuote.getLastTradeTime() + ")");
				auctionView.setVisibility(View.VISIBLE);
			} else {
				lastLabel.setText(getContext().getString(R.string.last) + "(" + newQuote.getLastTradeTime() + ")");
				auctionView.setVisibility(View.INVISIBLE);
			}
		} else {
			lastLabel.setText(getContext().getString(R.string.last) + "(" + newQuote.getLastTradeTime() + ")");
			auctionView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The sign of the change picks arrow and colour: positive uses the up arrow and
	 * greenRedThemeColors, negative the down arrow and redGreenThemeColors, both indexed
	 * [colorScheme][theme]; exactly 0 removes the arrow and uses the plain foreground colour.
	 */
	private void setPriceColor(float priceChange) {
		if (priceChange > 0) {
			priceArrow.setImageResource(ThemeResourceIds.stockArrowUpIcons[theme]);
			lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorScheme][theme]));
			riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorScheme][theme]));
		} else if (priceChange < 0) {
			priceArrow.setImageResource(ThemeResourceIds.stockArrowDownIcons[theme]);
			lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorScheme][theme]));
			riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorScheme][theme]));
		} else {
			priceArrow.setImageDrawable(null);
			lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[colorScheme]));
			riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[colorScheme]));
		}
	}
	
	/**
	 * Shows the view and restarts its frame animation; the background must be an
	 * AnimationDrawable, or the cast throws ClassCastException. Visibility is not reset here; only
	 * a later change in the opposite direction sets the view invisible.
	 */
	private static void flashView(View view) {
		view.setVisibility(View.VISIBLE);
		AnimationDrawable greenDataFlashDrawable = (AnimationDrawable) view.getBackground();
		// start does nothing while the animation is already running, so stopping first makes a
		// repeated change restart the flash from its first frame.
		greenDataFlashDrawable.stop();
		greenDataFlashDrawable.start();
	}
	
	/**
	 * Writes one trade row per entry in getCodes, as code, name, price and change, and only when
	 * the history is flagged loaded; the names, prices and changes arrays must be at least as long
	 * as the codes.
	 */
	private void updateTrades(QuoteHistory trades) {
		if (trades != null && trades.isLoaded()) {
			// Clearing the flag first means a second call with the same object does nothing.
			trades.setLoaded(false);
			
			for (int i = 0; i < trades.getCodes().length; i++) {
				tradeRecord.setRow(i, new String[] { trades.getCodes()[i], trades.getNames()[i], trades.getPrices()[i], trades.getChanges()[i] });
			}
			
			// Compares the price column (index 2) of row 0 with row 1: a positive result sets
			// trend 2, a negative one 1 and zero 0. Row 1 is read whatever number of trades was
			// just written.
			if (flashEnabled) {
				int flashResult = AppUtil.compareFloatStrings(tradeRecord.getRow(0)[2], tradeRecord.getRow(1)[2]);
				if (flashResult > 0) {
					tradeRecord.setTrend(2);
				} else if (flashResult < 0) {
					tradeRecord.setTrend(1);
				} else {
					tradeRecord.setTrend(0);
				}
			}
		}
	}
	
	
	public ImageView getBubblePopupButton() {
		return bubblePopupButton;
	}
	
	
	/**
	 * Applies incremental changes: any argument may be null, and each part is repainted only when
	 * its model's flag is set, after which the flag is cleared.
	 */
	public void updateQuote(StockQuote2 newQuote, OrderQueue newBidQueue, OrderQueue newAskQueue, QuoteHistory newTrades, SymbolList newBidBroker, SymbolList newAskBroker) {
			// A detail load refreshes only the label and the bubble and auction state; a refresh
			// below repeats that and also rewrites prices, rows and colours.
			if (newQuote != null && newQuote.isDetailLoaded()) {
				updateLastPriceLabel(newQuote);
				newQuote.clearDetailLoaded();
			}
			if (newQuote != null && newQuote.isRefreshed()) {
				updateLastPriceLabel(newQuote);
				
				newQuote.clearRefreshed();
				
				if (flashEnabled) {
					// The comparison reads the price still shown in lastPriceView, so it must run
					// before setText below replaces it. Outside theme 1 a positive result flashes
					// green and hides red, and a negative result does the reverse; zero leaves
					// both flash views untouched.
					int flashResult = AppUtil.compareViewValue(lastPriceView, newQuote.getPrice());
					// theme 1 swaps the meaning of the green and red flashes
					if (theme == 1) {
						if (flashResult < 0) {
							flashView(lastGreenFlash);
							lastRedFlash.setVisibility(View.INVISIBLE);
						} else if (flashResult > 0) {
							lastGreenFlash.setVisibility(View.INVISIBLE);
							flashView(lastRedFlash);
						}
					} else {
						if (flashResult > 0) {
							flashView(lastGreenFlash);
							lastRedFlash.setVisibility(View.INVISIBLE);
						} else if (flashResult < 0) {
							lastGreenFlash.setVisibility(View.INVISIBLE);
							flashView(lastRedFlash);
						}
					}
				}
				

				lastPriceView.setText(newQuote.getPrice());
				String temp = newQuote.getChangePercentText();
				
				// An empty percentage becomes N/A instead of gaining a percent sign: sign +,
				// change 0.20 and percent 1.5 give +0.20(+1.5%), while an empty percent gives
				// +0.20(+N/A).
				if (temp.equals("")) {
					temp = "N/A";
				} else {
					temp =  temp + "%";
				}
				
				riseDropView.setText(newQuote.getChangeSign() + newQuote.getChangeText() + "(" + newQuote.getChangeSign() + temp + ")");
				
				quoteItemViews[2].setRightText(newQuote.getOpenPrice());
								
				quoteItemViews[0].setRightText(newQuote.getBidPrice());
				quoteItemViews[1].setRightText(newQuote.getAskPrice());
				quoteItemViews[4].setRightText(newQuote.getAveragePrice());
				
				// Volume and amount go through Double.parseDouble, so a non-numeric string throws
				// NumberFormatException out of this method after the earlier fields are already
				// written.
				quoteItemViews[5].setRightText(AppUtil.formatAmount(precision, Double.parseDouble(newQuote.getVolume()), "0.00", getContext()));
				quoteItemViews[6].setRightText(AppUtil.formatAmount(precision, Double.parseDouble(newQuote.getAmount()), "0.00", getContext()));
				
				float floatStr = newQuote.getPriceChange().floatValue();
				setPriceColor(floatStr);
			}
		
			// The bid side repeats the price flash, then overwrites the best price and the first
			// five queue rows; newBidQueue must provide at least five prices and volumes.
			if (newBidQueue != null && newBidQueue.isChanged()) {
				newBidQueue.clearChanged();
				
				if (flashEnabled) {
					int flashResult = AppUtil.compareViewValue(bidPriceView, newBidQueue.getBestPrice());
					if (theme == 1) {
						if (flashResult < 0) {
							flashView(bidGreenFlash);
							bidRedFlash.setVisibility(View.INVISIBLE);
						} else if (flashResult > 0) {
							bidGreenFlash.setVisibility(View.INVISIBLE);
							flashView(bidRedFlash);
						}
					} else {
						if (flashResult > 0) {
							flashView(bidGreenFlash);
							bidRedFlash.setVisibility(View.INVISIBLE);
						} else if (flashResult < 0) {
							bidGreenFlash.setVisibility(View.INVISIBLE);
							flashView(bidRedFlash);
						}
					}
				}
				
				bidPriceView.setText(newBidQueue.getBestPrice());
				
				for (int row = 0; row < 5; row++) {

					if (flashEnabled) {
						// Each row is compared as strings with what bidQueue holds before setRow
						// replaces it. For example, row 2 going from 10.10/5000 to 10.10/6000
						// flashes because the volume text differs.
						if (!AppUtil.equalsString(bidQueue.getRow(row)[0], newBidQueue.getPrices()[row]) || !AppUtil.equalsString(bidQueue.getRow(row)[1], newBidQueue.getVolumes()[row])) {
							bidQueue.flashRow(row);
						}
					}
					
					bidQueue.setRow(row, new String[] { newBidQueue.getPrices()[row], newBidQueue.getVolumes()[row] });
				}
			}

			// The ask side mirrors the bid side, using the ask price view, the ask flash pair and
			// askQueue.
			if (newAskQueue != null && newAskQueue.isChanged()) {
				newAskQueue.clearChanged();
				
				if (flashEnabled) {
					int flashResult = AppUtil.compareViewValue(askPriceView, newAskQueue.getBestPrice());
					if (theme == 1) {
						if (flashResult < 0) {
							flashView(askGreenFlash);
							askRedFlash.setVisibility(View.INVISIBLE);
						} else if (flashResult > 0) {
							askGreenFlash.setVisibility(View.INVISIBLE);
							flashView(askRedFlash);
						}
					} else {
						if (flashResult > 0) {
							flashView(askGreenFlash);
							askRedFlash.setVisibility(View.INVISIBLE);
						} else if (flashResult < 0) {
							askGreenFlash.setVisibility(View.INVISIBLE);
							flashView(askRedFlash);
						}
					}
				}
				
				askPriceView.setText(newAskQueue.getBestPrice());
				
				for (int row = 0; row < 5; row++) {

					if (flashEnabled) {
						if (!AppUtil.equalsString(askQueue.getRow(row)[0], newAskQueue.getPrices()[row]) || !AppUtil.equalsString(askQueue.getRow(row)[1], newAskQueue.getVolumes()[row])) {
							askQueue.flashRow(row);
						}
					}
					
					askQueue.setRow(row, new String[] { newAskQueue.getPrices()[row], newAskQueue.getVolumes()[row] });
				}

			}
		
			// These run on every call and each checks its own loaded flag; the broker tables come
			// last because +n entries read the queue rows just written.
			updateTrades(newTrades);
		
			updateBrokerQueues(newBidBroker, newAskBroker);
	}

	
	/**
	 * Rewrites all 20 cells of a table only when its list is flagged loaded, so cells past the end
	 * of the list become empty. Entries starting with + or - show a queue price on the highlight
	 * background; any other entry shows its translation or itself on a transparent background.
	 */
	public void updateBrokerQueues(SymbolList bidBrokerQueue, SymbolList askBrokerQueue) {
			if (bidBrokerQueue != null && bidBrokerQueue.isLoaded()) {
				bidBrokerQueue.setLoaded(false);
				for (int row = 0; row < bidBrokerTexts.length; row++) {
					String temp = "";						
					// Any exception while reading the list leaves the cell as an empty string
					// instead of stopping the loop.
					try {
						temp = bidBrokerQueue.getSymbols().size() > row ? (String) bidBrokerQueue.getSymbols().get(row) : "";
					} catch (Exception e) {
						
					}
					
					// "+n" / "-n" entries refer to a level of the order queue instead of a broker
					if (temp.startsWith("+") || temp.startsWith("-")) {
						// The text after the sign must parse as an int or NumberFormatException
						// escapes; +2 and -2 both give index 2.
						int index = Integer.parseInt(temp.substring(1));
						// Index 5 and above is not looked up in the queue view and is shown only
						// bracketed, so +7 becomes [+7].
						if (index >= 5) {
							bidBrokerTexts[row].setText("[" + temp + "]");
						} else {
							// Lower indexes show column 0 of that bidQueue row: index 0 shows the
							// price alone, others append the entry, so +2 with row 2 at 10.10
							// gives 10.10 [+2].
							String temp2 = bidQueue.getRow(index)[0];
							if (index == 0) {
								bidBrokerTexts[row].setText(temp2);
							} else {
								bidBrokerTexts[row].setText(temp2 + " [" + temp + "]");
							}
						}
						bidBrokerTexts[row].setBackgroundResource(ThemeResourceIds.teletextBrokerQueueBgColors[colorScheme]);
					} else {
						// A plain code is replaced only when translation is enabled and the map
						// has a non-null value for it; empty cells look up the empty string as
						// well.
						if (translationEnabled && translations.get(temp) != null) {
							bidBrokerTexts[row].setText((String)translations.get(temp));
						} else {
							bidBrokerTexts[row].setText(temp);
						}
						
						bidBrokerTexts[row].setBackgroundResource(R.color.transparent);
					}
				}
			}
			
			// The ask table follows the same rules, resolving +n and -n against askQueue.
			if (askBrokerQueue != null && askBrokerQueue.isLoaded()) {
				askBrokerQueue.setLoaded(false);
				for (int row = 0; row < askBrokerTexts.length; row++) {
					String temp = "";						
					try {
						temp = askBrokerQueue.getSymbols().size() > row ? (String) askBrokerQueue.getSymbols().get(row) : "";
					} catch (Exception e) {
						
					}
					
					if (temp.startsWith("+") || temp.startsWith("-")) {
						int index = Integer.parseInt(temp.substring(1));
						if (index >= 5) {
							askBrokerTexts[row].setText("[" + temp + "]");
						} else {
							String temp2 = askQueue.getRow(index)[0];
							if (index == 0) {
								askBrokerTexts[row].setText(temp2);
							} else {
								askBrokerTexts[row].setText(temp2 + " [" + temp + "]");
							}
						}
						askBrokerTexts[row].setBackgroundResource(ThemeResourceIds.teletextBrokerQueueBgColors[colorScheme]);
					} else {
						if (translationEnabled && translations.get(temp) != null) {
							askBrokerTexts[row].setText((String)translations.get(temp));
						} else {
							askBrokerTexts[row].setText(temp);
						}
						
						askBrokerTexts[row].setBackgroundResource(R.color.transparent);
					}
				}
			}
	}
	
	/**
	 * Stores the caller's map itself, so later changes to that map show up in broker lookups.
	 */
	public void setTranslations(HashMap translations) {
		this.translations = translations;
	}
	
	/**
	 * Checking the button also disables it so the user cannot toggle it back; unchecking enables
	 * it again.
	 */
	public void setAddButtonChecked(boolean checked) {
		if (checked) {
			addButton.setChecked(true);
			addButton.setEnabled(false);
		} else {
			addButton.setChecked(false);
			addButton.setEnabled(true);
		}
	}
	
	/**
	 * Popup height is row 0's height times the seven rows plus the auction view's height, for
	 * example 40 × 7 + 30 = 310 pixels. Heights are 0 until layout has run, so the result is
	 * meaningful only after that.
	 */
	public ValueRange getPopupPosition() {
		int popupHeight = quoteItemViews[0].getHeight() * quoteItemViews.length + auctionView.getHeight();
		int buttonHeight = emptyBubblePopupButton.getHeight();
		int[] xy = new int[2];
		emptyBubblePopupButton.getLocationInWindow(xy);
		
		return new ValueRange(true, popupHeight, buttonHeight, xy);
	}
	

	/**
	 * Fills the whole screen without checking or clearing change flags and without flashing;
	 * quote, newBidQueue and newAskQueue are dereferenced directly, so unlike in updateQuote they
	 * must not be null.
	 */
	public void bindQuote(StockQuote2 quote, OrderQueue newBidQueue, OrderQueue newAskQueue, QuoteHistory newTrades, SymbolList newBidBroker, SymbolList newAskBroker) {
		
		updateLastPriceLabel(quote);
		nameView.setText(quote.getSymbol());
		// A stock code such as 0005 is shown as 0005.HK.
		inputView.setText(quote.getStockCode() + ".HK");
		lastPriceView.setText(quote.getPrice());
		String temp = quote.getChangePercentText();
		
		if (temp.equals("")) {
			temp = "N/A";
		} else {
			temp =  temp + "%";
		}
		
		riseDropView.setText(quote.getChangeSign() + quote.getChangeText() + "(" + quote.getChangeSign() + temp + ")");
		bidPriceView.setText(newBidQueue.getBestPrice());
		askPriceView.setText(newAskQueue.getBestPrice());
		
		float floatStr = quote.getPriceChange().floatValue();
		setPriceColor(floatStr);
		
		// Types S, W and C fill the seven rows identically, and any other type leaves the labels
		// and values from the previous quote. Rows 0 and 1 carry the high and low labels but take
		// getBidPrice and getAskPrice, the same getters updateQuote uses for them.
		if (quote.getInstrumentType().equals("S")) {
			quoteItemViews[0].setLeftText(getContext().getResources().getString(R.string.high));
			quoteItemViews[0].setRightText(quote.getBidPrice());
			
			quoteItemViews[1].setLeftText(getContext().getResources().getString(R.string.low));
			quoteItemViews[1].setRightText(quote.getAskPrice());
			
			quoteItemViews[2].setLeftText(getContext().getResources().getString(R.string.open));
			quoteItemViews[2].setRightText(quote.getOpenPrice());
			
			quoteItemViews[3].setLeftText(getContext().getResources().getString(R.string.prev_cls));
			quoteItemViews[3].setRightText(quote.getPreviousClose());
			
			quoteItemViews[4].setLeftText(getContext().getResources().getString(R.string.avg_price));

			quoteItemViews[4].setRightText(quote.getAveragePrice());
			
			quoteItemViews[5].setLeftText(getContext().getResources().getString(R.string.volume));
			quoteItemViews[5].setRightText(AppUtil.formatAmount(precision, Double.parseDouble(quote.getVolume()), "0.00", getContext()));
			
			quoteItemViews[6].setLeftText(getContext().getResources().getString(R.string.turnover));
			quoteItemViews[6].setRightText(AppUtil.formatAmount(precision, Double.parseDouble(quote.getAmount()), "0.00", getContext()));
		} else if (quote.getInstrumentType().equals("W")) {
			quoteItemViews[0].setLeftText(getContext().getResources().getString(R.string.high));
			quoteItemViews[0].setRightText(quote.getBidPrice());
			
			quoteItemViews[1].setLeftText(getContext().getResources().getString(R.string.low));
			quoteItemViews[1].setRightText(quote.getAskPrice());
			
			quoteItemViews[2].setLeftText(getContext().getResources().getString(R.string.open));
			quoteItemViews[2].setRightText(quote.getOpenPrice());
			
			quoteItemViews[3].setLeftText(getContext().getResources().getString(R.string.prev_cls));
			quoteItemViews[3].setRightText(quote.getPreviousClose());
			
			quoteItemViews[4].setLeftText(getContext().getResources().getString(R.string.avg_price));

			quoteItemViews[4].setRightText(quote.getAveragePrice());
			
			quoteItemViews[5].setLeftText(getContext().getResources().getString(R.string.volume));
			quoteItemViews[5].setRightText(AppUtil.formatAmount(precision, Double.parseDouble(quote.getVolume()), "0.00", getContext()));
			
			quoteItemViews[6].setLeftText(getContext().getResources().getString(R.string.turnover));
			quoteItemViews[6].setRightText(AppUtil.formatAmount(precision, Double.parseDouble(quote.getAmount()), "0.00", getContext()));
		} else if (quote.getInstrumentType().equals("C")) {
			quoteItemViews[0].setLeftText(getContext().getResources().getString(R.string.high));
			quoteItemViews[0].setRightText(quote.getBidPrice());
			
			quoteItemViews[1].setLeftText(getContext().getResources().getString(R.string.low));
			quoteItemViews[1].setRightText(quote.getAskPrice());
			
			quoteItemViews[2].setLeftText(getContext().getResources().getString(R.string.open));
			quoteItemViews[2].setRightText(quote.getOpenPrice());
			
			quoteItemViews[3].setLeftText(getContext().getResources().getString(R.string.prev_cls));
			quoteItemViews[3].setRightText(quote.getPreviousClose());
			
			quoteItemViews[4].setLeftText(getContext().getResources().getString(R.string.avg_price));

			quoteItemViews[4].setRightText(quote.getAveragePrice());
			
			quoteItemViews[5].setLeftText(getContext().getResources().getString(R.string.volume));
			quoteItemViews[5].setRightText(AppUtil.formatAmount(precision, Double.parseDouble(quote.getVolume()), "0.00", getContext()));
			
			quoteItemViews[6].setLeftText(getContext().getResources().getString(R.string.turnover));
			quoteItemViews[6].setRightText(AppUtil.formatAmount(precision, Double.parseDouble(quote.getAmount()), "0.00", getContext()));
		}
		
		// Queue rows are set before updateBrokerQueues so that +n broker entries resolve to this
		// quote's prices.
		for (int row = 0; row < 5; row++) {
			bidQueue.setRow(row, new String[] { newBidQueue.getPrices()[row], newBidQueue.getVolumes()[row] });
		}

		for (int row = 0; row < 5; row++) {
			askQueue.setRow(row, new String[] { newAskQueue.getPrices()[row], newAskQueue.getVolumes()[row] });
		}

		updateTrades(newTrades);
		updateBrokerQueues(newBidBroker, newAskBroker);
	}
	
	public void setTranslationEnabled(boolean enabled) {
		this.translationEnabled = enabled;
	}
	
	public void setFlashEnabled(boolean enabled) {
		this.flashEnabled = enabled;
	}
	
	/**
	 * Hands the listener to the child controls instead of this layout, so clicks on the layout
	 * itself reach no listener from here; the listener must tell the sources apart by view.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		bubblePopupButton.setOnClickListener(l);
		// The bubble button is tagged 0, so the listener can read that tag from it.
		bubblePopupButton.setTag(0);
		inputView.setOnClickListener(l);
		addButton.setOnClickListener(l);
		bidBrokerQueueLayout.setOnClickListener(l);
		askBrokerQueueLayout.setOnClickListener(l);
		tipLayout.setOnClickListener(l);
		if (bidButton != null) {
			bidButton.setOnClickListener(l);
		}
		if (askButton != null) {
			askButton.setOnClickListener(l);
		}
	}
}
