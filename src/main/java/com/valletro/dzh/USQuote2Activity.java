/*
 * Shows a single US stock quote. onCreate binds the views and picks the symbol from the launching
 * bundle or the saved last search. requestQuote then starts a server request; loadItems parses the
 * reply text into a StockQuote2, and onDataReceived writes it into the header texts, the thirteen
 * quote rows and the chart. Two reply formats are handled: type "56", split by control-character
 * separators, and type "50", split by '#' and ';'. The symbol field is shared by every step and
 * kept without the ".US" suffix, while the input box shows it with the suffix. The chart loads
 * only once ChartWebView has reported its size through onValueChanged.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.view.ChartWebView;
import android.app.Dialog;
import com.valletro.android.view.OnValueChangedListener;
import com.valletro.android.view.QuoteItemView;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.List;
import java.util.Vector;

/**
 * Acts as its own focus, key, touch, click and chart-size listener, so each handler switches on
 * the view id to tell its sources apart.
 */
public class USQuote2Activity extends BaseActivity implements OnFocusChangeListener, OnKeyListener, OnTouchListener, OnValueChangedListener {

    /** The focus view */
    private View focusView;

    /** The input edit text */
    private EditText inputEditText;

    /** The method text */
    private TextView methodText;

	/** The last update text */
	private TextView lastUpdateText;

	/** The name text */
	private TextView nameText;

	/** The last price text */
	private TextView lastPriceText;

	/** The rise drop text */
	private TextView riseDropText;

	/** The low high text */
	private TextView lowHighText;

    /** The bid price text */
    private TextView bidPriceText;

    /** The ask price text */
    private TextView askPriceText;

	/** The quote items */
	private QuoteItemView[] quoteItems;

    	/** The quote item 5 view */
    	private View quoteItem5View;

	/** The price arrow view */
	private ImageView priceArrowView;

	/** The chart view */
	private ChartWebView chartView;

    /** width the chart image */
    private int chartWidth;

    /** height the chart image */
    private int chartHeight;

    /** Bid button */
    private View bidButton;

    /** Ask button */
    private View askButton;

    /**
     * Dismissed in onDestroy if it is still showing when the activity goes away.
     */
    private Dialog loadingDialog2;

    /**
     * Root of the inflated layout; its bottom padding is recomputed on every global layout pass so
     * content stays above the soft keyboard.
     */
    View rootLayout;

    /**
     * Set true on each layout pass by the listener registered in onCreate.
     */
    boolean dataLoaded = false;

    /** The market level */
    private int marketLevel;

    /** The current symbol */
    private String symbol = "IBM";

    /** The pending symbol */
    private String pendingSymbol = null;

    /** File separator */
    char fileSeparator = 28;

    /** Group separator */
    char groupSeparator = 29;

    /** Record separator */
    char recordSeparator = 30;

    /** Unit separator */
    char unitSeparator = 31;

    boolean initialized = false;

    /**
     * Shows the loading dialog, starts a new ServerRequestTask and sets the screen title. The
     * reply comes back through loadItems and onDataReceived, tagged with the type string passed as
     * the first task argument.
     */
    private void requestQuote(final String symbol) {
        // Taken from the application rather than the inherited settings field; only its line width
        // picks the request format, while the language comes from this.settings.
        final ChartSettings settings =
            ((MWinner) super.getApplication()).getChartSettings();

        loadingDialog.show();

        requestTask = new ServerRequestTask(this);

        // A line width of 0 selects the type "50" by-symbol URL; any other value selects the type
        // "56" URL, which also carries marketLevel. Both paths send the symbol exactly as given,
        // so input like "AAPL.US" keeps its suffix.
        if (settings.getLineWidth() == 0) {
            requestTask.execute(new String[] { "50", ApiUrls.getUsQuoteBySymbolUrl(this.settings.getLanguage(), symbol) });
        } else {
            requestTask.execute(new String[] { "56", ApiUrls.getUsQuoteUrl(settings, marketLevel, symbol) });
        }

		// The title key is built from the language with only the last flag set, then "quote" is
		// appended; this runs on every request, refreshes included.
		final String title = AppUtil.buildOrientationKey(getApplication(), this.settings.getLanguage(), false, false, true) + "quote";
		AppUtil.trackPageView();
		super.setCurrentTitle(title);
    }

    /**
     * Turns a raw reply into a list holding at most one StockQuote2, or returns null for any type
     * other than "56" and "50". Fields are read strictly by position, so a change in the server's
     * field order shifts every later value.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final List loadItems(final String type, final String data) {
        final List items;
        final CountingTokenizer t;

        if (type.equals("56")) {
            items = new Vector();
            // the quote is the first unit of the first record of the first group of the first file
            t = TokenizerFactory.create(TokenizerFactory.create(TokenizerFactory.create(TokenizerFactory.create(data,
                    String.valueOf(fileSeparator)).nextToken(), String.valueOf(groupSeparator)).nextToken(),
                    String.valueOf(recordSeparator)).nextToken(), String.valueOf(unitSeparator));

            // An empty unit list leaves items empty, which onDataReceived reports as an incorrect
            // code. Once a first token exists, all 23 fields are read in order with no further
            // checks.
            if (t.hasNext()) {
                final StockQuote2 quote = new StockQuote2();

                quote.setExchange(t.nextToken());
                quote.setSymbol(t.nextToken());
                quote.setStockName(t.nextToken());
                quote.setCurrency(t.nextToken());
                quote.setMarketCap(t.nextToken());
                quote.setDividend(t.nextToken());
                quote.setEps(t.nextToken());
                quote.set1MonthHigh(t.nextToken());
                quote.set1MonthLow(t.nextToken());
                quote.set3MonthHigh(t.nextToken());
                quote.set3MonthLow(t.nextToken());
                quote.set52WeekHigh(t.nextToken());
                quote.set52WeekLow(t.nextToken());
                quote.setShares(t.nextToken());
                quote.setLastUpdate(t.nextToken());
                quote.setPreviousClose(t.nextToken());
                quote.setPrice(t.nextToken());
                quote.setOpenPrice(t.nextToken());
                quote.setHighPrice(t.nextToken());
                quote.setLowPrice(t.nextToken());
                quote.setVolume(t.nextToken());
                quote.setBidPrice(t.nextToken());
                quote.setAskPrice(t.nextToken());

                // Change is last price minus previous close; for example, 150 and 145 give 5. If
                // either value fails to parse, change stays 0, which later shows as an unchanged
                // price.
                float change = 0F;
                try {
                    change = Float.parseFloat(quote.getPrice()) - Float.parseFloat(quote.getPreviousClose());
                } catch (final Exception e) {
                    // Do nothing
                }

                // Only a rise gets an explicit "+"; no sign is set here for zero or a fall.
                if (change > 0) {
                    quote.setChangeSign("+");
                }

                // Percent change is change over previous close times 100; for example, 5 / 145 *
                // 100 is about 3.45. The catch covers only parse failures, because float division
                // by a zero previous close does not throw.
                float percentage = 0F;
                try {
                    percentage = change / Float.parseFloat(quote.getPreviousClose()) * 100F;
                } catch (final Exception e) {
                    // Do nothing
                }
								// Both texts are formatted from the floats, and the raw float
								// change is kept for the colour choice in onDataReceived.
								quote.setChangeText(AppUtil.formatDecimal(change, -1));
								quote.setChangePercentText(AppUtil.formatDecimal(percentage, -1));
                quote.setPriceChange(change);

                // P/E is price over EPS; for example, 150 / 6 = 25. Float division by zero gives
                // infinity instead of throwing, so a zero EPS is checked after the division and
                // the result forced to 0.
                float peRatio = 0F;
                try {
                    peRatio = Float.parseFloat(quote.getPrice()) / Float.parseFloat(quote.getEps());
                    if (Float.parseFloat(quote.getEps()) == 0) {
                        peRatio = 0F;
                    }
                } catch (final Exception e) {
                    // Do nothing
                }
				quote.setPe(AppUtil.formatDecimal(peRatio, -1));

                // leverage is dividend over price times 100 and is stored as the yield; for
                // example, 3 / 150 * 100 = 2.
                float leverage = 0F;
                try {
                    leverage = Float.parseFloat(quote.getDividend()) / Float.parseFloat(quote.getPrice()) * 100F;
                } catch (final Exception e) {
                    // Do nothing
                }
						quote.setYield(AppUtil.formatDecimal(leverage, -1));

                // Marked "US" so onDataReceived accepts it, since quotes of any other instrument
                // type are ignored there.
                quote.setInstrumentType("US");
                items.add(quote);
            }
        } else if (type.equals("50")) {
            items = new Vector();
            // A reply of exactly "1" yields an empty list, which onDataReceived treats as an
            // unknown code.
            if (!data.equals("1")) {
                final StockQuote2 quote = new StockQuote2();
                quote.setInstrumentType("US");

                // The part before '#' is the market code, where "D" later selects the 15-minute
                // delay label; the part after it is a ';'-separated field list.
                t = TokenizerFactory.create(data, "#");
                quote.setMarketCode(t.nextToken());
                final CountingTokenizer fields = TokenizerFactory.create(t.nextToken(), ";");
                quote.setLastUpdate(fields.nextToken());
                // Discarded tokens here and below are positions this screen does not show; each is
                // still consumed to keep the later fields aligned.
                fields.nextToken();
                final String code = fields.nextToken();
                // The symbol is the code up to its first '.'; for example, "IBM.US" gives "IBM". A
                // code without a '.' makes indexOf return -1, and substring then throws.
                quote.setSymbol(code.substring(0, code.indexOf(".")));
                quote.setStockName(fields.nextToken());
                quote.setPrice(fields.nextToken());
                // Change and percent texts are taken as sent, unlike type "56", where they are
                // computed.
                quote.setChangeText(fields.nextToken());
                quote.setChangePercentText(fields.nextToken());
                quote.setLowPrice(fields.nextToken());
                quote.setHighPrice(fields.nextToken());
                quote.setTurnover(fields.nextToken());
                quote.setBidPrice(fields.nextToken());
                quote.setAskPrice(fields.nextToken());
                quote.setOpenPrice(fields.nextToken());
                quote.setPreviousClose(fields.nextToken());
                quote.set52WeekLow(fields.nextToken());
                quote.set52WeekHigh(fields.nextToken());
                quote.setVolume(fields.nextToken());
                fields.nextToken();
                fields.nextToken();
                quote.setEps(fields.nextToken());
                quote.setPe(fields.nextToken());
                quote.setYield(fields.nextToken());
                quote.setDividend(fields.nextToken());
                quote.setMarketCap(fields.nextToken());
                fields.nextToken();
                fields.nextToken();
                fields.nextToken();
                fields.nextToken();
                fields.nextToken();
                quote.set1MonthLow(fields.nextToken());
                quote.set1MonthHigh(fields.nextToken());
                quote.set3MonthLow(fields.nextToken());
                quote.set3MonthHigh(fields.nextToken());

                // The numeric change and the "+" sign come from parsing the change text; if it
                // does not parse, neither is set.
                try {
                    final float change = Float.parseFloat(quote.getChangeText());
                    quote.setPriceChange(change);
                    if (change > 0) {
                        quote.setChangeSign("+");
                    }
                } catch (final Exception e) {
                }

                items.add(quote);
            }
        } else {
            // Any other type gives null.
            items = null;
        }

        return items;
    }

    /**
     * Called by ChartWebView with its size and again by onDataReceived after each quote. The sizes
     * are stored first so later quotes can redraw at them.
     */
    @Override
    public final void onValueChanged(final int width, final int height) {
        chartWidth = width;
        chartHeight = height;

        // With no symbol, a bundled placeholder image is sized to the view through img attributes.
        // Otherwise the size goes into the chart URL, and the img tag carries none.
        if (symbol.equals("")) {
            chartView.loadDataWithBaseURL(
                null,
                "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img height=\""
                + chartHeight
                + "\" width=\""
                + chartWidth
                + "\" src=\"file:///android_asset/default_chart.png\"/></body></html>",
                "text/html",
                "utf-8",
                null);
        } else {
            chartView.loadDataWithBaseURL(
                null,
                "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\""
                + ApiUrls.getUsChartUrl((MWinner) super.getApplication(), 
										symbol,
										settings.getLanguage(),
										settings.getTheme(),
										chartWidth,
										chartHeight)
                + "\"/></body></html>",
                "text/html",
                "utf-8",
                null);
        }
    }

    /**
     * Receives the list loadItems built. For types "56" and "50" that list is never null, so only
     * its size is checked.
     */
    @Override
    public final void onDataReceived(final String type, final List items) {
        if (type.equals("56") || type.equals("50")) {
            // With no quote, a warning is shown and the current symbol is put back into the input
            // with its ".US" suffix, because focusing the input cleared it.
            if (items.size() == 0) {
                Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
                if (symbol.contains(".US")) {
                    inputEditText.setText(symbol);
                } else {
                    inputEditText.setText(symbol + ".US");
                }
            } else {
                final StockQuote2 quote =
                    (StockQuote2) items.get(0);

                // loadItems marks every quote it builds as "US", so this check passes for both
                // formats.
                if (quote.getInstrumentType().equals("US")) {
					String symbol2;

                    lastUpdateText.setText(quote.getLastUpdate());
                    nameText.setText(AppUtil.unescapeHtml(quote.getStockName()));

                    // The stored symbol drops ".US" for later URLs and bundles, while the input
                    // shows the suffix; for example, "IBM.US" stores "IBM" and shows "IBM.US". The
                    // stripped symbol is saved as the last search, which the next onCreate opens.
                    if (quote.getSymbol().contains(".US")) {
                        symbol = quote.getSymbol().replace(".US", "");
                        inputEditText.setText(quote.getSymbol());
                    } else {
                        symbol = quote.getSymbol();
                        inputEditText.setText(quote.getSymbol() + ".US");
                    }
                    settings.setUsQuotePreviousSearch(symbol);
                    AppPreferences.saveUsQuotePreviousSearch(this, settings);

					// Last is parsed without a catch, so text that is not a number here stops the
					// update with an exception. An empty bid or ask shows as 0.
					lastPriceText.setText(AppUtil.formatDecimal(Float.parseFloat(quote.getPrice()), -1));

					// An empty percent text shows "N/A"; otherwise "%" is appended. The change
					// sign prefixes both parts, so sign "+", change "1.2" and percent "0.8" give
					// "+1.2(+0.8%)".
					symbol2 = quote.getChangePercentText();
					if (symbol2.equals("")) {
                        symbol2 = "N/A";
                    } else {
                        symbol2 += "%";
                    }
                    riseDropText.setText(quote.getChangeSign() + quote.getChangeText() + "(" + quote.getChangeSign() + symbol2 + ")");

                    // If either bound fails to parse, both are shown as their raw text.
                    try {
                        lowHighText.setText(AppUtil.formatDecimal(Float.parseFloat(quote.getLowPrice()), -1) + "-" + AppUtil.formatDecimal(Float.parseFloat(quote.getHighPrice()), -1));
                    } catch (Exception e) {
                        lowHighText.setText(quote.getLowPrice() + "-" + quote.getHighPrice());
                    }
                    
                    bidPriceText.setText(AppUtil.formatDecimal(AppUtil.toFloat(quote.getBidPrice()), -1));
                    askPriceText.setText(AppUtil.formatDecimal(AppUtil.toFloat(quote.getAskPrice()), -1));

                    // Colour follows the sign of the stored change, indexed by theme and the
                    // user's up/down colour choice. A rise uses greenRed, a fall uses redGreen,
                    // and no change uses the plain foreground and clears the arrow.
                    if (quote.getPriceChange() > 0) {
                        priceArrowView.setImageResource(ThemeResourceIds.stockArrowUpIcons[settings.getUpDownColor()]);
                        lastPriceText.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                        riseDropText.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                    } else if (quote.getPriceChange() < 0) {
                        priceArrowView.setImageResource(ThemeResourceIds.stockArrowDownIcons[settings.getUpDownColor()]);
                        lastPriceText.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                        riseDropText.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                    } else {
                        priceArrowView.setImageDrawable(null);
                        lastPriceText.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
                        riseDropText.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
                    }

					if (!quote.getInstrumentType().equals("S")) {
						if (quote.getInstrumentType().equals("W")) {	
							if (quote.getMoneynessLabel().endsWith(getString(R.string.itm))) {
								quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
							} else if (quote.getMoneynessLabel().endsWith(getString(R.string.otm))) {
								quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
							} else if (quote.getMoneynessLabel().endsWith(getString(R.string.atm))) {
								quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
							} else {
								quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
							}
						} else if (quote.getInstrumentType().equals("C")) {
							if (quote.getMoneynessLabel().endsWith(getString(R.string.itm))) {
								quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
							} else if (quote.getMoneynessLabel().endsWith(getString(R.string.otm))) {
								quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
							} else if (quote.getMoneynessLabel().endsWith(getString(R.string.atm))) {
								quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
							} else {
								quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
							}
						}
					} else {
						quoteItems[11].setRightColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
					}

                    // Rows 0 to 12 hold open, previous close, volume, EPS, P/E, yield, dividend,
                    // 52-week high and low, 1-month high and low, and 3-month high and low,
                    // matching the id order bound in onCreate. Each row's value is left blank when
                    // its field does not parse.
                    quoteItems[0].setLeftText(getString(R.string.open));
                    try {
                        quoteItems[0].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.getOpenPrice()), -1));
                    } catch (Exception e) {
                        quoteItems[0].setRightText("");
                    }

                    quoteItems[1].setLeftText(getString(R.string.prev_close));
                    try {
                        quoteItems[1].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.getPreviousClose()), -1));
                    } catch (Exception e) {
                        quoteItems[1].setRightText("");
                    }

                    quoteItems[2].setLeftText(getString(R.string.volume));
                    try {
						// Only the real-time feed's volume is numeric and scaled through
						// formatAmount. The delayed feed's volume is shown as received.
						if (type == "56") {
							quoteItems[2].setRightText(AppUtil.formatAmount(marketLevel, Double.parseDouble(quote.getVolume()), "0.00", this));
						} else {
							quoteItems[2].setRightText(quote.getVolume());
						}
                    } catch (Exception e) {
                        quoteItems[2].setRightText("");
                    }

                    quoteItems[3].setLeftText(getString(R.string.eps));
                    try {
                        quoteItems[3].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.getEps()), -1));
                    } catch (Exception e) {
                        quoteItems[3].setRightText("");
                    }

                    quoteItems[4].setLeftText(getString(R.string.pe));
                    try {
                        quoteItems[4].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.getPe()), -1));
                    } catch (Exception e) {
                        quoteItems[4].setRightText("");
                    }

					quoteItems[5].setLeftText(getString(R.string.yield));
					try {
						// For type "56" the computed yield is formatted and gets "%" appended; the
						// type "50" text is shown as received.
						if (type == "56") {
							quoteItems[5].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.getYield()), -1) + "%");
						} else {
							quoteItems[5].setRightText(quote.getYield());
						}
					} catch (Exception e) {
						quoteItems[5].setRightText("");
					}

                    quoteItems[6].setLeftText(getString(R.string.div_payout));
                    try {
                        quoteItems[6].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.getDividend()), -1) + "%");
                    } catch (Exception e) {
                        quoteItems[6].setRightText("");
                    }

                    quoteItems[7].setLeftText(getString(R.string._52_week_hi));
                    try {
                        quoteItems[7].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.get52WeekHigh()), -1));
                    } catch (Exception e) {
                        quoteItems[7].setRightText("");
                    }

                    quoteItems[8].setLeftText(getString(R.string._52_week_lo));
                    try {
                        quoteItems[8].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.get52WeekLow()), -1));
                    } catch (Exception e) {
                        quoteItems[8].setRightText("");
                    }

                    quoteItems[9].setLeftText(getString(R.string._1_month_hi));
                    try {
                        quoteItems[9].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.get1MonthHigh()), -1));
                    } catch (Exception e) {
                        quoteItems[9].setRightText("");
                    }

                    quoteItems[10].setLeftText(getString(R.string._1_month_lo));
                    try {
                        quoteItems[10].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.get1MonthLow()), -1));
                    } catch (Exception e) {
                        quoteItems[10].setRightText("");
                    }

                    quoteItems[11].setLeftText(getString(R.string._3_month_hi));
                    try {
                        quoteItems[11].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.get3MonthHigh()), -1));
                    } catch (Exception e) {
                        quoteItems[11].setRightText("");
                    }

                    quoteItems[12].setLeftText(getString(R.string._3_month_lo));
                    try {
                        quoteItems[12].setRightText(AppUtil.formatDecimal(Float.parseFloat(quote.get3MonthLow()), -1));
                    } catch (Exception e) {
                        quoteItems[12].setRightText("");
                    }

                    // Only a type "50" reply sets a market code. "D" shows the 15-minute delay
                    // label; anything else, including no code, shows real-time by request.
                    if (quote.getMarketCode() != null && quote.getMarketCode().equals("D")) {
                        methodText.setText(R.string.delay_15_mins);
                    } else {
                        methodText.setText(R.string.real_time_by_request);
                    }

                    // Both sizes stay 0 until ChartWebView has reported them, so the chart is not
                    // loaded before the view is measured.
                    if (chartWidth > 0 && chartHeight > 0) {
                        onValueChanged(chartWidth, chartHeight);
                    }
                }
            }
        }
    }

    /**
     * Bid and ask open the trading screen with the trimmed symbol, exchange "US", and is_buy set
     * to true or false. Ids not listed here go to the base class.
     */
    @Override
    public void onClick(final View v) {
        final Bundle bundle;

        switch (v.getId()) {
            case R.id.button_bid:
                bundle = new Bundle();
                bundle.putString("message", symbol.trim());
                bundle.putString("exchange_code", "US");
                bundle.putBoolean("is_buy", true);
                AppUtil.openActivity(this, EnterpriseTradingActivity.class, true, bundle);
                break;
            case R.id.button_ask:
                bundle = new Bundle();
                bundle.putString("message", symbol.trim());
                bundle.putString("exchange_code", "US");
                bundle.putBoolean("is_buy", false);
                AppUtil.openActivity(this, EnterpriseTradingActivity.class, true, bundle);
                break;
            // Reopens this screen under the "symbol" key, and only when pendingSymbol is set.
            case R.id.quote_item_5:
                if (pendingSymbol != null) {
                    bundle = new Bundle();
                    bundle.putString("symbol", pendingSymbol);
                    AppUtil.openActivity(this, USQuote2Activity.class, true, bundle);
                }
                break;
            // Refresh, info and news do nothing when there is no symbol.
            case R.id.button_refresh:
                if (!symbol.equals("")) {
                    requestQuote(symbol);
                }
                break;
            case R.id.button_info:
                if (!symbol.equals("")) {
                    AppUtil.openActivity(this, BasicFundamentalsActivity.class, true, new Bundle());
                }
                break;
            // News needs a language other than 0; language 0 shows an error dialog instead.
            case R.id.button_news:
                if (settings.getLanguage() == 0) {
                    showErrorDialog(super.getString(R.string.support_chinese_only));
                } else {
                    if (!symbol.equals("")) {
                        bundle = new Bundle();
                        bundle.putString("symbol", symbol);
                        AppUtil.openActivity(this, CompanyNewsListActivity.class, false, bundle);
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

	/**
	 * Order matters here: the keyboard padding listener comes first, then the session check, then
	 * view binding, and the first quote request last, because requestQuote's reply fills the views
	 * bound here.
	 */
	@Override
	protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.usquote2);
        
        rootLayout = findViewById(R.id.layout_usquote2);
        final View root = getWindow().getDecorView().findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(
            new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // pad the layout bottom while the soft keyboard takes part of the screen
                    int heightDiff = root.getRootView().getHeight() - root.getHeight();
					// Padding is half the height lost to the keyboard minus 24dp, set to zero
					// below 36dp so small gaps add nothing. At density 2, a difference of 800px
					// gives 400 - 48 = 352px of padding, while 100px gives 2px, which is under
					// 72px, so 0.
					int adjust = heightDiff / 2 - AppUtil.dpToPx(USQuote2Activity.this, 24);

					if (adjust < AppUtil.dpToPx(USQuote2Activity.this, 36)) {
						adjust = 0;
					}
					rootLayout.setPadding(0, 0, 0, adjust);
					dataLoaded = true;
                }
            });

            // The language setting doubles as the market level passed to the real-time URL and to
            // formatAmount.
            marketLevel = settings.getLanguage();

            // Without a session only the menu is opened; the view fields stay null and no quote is
            // requested.
            final MWinner app = (MWinner) getApplication();

			if (app.getSession() == null) {
            	AppUtil.openMenu(this, 101, false);
        	} else {
				super.initViews();
				super.showLayoutMode(3, true);

				// When settings are not yet loaded and chart settings exist, the user settings are
				// fetched.
				if (!app.isSettingsLoaded()) {
					final ChartSettings settings = app.getChartSettings();
				
					if (settings != null) {
						app.getUserSettings();
					}
				}

				// Symbol priority is a "symbol" in the launching bundle, then the saved last
				// search, then the "IBM" default.
				final Bundle b2 = super.getIntent().getBundleExtra("bundle");

				if (b2 != null && b2.getString("symbol") != null) {
					symbol = b2.getString("symbol");
				} else if (settings.getUsQuotePreviousSearch() != null && !settings.getUsQuotePreviousSearch().equals("")) {
					symbol = settings.getUsQuotePreviousSearch();
				}
				
				// Saving here makes a symbol opened from a bundle the last search even before its
				// quote arrives.
				if (!symbol.equals("")) {
					settings.setUsQuotePreviousSearch(symbol);
					AppPreferences.saveUsQuotePreviousSearch(this, settings);
				}

				// The plain bid and ask labels and backgrounds are hidden and the enterprise
				// labels shown, while both buttons are made visible and wired to onClick.
				super.findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
				super.findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
				super.findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
				super.findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
				super.findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
				super.findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);

				bidButton = super.findViewById(R.id.button_bid);
				bidButton.setVisibility(View.VISIBLE);
				bidButton.setOnClickListener(this);

				askButton = super.findViewById(R.id.button_ask);
				askButton.setVisibility(View.VISIBLE);
				askButton.setOnClickListener(this);

				methodText = (TextView) super.findViewById(R.id.text_view_method);
				lastUpdateText = (TextView) super.findViewById(R.id.text_view_last_update);
				// Defaults to real time, and onDataReceived switches it to the delay text for a
				// "D" market code. With no symbol, both header texts start empty.
				methodText.setText(R.string.real_time_by_request);

				if (symbol.equals("")) {
					methodText.setText("");
					lastUpdateText.setText("");
				}

				nameText = (TextView) super.findViewById(R.id.text_view_name);
				lastPriceText = (TextView) super.findViewById(R.id.text_view_last_price);
				riseDropText = (TextView) super.findViewById(R.id.text_view_rise_drop);
				lowHighText = (TextView) super.findViewById(R.id.text_view_low_high);
				bidPriceText = (TextView) super.findViewById(R.id.text_view_bid_price);
				askPriceText = (TextView) super.findViewById(R.id.text_view_ask_price);

				focusView = super.findViewById(R.id.view_focus);
				inputEditText = (EditText) super.findViewById(R.id.edit_text_input);
				// Focus clears the box and Enter submits it, through onFocusChange and onKey.
				inputEditText.setOnFocusChangeListener(this);
				inputEditText.setOnKeyListener(this);

				priceArrowView = (ImageView) super.findViewById(R.id.image_view_price_arrow);

				chartView = (ChartWebView) super.findViewById(R.id.web_view_chart);
				chartView.setBackgroundColor(getResources().getColor(ThemeResourceIds.themeBackgroundColors[settings.getTheme()]));
				chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// The chart reports its size through onValueChanged and its taps through onTouch.
				chartView.setListener(this);
				chartView.setOnTouchListener(this);

				// The array order fixes each row's index used by onDataReceived; for example,
				// quote_item_5 is index 4, the P/E row. Every row starts in the current theme's
				// foreground colour.
				quoteItems = new QuoteItemView[13];
				int[] ids = new int[]{
					R.id.quote_item_1,
					R.id.quote_item_2,
					R.id.quote_item_3,
					R.id.quote_item_4,
					R.id.quote_item_5,
					R.id.quote_item_6,
					R.id.quote_item_7,
					R.id.quote_item_8,
					R.id.quote_item_9,
					R.id.quote_item_10,
					R.id.quote_item_11,
					R.id.quote_item_12,
					R.id.quote_item_13
				};
				for (int i = 0; i < ids.length; ++i) {
					quoteItems[i] = (QuoteItemView) findViewById(ids[i]);
					quoteItems[i].setLeftColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
					quoteItems[i].setRightColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
				}

                // quote_item_5 also acts as a button, and its click is handled in onClick.
                quoteItem5View = super.findViewById(R.id.quote_item_5);
                quoteItem5View.setOnClickListener(this);

				// Runs after all views are bound, because the reply fills them.
				if (!symbol.equals("")) {
					requestQuote(symbol);
				}
			}
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			
		if (loadingDialog2 != null &&
			loadingDialog2.isShowing()) {

			loadingDialog2.dismiss();
		}
	}

	/**
	 * Clears the box on focus so the user types a new code instead of editing the shown
	 * "SYMBOL.US" text.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.edit_text_input:
				if (hasFocus) {
					inputEditText.setText("");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only Enter on key up in the input box is consumed; any other key goes on to default
	 * handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		final boolean handled;

		if (v.getId() == R.id.edit_text_input &&
			event.getAction() == KeyEvent.ACTION_UP &&
			keyCode == KeyEvent.KEYCODE_ENTER) {

			AppUtil.hideKeyboard(this, inputEditText);

			// Empty input only hides the keyboard. Otherwise focus moves to focusView, so the next
			// tap on the box fires onFocusChange and clears it again, and the text is requested as
			// typed.
			if (!(inputEditText.getText().toString().equals(""))) {
				focusView.requestFocus();
				requestQuote(inputEditText.getText().toString());
			}

			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

    /**
     * Lifting a finger on the chart while a symbol is set opens the full chart screen with page_id
     * 50. Returning false lets the web view still handle the touch.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final Bundle bundle;

        switch (v.getId()) {
            case R.id.web_view_chart:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!symbol.equals("")) {
                        bundle = new Bundle();
                        bundle.putString("symbol", symbol);
                        bundle.putInt("page_id", 50);
                        AppUtil.openActivity(this, USStockChartActivity.class, false, bundle);
                    }
                }
                break;
            default:
                // Do nothing
                break;
        }

        return false;
    }

}
