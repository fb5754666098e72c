/*
 * Drives an order-entry screen that quotes a stock, lets the user pick side, market, order type,
 * price and quantity, and submits the order to a trade server. onCreate wires the views and
 * adapters, applies any order passed in the intent and sends the first quote or snapshot request.
 * Replies are parsed by loadItems and shown by onDataReceived, which also rebuilds the price
 * ladder and quantity lists behind the list dialogs. Every AlertDialog reports to the single
 * onClick(DialogInterface), which tells them apart by dialogMode, so each opener sets dialogMode
 * before showing. Tapping confirm copies the chosen values into orderSymbol, orderPrice and
 * orderQuantity and sends request 519; sendOrder later sends request 501 from those same copies,
 * so they must be set first.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.AppUtil;
import com.valletro.android.LocalStorage;
import com.valletro.android.ResultCallback;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.TradingConfig;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockFlags;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.TradeQuote;
import com.valletro.android.view.SymbolInputDialog;
import com.valletro.android.view.SymbolInputListener;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.ServerRequestTask;
import com.valletro.getn.R;
import com.valletro.callback.PositionRecord;
import com.valletro.callback.TradeRequest;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One DialogInterface.OnClickListener serves every AlertDialog the screen opens, so each opener
 * sets dialogMode before show(). The item listener serves only the order-type spinner, and the
 * symbol listener receives codes picked in SymbolInputDialog.
 */
public class EnterpriseTradingActivity extends EnterpriseBaseActivity implements DialogInterface.OnClickListener,
        AdapterView.OnItemSelectedListener, SymbolInputListener {
    /**
     * The buy toggle's checked state is the side test used throughout: checked means buy, which
     * reads the quote's low-price field and the buy list; unchecked means sell, which reads the
     * high-price field and the sell list.
     */
    ToggleButton buySwitch;
    private ToggleButton sellSwitch;
    private Button refreshButton;
    private Button confirmButton;
    private TextView symbolInputView;
    TextView nameView;
    private TextView lastLabelView;
    private TextView lastPriceView;
    /**
     * typeNames and typeCodes are parallel arrays. onCreate fills both in the same filtered loop,
     * so index i names and codes the same order type, and a spinner position indexes both.
     */
    private String[] typeNames;
    private String[] typeCodes;
    /**
     * Last accepted Hong Kong-path quote, set only by a "26" or "0" reply in onDataReceived. The
     * price ladder, the lot list and the "All" holding lookup read it; the ladder and lot builders
     * skip their work while it is null.
     */
    StockQuote2 stockInfo;
    /**
     * Order snapshot taken when confirm is tapped. The 519 request, the confirmation dialog and
     * sendOrder all read these copies, so edits made to the views afterwards do not reach the sent
     * order.
     */
    String orderSymbol;
    String orderPrice;
    String orderQuantity;
    /**
     * Which dialog is open, read by both onClick methods: 1 confirmation, 2 opens the order-status
     * screen from the right button, 3 quantity list, 4 price list, 5 typed quantity, 6 typed
     * price, 7 market choice, 8 trading password.
     */
    int dialogMode;
    private Dialog passwordDialog;
    private EditText passwordEditText;
    private TextView riseDropView;
    private TextView bidDelayView;
    private TextView bidPriceView;
    private TextView askDelayView;
    private TextView askPriceView;
    private TextView updateTimeView;
    private TextView updateMethodView;
    private TextView marketView;
    TextView typeView;
    private TextView tradingPriceView;
    private TextView tradingQtyView;
    private TextView otherPriceView;
    private TextView otherQtyView;
    private TextView quoteMeterView;
    private SymbolInputDialog symbolInputDialog;
    private EditText priceEditText;
    private EditText qtyEditText;
    private Spinner typeSpinner;
    private ArrayAdapter marketAdapter;
    private ArrayAdapter typeAdapter;
    private ArrayAdapter priceAdapter;
    private ArrayAdapter buyQtyAdapter;
    private ArrayAdapter sellQtyAdapter;
    /**
     * These are the very lists wrapped by buyQtyAdapter, sellQtyAdapter and priceAdapter, so
     * clearing and refilling them in place changes what the dialogs show. onCreate seeds each with
     * a single "0", which is why callers treat an adapter count of 1 or less as having no real
     * choices.
     */
    private List buyQtyList = new Vector<>();
    private List sellQtyList = new Vector<>();
    private List priceList = new Vector<>();
    /**
     * Checked rows for the list dialogs. The typed-entry paths set -1 so the next list dialog
     * opens with no row checked, and selectQuantity ignores a negative index, so a typed quantity
     * is left in place.
     */
    private int selectedPriceIndex = 0;
    private int selectedBuyQtyIndex = 0;
    private int selectedSellQtyIndex = 0;
    private int pendingIndex = 0;
    String message2 = "";
    /**
     * Quantity passed in by the launching intent, or -1. The quantity list builders pre-select the
     * row whose value equals it and then reset it to -1, so the preset applies only to the first
     * list that contains it.
     */
    private long presetQuantity = -1L;
    /**
     * True when the intent named a symbol. It adds an "All" row at the top of the sell list, which
     * shifts every sell index up by one, and makes refreshQuote fetch the positions (request 509)
     * before the quote.
     */
    private boolean symbolLocked = false;
    /**
     * Set in onCreate when data is delayed but chart settings select index 1; it hides the delay
     * markers and makes startup send the "58" request.
     */
    private boolean snapshotEnabled = false;
    /**
     * TradeQuote holdings from the last 509 reply, rebuilt by updatePositions and searched when
     * the "All" sell row is picked.
     */
    List positionList = new Vector<>();
    /**
     * ASCII file, group, record and unit separators (0x1C to 0x1F). loadItems unwraps a reply by
     * keeping the first token at each of the first three levels, then splitting what remains into
     * unit fields.
     */
    char fileSeparator = '\u001c';
    char groupSeparator = '\u001d';
    char recordSeparator = '\u001e';
    char unitSeparator = '\u001f';
    /**
     * Each callback and the receiver holds this activity. positionCallback is given to the 509
     * position request, orderSubmitCallback to both 519 requests, and orderCallback to the 501
     * order sent by sendOrder.
     */
    protected ResultCallback positionCallback = new TradingOrderCallback(this);
    protected ResultCallback orderSubmitCallback = new TradingRefreshCallback(this);
    protected ResultCallback orderCallback = new TradingPlaceOrderCallback(this);
    /**
     * Registered in onResume and unregistered in onPause, so it hears the position and order
     * broadcasts only while the screen is in front.
     */
    BroadcastReceiver connectivityReceiver = new TradingOrderReceiver(this);
    boolean enabled = false;

    /**
     * Markets are matched through the name resource of the current code. indexOfMarket returns 0
     * for a code it does not know, so an unknown code reads as the first configured market; the
     * length check keeps an empty table from being indexed.
     */
    private boolean isSzMarket() {
        return TradingConfig.marketNameIds.length != 0
                && TradingConfig.marketNameIds[indexOfMarket(client.getCode())] == R.string.enterprise_trading_market_sz;
    }

    // Price step for the ladder; some listed codes always use a fixed 0.05 step
    private float tickSize(String stockCode, float price, boolean subtract) {
        // Codes are lowercased, stripped of ".hk" and ".sh", then compared as integers, so
        // "0700.HK" and "700" both become 700. A code that is still not numeric throws
        // NumberFormatException; populatePriceLadder's catch absorbs it, and that ladder build
        // ends there.
        String code = stockCode.toLowerCase().replace(".hk", "").replace(".sh", "");
        float tick;
        for (String specialCode : (List<String>) settings.getSpecialSpread()) {
            if (Integer.parseInt(specialCode.toLowerCase().replace(".hk", "").replace(".sh", "")) == Integer.parseInt(code)) {
                tick = 0.05F;
                return tick;
            }
        }
        // Any other code takes its step from the session: roundDown when the ladder steps below
        // the price, roundUp when it steps above, each given the price the step starts from.
        tick = subtract ? EnterpriseBaseActivity.getSession().roundDown(price)
                : EnterpriseBaseActivity.getSession().roundUp(price);
        return tick;
    }

    /**
     * Builds fixed 100-share lists for quotes from "57" replies: 100, 200 and so on up to 5000, on
     * both sides. Only null is checked; nothing else in the quote is read. Example: presetQuantity
     * 300 matches at i = 2, so the buy index becomes 2 and, with "All" present, the sell index
     * becomes 3.
     */
    private void populateQuantityOptions(StockQuote2 quote) {
        int i = 0;
        if (quote != null) {
            try {
                buyQtyList.clear();
                sellQtyList.clear();
                selectedBuyQtyIndex = 0;
                selectedSellQtyIndex = 0;
                // The "All" row goes in first so it stays at sell index 0, and the starting sell
                // index moves to 1, the first numeric row.
                if (symbolLocked) {
                    sellQtyList.add(0, getString(R.string.enterprise_all));
                    selectedSellQtyIndex++;
                }
                for (; i < 50; i++) {
                    buyQtyList.add(ConstantsHolder.integerFormat.format((i + 1) * 100));
                    sellQtyList.add(ConstantsHolder.integerFormat.format((i + 1) * 100));
                    if (presetQuantity == (i + 1) * 100) {
                        presetQuantity = -1L;
                        selectedBuyQtyIndex += i;
                        selectedSellQtyIndex += i;
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Fills the shared alertDialog as an order confirmation from the snapshot fields, not the live
     * views. Price and quantity are parsed as BigDecimal so the amount is exact; for example 12.5
     * × 400 gives 5000. If either fails to parse, all three texts stay blank and the dialog still
     * opens.
     */
    void showConfirmDialog() {
        // Shown when a quote has been loaded or when the market is not Hong Kong.
        if (stockInfo != null || !isHongKongMarket()) {
            String side = buySwitch.isChecked() ? getString(R.string.enterprise_trading_buy)
                    : getString(R.string.enterprise_trading_sell);
            String priceText = "";
            String quantityText = "";
            String amountText = "";
            try {
                BigDecimal price = new BigDecimal(orderPrice);
                BigDecimal quantity = new BigDecimal(orderQuantity);
                priceText = ConstantsHolder.priceFormat3dp.format(price);
                quantityText = ConstantsHolder.integerFormat.format(quantity);
                amountText = ConstantsHolder.priceFormat2dp.format(price.multiply(quantity));
            } catch (Exception e) {}
            // Mode 1 is set before the dialog exists so onClick(View) routes its right button to
            // sendOrder, while its left button only cancels. Any earlier dialog in the shared slot
            // is cancelled first, so only one is open.
            dialogMode = 1;
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            alertDialog = new Dialog(this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.enterprise_trading_dialog);
            if (buySwitch.isChecked()) {
                alertDialog.findViewById(R.id.layout_background)
                        .setBackgroundResource(R.color.enterprise_bid_bg_color);
            } else {
                alertDialog.findViewById(R.id.layout_background)
                        .setBackgroundResource(R.color.enterprise_ask_bg_color);
            }
            ((TextView) alertDialog.findViewById(R.id.text_view_title))
                    .setText(getString(R.string.enterprise_trading_confirm_order_title) + " - " + side);
            LinearLayout layout = (LinearLayout) alertDialog.findViewById(R.id.layout_list);
            LayoutInflater inflater = LayoutInflater.from(this);
            TextView marketLine = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            if (isHongKongMarket()) {
                marketLine.setText(getString(R.string.enterprise_trading_market) + " : "
                        + getString(R.string.enterprise_trading_market_hk));
            } else {
                marketLine.setText(getString(R.string.enterprise_trading_market) + " : "
                        + getString(TradingConfig.marketNameIds[indexOfMarket(client.getCode())]));
            }
            layout.addView(marketLine);
            TextView symbolLine = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            symbolLine.setText(getString(R.string.enterprise_trading_symbol) + " : " + orderSymbol);
            layout.addView(symbolLine);
            if (isHongKongMarket()) {
                TextView nameLine = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
                nameLine.setText(getString(R.string.enterprise_trading_name) + " : " + nameView.getText());
                layout.addView(nameLine);
            }
            TextView typeLine = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            if (isHongKongMarket()) {
                typeLine.setText(getString(R.string.enterprise_trading_type) + " : " + typeView.getText());
            } else {
                typeLine.setText(getString(R.string.enterprise_trading_type) + " : "
                        + getString(R.string.enterprise_trading_type_price_limit));
            }
            layout.addView(typeLine);
            // The price row is made unclickable only when order type "O" is chosen in
            // onItemSelected. Such orders go out with price "0", so the dialog leaves out price
            // and amount.
            if (findViewById(R.id.layout_trading_price).isClickable()) {
                TextView priceLine = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
                priceLine.setText(getString(R.string.enterprise_trading_price) + " : " + priceText);
                layout.addView(priceLine);
            }
            TextView quantityLine = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            quantityLine.setText(getString(R.string.enterprise_trading_quantity) + " : " + quantityText);
            layout.addView(quantityLine);
            if (findViewById(R.id.layout_trading_price).isClickable()) {
                TextView amountLine = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
                amountLine.setText(getString(R.string.enterprise_trading_amount) + " : " + amountText);
                layout.addView(amountLine);
            }
            alertDialog.findViewById(R.id.button_left).setOnClickListener(this);
            alertDialog.findViewById(R.id.button_right).setOnClickListener(this);
            alertDialog.setOnDismissListener(super.getDefaultDismissListener());
            alertDialog.show();
        }
    }

    /**
     * Rebuilds positionList from a 509 reply. getStatusCode supplies the record count, and
     * reportCode(i) is called before each record's getters are read. The list is cleared first, so
     * a reply replaces the holdings rather than adding to them. It ends by requesting the quote,
     * so the holdings are stored before the quote reply selects the "All" row.
     */
    void updatePositions(PositionRecord result) {
        int count = result.getStatusCode();
        positionList.clear();
        ArrayList codes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            result.reportCode(i);
            TradeQuote position = new TradeQuote();
            position.setCode(result.getName());
            position.setName(result.getSymbol());
            // the position reply (509) carries no price
            // A negative held quantity is stored as 0, so "All" never proposes a negative sell.
            if (result.getMarketValue() >= 0L) {
                position.setAmount(result.getMarketValue());
            } else {
                position.setAmount(0L);
            }
            positionList.add(position);
            try {
                codes.add(Integer.valueOf(Integer.parseInt(result.getSymbol())));
            } catch (Exception e) {}
        }
        requestQuote();
    }

    /**
     * Asks for a fresh quote in the way the current market needs. Hong Kong needs a shown symbol
     * unless forced. SHA and SZA pass a symbol to lookupSymbol, taken from the typed input when
     * forced and from the shown symbol otherwise.
     */
    private void refreshQuote(boolean forced) {
        if (isHongKongMarket()) {
            if (!symbolInputView.getText().equals("") || forced) {
                // With a locked symbol, the holdings are fetched first through request 509, whose
                // reply goes to positionCallback; updatePositions ends by calling requestQuote.
                // Without a lock, the quote is requested directly.
                loadingDialog.show();
                if (symbolLocked) {
                    // The language, account and session keys match those of the order requests;
                    // key 151 is left empty here, where the order requests carry the symbol.
                    TradeRequest tradeRequest = EnterpriseBaseActivity.getTradeClient().createRequest(positionCallback);
                    tradeRequest.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
                    tradeRequest.setProperty(0, super.getAccountName());
                    tradeRequest.setProperty(1, super.getAccountCode());
                    tradeRequest.setProperty(54, super.getAccountType());
                    tradeRequest.setProperty(151, "");
                    tradeRequest.setProperty(25, super.onConnected());
                    tradeRequest.setProperty(20, "MB");
                    super.sendRequest((short) 509, tradeRequest);
                } else {
                    requestQuote();
                }
            }
        } else if (isUsMarket()) {
            findViewById(R.id.layout_input_other);
        } else if (isShaMarket() || isSzaMarket()) {
            if (forced) {
                lookupSymbol(((EditText) findViewById(R.id.layout_input_other)).getText().toString());
            } else {
                lookupSymbol(symbolInputView.getText().toString());
            }
        }
    }

    /**
     * Builds a ladder in fixed 0.01 steps for quotes from "57" replies. The base is the low price
     * when buying and the high price when selling, or the last price when that is 0. Up to 50
     * steps below are inserted at the front so the list ascends, stopping before any price at or
     * under 0. startIndex, the count of rows below, is where the base lands and becomes the
     * checked row. Example: base 10.000 gives 9.500 to 9.990, then 10.000 at index 50.
     */
    private void populatePriceOptions(StockQuote2 quote) {
        if (quote != null) {
            try {
                float price;
                if (buySwitch.isChecked()) {
                    price = AppUtil.parseAbbreviatedNumber(quote.getLowPrice());
                } else {
                    price = AppUtil.parseAbbreviatedNumber(quote.getHighPrice());
                }
                if (price == 0.0F) {
                    price = AppUtil.parseAbbreviatedNumber(quote.getPrice());
                }
                priceList.clear();
                int remaining;
                for (remaining = 50; remaining > 0; remaining--) {
                    price -= 0.01F;
                    if (!(price > 0.0F)) {
                        break;
                    }
                    priceList.add(0, AppUtil.formatDecimal(price, "0.000"));
                }
                int startIndex = 50 - remaining;
                float currentPrice;
                if (buySwitch.isChecked()) {
                    currentPrice = AppUtil.parseAbbreviatedNumber(quote.getLowPrice());
                } else {
                    currentPrice = AppUtil.parseAbbreviatedNumber(quote.getHighPrice());
                }
                if (currentPrice == 0.0F) {
                    currentPrice = AppUtil.parseAbbreviatedNumber(quote.getPrice());
                }
                priceList.add(AppUtil.formatDecimal(currentPrice, "0.000"));
                // The upper half runs from startIndex to 99, so the ladder holds 101 rows whatever
                // the base; a base near zero, with few rows below, gets more rows above. Each step
                // re-parses the 3-decimal text so float error does not build up; base 10.000
                // continues 10.010 to 10.500.
                for (int i = startIndex; i < 100; i++) {
                    currentPrice = Float.parseFloat(AppUtil.formatDecimal(currentPrice, "0.000")) + 0.01F;
                    if (!(currentPrice > 0.0F)) {
                        break;
                    }
                    priceList.add(AppUtil.formatDecimal(currentPrice, "0.000"));
                }
                selectedPriceIndex = startIndex;
                return;
            } catch (Exception e) {}
        }
    }

    /**
     * Switches side: 0 is buy, 1 is sell, and anything else does nothing. The order price is
     * seeded from the shown bid or ask text, or from the shown last price when the quote's bid or
     * ask field parses to 0, and is cleared when no quote is loaded. The ladder is rebuilt because
     * it is centred on the side's price.
     */
    private void selectSide(int side) {
        switch (side) {
            case 0:
                buySwitch.setChecked(true);
                sellSwitch.setChecked(false);
                if (stockInfo != null && stockInfo.getLowPrice() != null) {
                    if (AppUtil.parseAbbreviatedNumber(stockInfo.getLowPrice()) == 0.0F) {
                        AppUtil.parseAbbreviatedNumber(stockInfo.getPrice());
                        tradingPriceView.setText(lastPriceView.getText());
                    } else {
                        tradingPriceView.setText(bidPriceView.getText());
                    }
                } else {
                    tradingPriceView.setText("");
                }
                populatePriceLadder();
                break;
            case 1:
                buySwitch.setChecked(false);
                sellSwitch.setChecked(true);
                if (stockInfo != null && stockInfo.getHighPrice() != null) {
                    if (AppUtil.parseAbbreviatedNumber(stockInfo.getHighPrice()) == 0.0F) {
                        AppUtil.parseAbbreviatedNumber(stockInfo.getPrice());
                        tradingPriceView.setText(lastPriceView.getText());
                    } else {
                        tradingPriceView.setText(askPriceView.getText());
                    }
                } else {
                    tradingPriceView.setText("");
                }
                populatePriceLadder();
                break;
            default:
                break;
        }
    }

    /**
     * Colours the other-market last price and change. A positive change uses the green-red table
     * and a negative one the red-green table, both indexed by theme and the user's up/down colour
     * choice. Zero, or a NaN that fails both tests, uses the theme foreground.
     */
    private void updatePriceColors(StockQuote2 quote) {
        float change = AppUtil.parseFloatSafe(quote.getChangeText());
        TextView priceView = (TextView) findViewById(R.id.text_view_last_price_other);
        TextView changeView = (TextView) findViewById(R.id.text_view_rise_drop_other);
        if (change > 0.0F) {
            priceView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
            changeView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
        } else if (change < 0.0F) {
            priceView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
            changeView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
        } else {
            priceView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
            changeView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
        }
    }

    /**
     * Linear search of the configured market codes. A code that is not found yields 0, not -1, so
     * callers index the tables without a check; a null code throws from equals.
     */
    private static int indexOfMarket(String market) {
        int i;
        for (i = 0; i < TradingConfig.marketCodes.length; i++) {
            if (market.equals(TradingConfig.marketCodes[i])) {
                return i;
            }
        }
        i = 0;
        return i;
    }

    /**
     * Shows one market's layout. It first empties the price and quantity lists, so choices built
     * for the previous market cannot be picked until a new quote rebuilds them. Hong Kong shows
     * the main panels; other markets blank the secondary views and show their panels along with
     * the cover view.
     */
    private void applyMarket(int index) {
        buyQtyList.clear();
        sellQtyList.clear();
        priceList.clear();
        ChartSettings chartSettings = ((MWinner) getApplication()).getChartSettings();
        marketView.setText(TradingConfig.marketNameIds[index]);
        if (TradingConfig.marketCodes[index].equals("HKEX")) {
            findViewById(R.id.layout_trading_type).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_type_other).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_price).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_price_other).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_qty).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_qty_other).setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            findViewById(R.id.text_view_name_other).setVisibility(View.GONE);
            findViewById(R.id.layout_market_hk_info).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_market_other_info).setVisibility(View.GONE);
            // performClick runs refreshQuote(false) right away, while symbolInputView still holds
            // the previous text. That text is cleared further down and refilled when the quote
            // reply arrives.
            refreshButton.performClick();
            // Hong Kong shows the snapshot section only when chart settings select index 1; SHA
            // needs a positive point size and SZA a positive max-points value.
            if (chartSettings != null && chartSettings.getSelectedIndex() == 1) {
                findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
            }
        } else {
            ((TextView) findViewById(R.id.text_view_name_other)).setText("");
            ((EditText) findViewById(R.id.layout_input_other)).setText("");
            ((TextView) findViewById(R.id.text_view_last_price_other)).setText("");
            ((TextView) findViewById(R.id.text_view_rise_drop_other)).setText("");
            ((TextView) findViewById(R.id.text_view_bid_price_other)).setText("");
            ((TextView) findViewById(R.id.text_view_ask_price_other)).setText("");
            ((TextView) findViewById(R.id.text_view_update_method_other)).setText("");
            ((TextView) findViewById(R.id.text_view_update_time_other)).setText("");
            ((TextView) findViewById(R.id.text_view_trading_price_other)).setText("");
            ((TextView) findViewById(R.id.text_view_trading_qty_other)).setText("");
            findViewById(R.id.layout_trading_type).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_type_other).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_price).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_price_other).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trading_qty).setVisibility(View.GONE);
            findViewById(R.id.layout_trading_qty_other).setVisibility(View.VISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_name_other).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_market_hk_info).setVisibility(View.GONE);
            findViewById(R.id.layout_market_other_info).setVisibility(View.VISIBLE);
            findViewById(R.id.quote_other_cover).setVisibility(View.VISIBLE);
            if (isShaMarket()) {
                if (chartSettings != null && chartSettings.getPointSize() > 0) {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
                }
            } else if (isSzaMarket()) {
                if (chartSettings != null && chartSettings.getMaxPoints() > 0) {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.GONE);
            }
        }
        // HKEX, SHA, SH and SZA use the tap-to-open symbol field, which is cleared here; every
        // other code types into layout_input_other instead.
        if (!TradingConfig.marketCodes[index].equals("HKEX") && !TradingConfig.marketCodes[index].equals("SHA")
                && !TradingConfig.marketCodes[index].equals("SH") && !TradingConfig.marketCodes[index].equals("SZA")) {
            findViewById(R.id.layout_input).setVisibility(View.GONE);
            findViewById(R.id.layout_input_other).setVisibility(View.VISIBLE);
        } else {
            symbolInputView.setText("");
            findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_input_other).setVisibility(View.GONE);
        }
    }

    /**
     * Same fallback as indexOfMarket: an unknown type code maps to row 0.
     */
    private int indexOfTradingType(String type) {
        int i;
        for (i = 0; i < typeCodes.length; i++) {
            if (type.equals(typeCodes[i])) {
                return i;
            }
        }
        i = 0;
        return i;
    }

    /**
     * Applies a picked quantity row to tradingQtyView and remembers it for the current side. A
     * negative index, left by a typed quantity, is ignored. The adapter text is copied only when
     * the list holds more than the "0" placeholder.
     */
    private void selectQuantity(int index) {
        if (index >= 0) {
            if (buySwitch.isChecked()) {
                selectedBuyQtyIndex = index;
                if (buyQtyAdapter.getCount() > 1) {
                    tradingQtyView.setText((CharSequence) buyQtyAdapter.getItem(index));
                }
            } else {
                selectedSellQtyIndex = index;
                if (symbolLocked && selectedSellQtyIndex == 0) {
                    // "All" sells the whole holding of the current stock
                    int i = 0;
                    long amount;
                    while (true) {
                        if (i >= positionList.size()) {
                            amount = 0L;
                            break;
                        }
                        TradeQuote position = (TradeQuote) positionList.get(i);
                        try {
                            // Codes are compared as integers, so "00005" and "5" match; an entry
                            // that does not parse is skipped by the catch. When nothing matches,
                            // the row shows 0.
                            if (Integer.parseInt(stockInfo.getStockCode()) == Integer.parseInt(position.getName())) {
                                amount = position.getAmount();
                                break;
                            }
                        } catch (Exception e) {}
                        i++;
                    }
                    tradingQtyView.setText(ConstantsHolder.integerFormat.format(amount));
                    return;
                }
                if (sellQtyAdapter.getCount() > 1) {
                    tradingQtyView.setText((CharSequence) sellQtyAdapter.getItem(index));
                }
            }
        }
    }

    /**
     * Same steps as selectQuantity, but it writes to otherQtyView, the quantity view of the
     * non-Hong Kong layouts.
     */
    private void selectOtherQuantity(int index) {
        if (index >= 0) {
            if (buySwitch.isChecked()) {
                selectedBuyQtyIndex = index;
                if (buyQtyAdapter.getCount() > 1) {
                    otherQtyView.setText((CharSequence) buyQtyAdapter.getItem(index));
                }
            } else {
                selectedSellQtyIndex = index;
                if (symbolLocked && selectedSellQtyIndex == 0) {
                    int i = 0;
                    long amount;
                    while (true) {
                        if (i >= positionList.size()) {
                            amount = 0L;
                            break;
                        }
                        TradeQuote position = (TradeQuote) positionList.get(i);
                        try {
                            if (Integer.parseInt(stockInfo.getStockCode()) == Integer.parseInt(position.getName())) {
                                amount = position.getAmount();
                                break;
                            }
                        } catch (Exception e) {}
                        i++;
                    }
                    otherQtyView.setText(ConstantsHolder.integerFormat.format(amount));
                    return;
                }
                if (sellQtyAdapter.getCount() > 1) {
                    otherQtyView.setText((CharSequence) sellQtyAdapter.getItem(index));
                }
            }
        }
    }

    /**
     * Sends a symbol lookup ("57") only while a quota is open: point size or max points above 0,
     * with the meter text not "0". Without one, it just shows the symbol. The symbol is cut at its
     * first ".", so "600000.SH" is sent as "600000". SZA uses getEtfListUrl and the others
     * getIndexConstituentUrl; the reply comes back through loadItems and onDataReceived.
     */
    private void lookupSymbol(String symbol) {
        MWinner application = (MWinner) getApplication();
        boolean shaQuota = ((MWinner) getApplication()).getChartSettings().getPointSize() > 0
                && !quoteMeterView.getText().equals("0");
        boolean szaQuota = ((MWinner) getApplication()).getChartSettings().getMaxPoints() > 0
                && !quoteMeterView.getText().equals("0");
        if (!shaQuota && !szaQuota) {
            symbolInputView.setText(symbol);
        } else {
            if (symbol.contains(".")) {
                symbol = TokenizerFactory.create(symbol, ".").nextToken();
            }
            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            requestTask.execute(new String[]{"57",
                    isSzaMarket() ? ApiUrls.getEtfListUrl(application, settings.getLanguage(), symbol)
                    : ApiUrls.getIndexConstituentUrl(application, settings.getLanguage(), symbol)});
        }
    }

    /**
     * Builds the Hong Kong quantity lists as 50 multiples of the lot read from the quote's
     * maturity field; for example, lot 500 gives 500 to 25000. The lot is parsed before the lists
     * are cleared, so a value that is not a number leaves the previous lists in place. The "All"
     * row and the preset match work as in populateQuantityOptions.
     */
    private void populateLotQuantityOptions() {
        int i = 0;
        if (stockInfo != null) {
            try {
                int lotSize = Integer.parseInt(stockInfo.getMaturity());
                buyQtyList.clear();
                sellQtyList.clear();
                selectedBuyQtyIndex = 0;
                selectedSellQtyIndex = 0;
                if (symbolLocked) {
                    sellQtyList.add(0, getString(R.string.enterprise_all));
                    selectedSellQtyIndex++;
                }
                for (; i < 50; i++) {
                    buyQtyList.add(ConstantsHolder.integerFormat.format((i + 1) * lotSize));
                    sellQtyList.add(ConstantsHolder.integerFormat.format((i + 1) * lotSize));
                    if (presetQuantity == (i + 1) * lotSize) {
                        presetQuantity = -1L;
                        selectedBuyQtyIndex += i;
                        selectedSellQtyIndex += i;
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Builds the Hong Kong price ladder from stockInfo in the same shape as populatePriceOptions,
     * but each step comes from tickSize. The downward walk asks for the step at the running price
     * and stops on a step that is not positive or a price at or under 0. Example with the fixed
     * 0.05 step and base 5.000: 2.500 to 4.950, then 5.000 at index 50, then 5.050 to 7.500.
     */
    private void populatePriceLadder() {
        if (stockInfo != null) {
            try {
                float price;
                if (buySwitch.isChecked()) {
                    price = AppUtil.parseAbbreviatedNumber(stockInfo.getLowPrice());
                } else {
                    price = AppUtil.parseAbbreviatedNumber(stockInfo.getHighPrice());
                }
                if (price == 0.0F) {
                    price = AppUtil.parseAbbreviatedNumber(stockInfo.getPrice());
                }
                priceList.clear();
                int remaining;
                for (remaining = 50; remaining > 0; remaining--) {
                    float tick = tickSize(stockInfo.getStockCode(), price, true);
                    if (!(tick > 0.0F)) {
                        break;
                    }
                    price -= tick;
                    if (!(price > 0.0F)) {
                        break;
                    }
                    priceList.add(0, AppUtil.formatDecimal(price, "0.000"));
                }
                int startIndex = 50 - remaining;
                float currentPrice;
                if (buySwitch.isChecked()) {
                    currentPrice = AppUtil.parseAbbreviatedNumber(stockInfo.getLowPrice());
                } else {
                    currentPrice = AppUtil.parseAbbreviatedNumber(stockInfo.getHighPrice());
                }
                if (currentPrice == 0.0F) {
                    currentPrice = AppUtil.parseAbbreviatedNumber(stockInfo.getPrice());
                }
                priceList.add(AppUtil.formatDecimal(currentPrice, "0.000"));
                for (int i = startIndex; i < 100; i++) {
                    // Each upward step starts from the 3-decimal text of the previous price, and
                    // its tick is taken at that rounded price with roundUp.
                    float roundedPrice = Float.parseFloat(AppUtil.formatDecimal(currentPrice, "0.000"));
                    currentPrice = roundedPrice + tickSize(stockInfo.getStockCode(), roundedPrice, false);
                    if (!(currentPrice > 0.0F)) {
                        break;
                    }
                    priceList.add(AppUtil.formatDecimal(currentPrice, "0.000"));
                }
                selectedPriceIndex = startIndex;
                return;
            } catch (Exception e) {}
        }
    }

    // Sends the confirmed order
    private void sendOrder() {
        // Sends request 501 through orderCallback from the snapshot fields stored at the last
        // confirm tap, not from the views. The market, side, order-type and price keys are filled
        // the same way as in the two 519 builders in the onClick methods.
        ChartSettings chartSettings = ((MWinner) getApplication()).getChartSettings();
        TradeRequest tradeRequest = EnterpriseBaseActivity.getTradeClient().createRequest(orderCallback);
        tradeRequest.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
        tradeRequest.setProperty(0, super.getAccountName());
        tradeRequest.setProperty(1, super.getAccountCode());
        if (isHongKongMarket()) {
            tradeRequest.setProperty(28, "HK");
            tradeRequest.setProperty(3, "HKEx");
        } else {
            tradeRequest.setProperty(28, client.getCode());
            if ("US".equalsIgnoreCase(client.getCode())) {
                tradeRequest.setProperty(3, "NYSE");
            }
        }
        if (buySwitch.isChecked()) {
            tradeRequest.setProperty(150, "B");
        } else {
            tradeRequest.setProperty(150, "S");
        }
        // Hong Kong sends the order-type code saved by the spinner; other markets always send "L".
        if (isHongKongMarket()) {
            tradeRequest.setProperty(152, client.getName());
        } else {
            tradeRequest.setProperty(152, "L");
        }
        tradeRequest.setProperty(151, orderSymbol);
        // An unclickable price row means order type "O", whose price goes out as "0".
        if (findViewById(R.id.layout_trading_price).isClickable()) {
            tradeRequest.setProperty(101, orderPrice);
        } else {
            tradeRequest.setProperty(101, "0");
        }
        tradeRequest.setProperty(102, orderQuantity);
        tradeRequest.setProperty(154, "");
        tradeRequest.setProperty(153, "");
        // A verified account sends the password still held in passwordEditText from the dialog
        // answered before the 519 request. Otherwise the account code goes in this key, as in the
        // unverified 519 request.
        if (super.isAccountVerified()) {
            tradeRequest.setProperty(155, passwordEditText.getText().toString());
        } else {
            tradeRequest.setProperty(155, super.getAccountCode());
        }
        tradeRequest.setProperty(54, super.getAccountType());
        tradeRequest.setProperty(21, "");
        tradeRequest.setProperty(22, AppUtil.getLocalIpAddress());
        tradeRequest.setProperty(25, super.onConnected());
        tradeRequest.setProperty(20, "MB");
        tradeRequest.setProperty(57, chartSettings.getFillColor());
        super.sendSingleRequest((short) 501, tradeRequest);
    }

    /**
     * Requests the quote for the first code in the latest-search history. An empty history is
     * seeded with code 1, which is also broadcast and saved. Any running request is cancelled so
     * only the newest reply lands. Real-time users get the detail reply "26", others the quote
     * reply "0"; onDataReceived handles both the same way.
     */
    final void requestQuote() {
        Integer code = 1;
        if (settings.getLatestSearch().size() > 0) {
            code = (Integer) settings.getLatestSearch().get(0);
        } else {
            settings.addLatestSearch(code.intValue());
            AppUtil.broadcastLatestCode(this, "" + code);
            AppPreferences.saveLatestSearch(this, settings);
        }
        if (requestTask != null) {
            requestTask.cancel();
        }
        MWinner application = (MWinner) getApplication();
        requestTask = new ServerRequestTask(this);
        if (application.isRealTime()) {
            requestTask.execute(new String[]{"26", ApiUrls.getStockDetailUrl(application, "" + code, settings.getLanguage())});
        } else {
            requestTask.execute(new String[]{"0", ApiUrls.getStockQuoteUrl(application, "" + code, settings.getLanguage())});
        }
    }

    /**
     * With no configured markets the screen is Hong Kong only, so this returns true. Otherwise the
     * current code must map to HKEX, and an unknown code maps to the first market.
     */
    final boolean isHongKongMarket() {
        return TradingConfig.marketNameIds.length == 0
                || TradingConfig.marketCodes[indexOfMarket(client.getCode())].equals("HKEX");
    }

    /**
     * These tests compare name resources rather than codes, so two codes sharing a name resource
     * read as the same market.
     */
    private boolean isUsMarket() {
        return TradingConfig.marketNameIds.length != 0
                && TradingConfig.marketNameIds[indexOfMarket(client.getCode())] == R.string.enterprise_trading_market_us;
    }

    private boolean isShaMarket() {
        return TradingConfig.marketNameIds.length != 0
                && TradingConfig.marketNameIds[indexOfMarket(client.getCode())] == R.string.enterprise_trading_market_sha;
    }

    private boolean isShMarket() {
        return TradingConfig.marketNameIds.length != 0
                && TradingConfig.marketNameIds[indexOfMarket(client.getCode())] == R.string.enterprise_trading_market_sh;
    }

    private boolean isSzaMarket() {
        return TradingConfig.marketNameIds.length != 0
                && TradingConfig.marketNameIds[indexOfMarket(client.getCode())] == R.string.enterprise_trading_market_sza;
    }

    /**
     * Parses the three reply types this screen adds and hands every other type to the base class.
     * "56" and "57" read separator-delimited records and work out the change figures here; "50"
     * reads a "#" header and ";" fields that carry the change. Each returns a list of at most one
     * StockQuote2, and an empty list makes onDataReceived show the incorrect-code toast.
     */
    @Override
    public final List loadItems(String type, String data) {
        float percent = 0.0F;
        List list;
        if (type.equals("56")) {
            list = new Vector<>();
            // Keeps the first file, group and record, then splits that record into unit fields
            // read below in fixed order; a reply with no fields yields an empty list.
            CountingTokenizer fields = TokenizerFactory.create(TokenizerFactory.create(TokenizerFactory.create(TokenizerFactory.create(data,
                    String.valueOf(fileSeparator)).nextToken(), String.valueOf(groupSeparator)).nextToken(),
                    String.valueOf(recordSeparator)).nextToken(), String.valueOf(unitSeparator));
            if (fields.hasNext()) {
                StockQuote2 quote = new StockQuote2();
                // Marked "R", which onDataReceived reads as real-time when it shows "56" and "50"
                // quotes.
                quote.setMarketCode("R");
                quote.setSellerBroker(fields.nextToken());
                quote.setStockCode(fields.nextToken());
                quote.setSymbol(fields.nextToken());
                quote.setLastTradeTime(fields.nextToken());
                quote.setBuyerBroker(fields.nextToken());
                quote.setGearingRatio(fields.nextToken());
                quote.setLotSize(fields.nextToken());
                quote.setBuyVolume(fields.nextToken());
                quote.setSellVolume(fields.nextToken());
                quote.setTotalVolume(fields.nextToken());
                quote.setOpenInterest(fields.nextToken());
                quote.setTurnover(fields.nextToken());
                quote.setOpenInterest(fields.nextToken());
                quote.setImpliedVolatility(fields.nextToken());
                quote.setStockName(fields.nextToken());
                quote.setPreviousClose(fields.nextToken());
                quote.setPrice(fields.nextToken());
                quote.setOpenPrice(fields.nextToken());
                quote.setBidPrice(fields.nextToken());
                quote.setAskPrice(fields.nextToken());
                quote.setVolume(fields.nextToken());
                quote.setLowPrice(fields.nextToken());
                quote.setHighPrice(fields.nextToken());
                // The change is the last price minus the previous close, and its percentage is
                // taken against the previous close; for example, 10.5 and 10.0 give 0.5 and 5. A
                // field that does not parse leaves the value at 0. Only a positive change gets the
                // "+" sign.
                float change = 0.0F;
                try {
                    change = Float.parseFloat(quote.getPrice()) - Float.parseFloat(quote.getPreviousClose());
                } catch (Exception e) {}
                if (change > 0.0F) {
                    quote.setChangeSign("+");
                } else {
                    quote.setChangeSign("");
                }
                float changePercent = 0.0F;
                try {
                    changePercent = change / Float.parseFloat(quote.getPreviousClose()) * 100.0F;
                } catch (Exception e) {}
                quote.setChangeText(AppUtil.formatDecimal(change, -1));
                quote.setChangePercentText(AppUtil.formatDecimal(changePercent, -1));
                quote.setPriceChange(change);
                float ratio = 0.0F;
                // Price divided by lot size fills the outstanding-units field, and gearing divided
                // by price, times 100, fills leverage; each stays 0 when a field does not parse.
                try {
                    ratio = Float.parseFloat(quote.getPrice()) / Float.parseFloat(quote.getLotSize());
                } catch (Exception e) {}
                quote.setOutstandingUnits(AppUtil.formatDecimal(ratio, -1));
                try {
                    percent = 100.0F * (Float.parseFloat(quote.getGearingRatio()) / Float.parseFloat(quote.getPrice()));
                } catch (Exception e) {}
                quote.setLeverage(AppUtil.formatDecimal(percent, -1));
                quote.setInstrumentType("US");
                list.add(quote);
            }
        } else if (type.equals("50")) {
            list = new Vector<>();
            // "1" is the not-found reply and leaves the list empty.
            if (!data.equals("1")) {
                StockQuote2 quote = new StockQuote2();
                quote.setInstrumentType("US");
                // The header before "#" is the market code; the rest is ";"-separated fields in
                // fixed order, and bare nextToken calls step over fields this screen does not
                // keep.
                CountingTokenizer tokenizer = TokenizerFactory.create(data, "#");
                quote.setMarketCode(tokenizer.nextToken());
                CountingTokenizer fields = TokenizerFactory.create(tokenizer.nextToken(), ";");
                quote.setStockName(fields.nextToken());
                fields.nextToken();
                String code = fields.nextToken();
                // Only the part before the first "." is kept as the stock code.
                quote.setStockCode(code.substring(0, code.indexOf(".")));
                quote.setSymbol(fields.nextToken());
                quote.setPrice(fields.nextToken());
                quote.setChangeText(fields.nextToken());
                quote.setChangePercentText(fields.nextToken());
                quote.setAskPrice(fields.nextToken());
                quote.setBidPrice(fields.nextToken());
                quote.setMaturity(fields.nextToken());
                quote.setLowPrice(fields.nextToken());
                quote.setHighPrice(fields.nextToken());
                quote.setOpenPrice(fields.nextToken());
                quote.setPreviousClose(fields.nextToken());
                quote.setOpenInterest(fields.nextToken());
                quote.setTurnover(fields.nextToken());
                quote.setVolume(fields.nextToken());
                fields.nextToken();
                fields.nextToken();
                quote.setLotSize(fields.nextToken());
                quote.setOutstandingUnits(fields.nextToken());
                quote.setLeverage(fields.nextToken());
                quote.setGearingRatio(fields.nextToken());
                quote.setBuyerBroker(fields.nextToken());
                fields.nextToken();
                fields.nextToken();
                fields.nextToken();
                fields.nextToken();
                fields.nextToken();
                quote.setSellVolume(fields.nextToken());
                quote.setBuyVolume(fields.nextToken());
                quote.setOpenInterest(fields.nextToken());
                quote.setTotalVolume(fields.nextToken());
                // This reply already carries its change text, so only the "+" sign is derived, for
                // a change above 0.
                try {
                    if (Float.parseFloat(quote.getChangeText()) > 0.0F) {
                        quote.setChangeSign("+");
                    }
                } catch (Exception e) {}
                list.add(quote);
            }
        } else if (type.equals("57")) {
            list = new Vector<>();
            if (data != null && !data.equals("")) {
                StockQuote2 quote = new StockQuote2();
                // Header fields before "#": a status code stored as the issuer name
                // (onDataReceived accepts "100" and "202"), a refresh interval that becomes 0 when
                // it is not an integer, and the payload.
                CountingTokenizer tokenizer = TokenizerFactory.create(data, "#");
                quote.setIssuerName(tokenizer.nextToken());
                String interval = tokenizer.nextToken();
                try {
                    quote.setRefreshInterval(Integer.parseInt(interval));
                } catch (Exception e) {
                    quote.setRefreshInterval(0);
                }
                String payload = tokenizer.nextToken();
                // A blank payload still returns the header-only quote, so the status and meter
                // reach onDataReceived; with no stock code, that reply then shows the
                // incorrect-code toast.
                if (payload.trim().equals("")) {
                    list.add(quote);
                } else {
                    CountingTokenizer parts = TokenizerFactory.create(payload, "|");
                    quote.setUnderlyingCode(parts.nextToken());
                    // The second "|" part is Base64 text.
                    byte[] bytes = Base64.decode(parts.nextToken(), Base64.DEFAULT);
                    String decoded;
                    try {
                        decoded = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        decoded = "";
                    }
                    CountingTokenizer fields = TokenizerFactory.create(TokenizerFactory.create(TokenizerFactory.create(TokenizerFactory.create(decoded,
                            String.valueOf(fileSeparator)).nextToken(), String.valueOf(groupSeparator)).nextToken(),
                            String.valueOf(recordSeparator)).nextToken(), String.valueOf(unitSeparator));
                    // The fields are read inside a try, so if reading fails part way, the fields
                    // read so far are kept and the quote is still added.
                    if (fields.hasNext()) {
                        quote.setSellerBroker(fields.nextToken());
                        try {
                            quote.setStockCode(fields.nextToken());
                            quote.setSymbol(fields.nextToken());
                            quote.setLastTradeTime(fields.nextToken());
                            quote.setMaturity(fields.nextToken());
                            quote.setTradeVolume(fields.nextToken());
                            quote.setWarrantCode(fields.nextToken());
                            quote.setGamma(fields.nextToken());
                            quote.setStrikePrice(fields.nextToken());
                            quote.setTotalShares(fields.nextToken());
                            quote.setLotSize(fields.nextToken());
                            quote.setNominalPrice(fields.nextToken());
                            quote.setTheta(fields.nextToken());
                            quote.setVega(fields.nextToken());
                            quote.setRho(fields.nextToken());
                            fields.nextToken();
                            fields.nextToken();
                            quote.setExerciseDate(fields.nextToken());
                            quote.setTurnover(fields.nextToken());
                            quote.setOpenInterest(fields.nextToken());
                            fields.nextToken();
                            quote.setIntrinsicValue(fields.nextToken());
                            quote.setStockName(fields.nextToken());
                            quote.setPreviousClose(fields.nextToken());
                            quote.setPrice(fields.nextToken());
                            quote.setOpenPrice(fields.nextToken());
                            quote.setBidPrice(fields.nextToken());
                            quote.setAskPrice(fields.nextToken());
                            quote.setAmount(fields.nextToken());
                            quote.setVolume(fields.nextToken());
                            quote.setVolumeRatio(fields.nextToken());
                            quote.setTurnoverRate(fields.nextToken());
                            quote.setTimeValue(fields.nextToken());
                            quote.setBidAskSpread(fields.nextToken());
                            fields.nextToken();
                            fields.nextToken();
                            fields.nextToken();
                            fields.nextToken();
                            fields.nextToken();
                            fields.nextToken();
                            fields.nextToken();
                            quote.setExpiryText(fields.nextToken());
                            // Five levels of bid and ask depth, each as price/volume pairs
                            String[] bidPrices = new String[5];
                            String[] bidVolumes = new String[5];
                            String[] askPrices = new String[5];
                            String[] askVolumes = new String[5];
                            bidPrices[0] = fields.nextToken();
                            bidVolumes[0] = fields.nextToken();
                            bidPrices[1] = fields.nextToken();
                            bidVolumes[1] = fields.nextToken();
                            bidPrices[2] = fields.nextToken();
                            bidVolumes[2] = fields.nextToken();
                            bidPrices[3] = fields.nextToken();
                            bidVolumes[3] = fields.nextToken();
                            bidPrices[4] = fields.nextToken();
                            bidVolumes[4] = fields.nextToken();
                            askPrices[0] = fields.nextToken();
                            askVolumes[0] = fields.nextToken();
                            askPrices[1] = fields.nextToken();
                            askVolumes[1] = fields.nextToken();
                            askPrices[2] = fields.nextToken();
                            askVolumes[2] = fields.nextToken();
                            askPrices[3] = fields.nextToken();
                            askVolumes[3] = fields.nextToken();
                            askPrices[4] = fields.nextToken();
                            askVolumes[4] = fields.nextToken();
                            // The best bid and ask prices go into the low and high fields, which
                            // the display and ladder code read as the buy and sell base prices.
                            quote.setLowPrice(bidPrices[0]);
                            quote.setHighPrice(askPrices[0]);
                            quote.setBidQuotes(bidPrices);
                            quote.setAskQuotes(bidVolumes);
                            quote.setTradeRecords(askPrices);
                            quote.setBrokerQueue(askVolumes);
                            // The change and percentage are worked out as for "56"; this branch
                            // reuses the method-level percent variable.
                            float change = 0.0F;
                            try {
                                change = Float.parseFloat(quote.getPrice()) - Float.parseFloat(quote.getPreviousClose());
                            } catch (Exception e) {}
                            if (change > 0.0F) {
                                quote.setChangeSign("+");
                            } else {
                                quote.setChangeSign("");
                            }
                            try {
                                percent = change / Float.parseFloat(quote.getPreviousClose()) * 100.0F;
                            } catch (Exception e) {}
                            quote.setChangeText(AppUtil.formatDecimal(change, -1));
                            quote.setChangePercentText(AppUtil.formatDecimal(percent, -1));
                            quote.setPriceChange(change);
                        } catch (Exception e) {}
                        list.add(quote);
                    }
                }
            }
        } else {
            list = super.loadItems(type, data);
        }
        return list;
    }

    /**
     * Shows a parsed reply. "57" fills the other-market panel from a lookup, and "58" only updates
     * the update label and meter. "26" and "0" load the Hong Kong quote into stockInfo and rebuild
     * its lists, while "56" and "50" fill the other-market panel for US instruments. An empty
     * "57", "56", "50", "26" or "0" reply shows the incorrect-code toast; other types are ignored.
     */
    @Override
    public final void onDataReceived(String type, List list) {
        boolean realTime = true;
        if (!type.equals("56") && !type.equals("50")) {
            if (type.equals("57")) {
                if (list.size() == 0) {
                    Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
                } else {
                    StockQuote2 quote = (StockQuote2) list.get(0);
                    String status = quote.getIssuerName();
                    // Status "202" clears the login state but still goes on to show the quote; any
                    // status other than "100" or "202" shows the toast and stops.
                    if (status.equals("202")) {
                        super.clearLoginState();
                    } else if (!status.equals("100")) {
                        Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (quoteMeterView != null) {
                        // The meter shows the reply's refresh interval; lookupSymbol reads it back
                        // and sends no lookup while it shows "0".
                        quoteMeterView.setText("" + quote.getRefreshInterval());
                    }
                    // A quote without a stock code is treated as not found.
                    if (quote.getStockCode() != null && !quote.getStockCode().trim().equals("")) {
                        ((TextView) findViewById(R.id.text_view_name_other))
                                .setText(AppUtil.unescapeHtml(quote.getSymbol()));
                        // A code containing "." is shown only up to the dot.
                        if (quote.getStockCode().contains(".")) {
                            CountingTokenizer tokenizer = TokenizerFactory.create(quote.getStockCode(), ".");
                            symbolInputView.setText(tokenizer.nextToken());
                        } else {
                            symbolInputView.setText(quote.getStockCode());
                        }
                        ((TextView) findViewById(R.id.text_view_last_price_other))
                                .setText(AppUtil.formatDecimal(AppUtil.parseFloatSafe(quote.getPrice()).floatValue(), -1));
                        ((TextView) findViewById(R.id.text_view_rise_drop_other))
                                .setText(quote.getChangeSign() + quote.getChangeText() + "(" + quote.getChangePercentText() + "%)");
                        updatePriceColors(quote);
                        TextView bidView = (TextView) findViewById(R.id.text_view_bid_price_other);
                        // The bid and ask views fall back to the last price when their field is 0
                        // or NaN.
                        float bidPrice = AppUtil.parseFloatSafe(quote.getLowPrice());
                        if (!Float.isNaN(bidPrice) && bidPrice != 0.0F) {
                            bidView.setText(AppUtil.formatDecimal(bidPrice, -1));
                        } else {
                            bidView.setText(AppUtil.formatDecimal(AppUtil.parseFloatSafe(quote.getPrice()).floatValue(), -1));
                        }
                        TextView askView = (TextView) findViewById(R.id.text_view_ask_price_other);
                        float askPrice = AppUtil.parseFloatSafe(quote.getHighPrice());
                        if (!Float.isNaN(askPrice) && askPrice != 0.0F) {
                            askView.setText(AppUtil.formatDecimal(askPrice, -1));
                        } else {
                            askView.setText(AppUtil.formatDecimal(AppUtil.parseFloatSafe(quote.getPrice()).floatValue(), -1));
                        }
                        ((TextView) findViewById(R.id.text_view_update_method_other))
                                .setText(R.string.real_time_by_request);
                        findViewById(R.id.text_view_bid_delay_other).setVisibility(View.INVISIBLE);
                        findViewById(R.id.text_view_ask_delay_other).setVisibility(View.INVISIBLE);
                        ((TextView) findViewById(R.id.text_view_update_time_other))
                                .setText(getString(R.string.enterprise_trading_updated) + ": " + quote.getStockName());
                        TextView priceView = (TextView) findViewById(R.id.text_view_trading_price_other);
                        // The order price starts at the side's base price and falls back to the
                        // last price when that is 0 or cannot be parsed.
                        if (buySwitch.isChecked()) {
                            priceView.setText(quote.getLowPrice());
                            try {
                                if (AppUtil.parseAbbreviatedNumber(quote.getLowPrice()) == 0.0F) {
                                    priceView.setText(quote.getPrice());
                                }
                            } catch (Exception e) {
                                priceView.setText(quote.getPrice());
                            }
                        } else {
                            priceView.setText(quote.getHighPrice());
                            try {
                                if (AppUtil.parseAbbreviatedNumber(quote.getHighPrice()) == 0.0F) {
                                    priceView.setText(quote.getPrice());
                                }
                            } catch (Exception e) {
                                priceView.setText(quote.getPrice());
                            }
                        }
                        // The lists are rebuilt for the new quote and row 0 is applied to
                        // otherQtyView; with "All" at row 0 on the sell side, this shows the
                        // holding.
                        populatePriceOptions(quote);
                        populateQuantityOptions(quote);
                        selectOtherQuantity(0);
                        // An expiry field of "Y" builds a suspension notice into alertDialog.
                        if (quote.getExpiryText().equalsIgnoreCase("Y")) {
                            alertDialog = AppUtil.buildDialog(this, getString(R.string.suspension),
                                    getString(R.string.confirm), (DialogInterface.OnClickListener) null);
                        }
                    } else {
                        Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!type.equals("26") && !type.equals("0")) {
                if (type.equals("58") && list != null && list.size() > 0) {
                    StockQuote2 quote = (StockQuote2) list.get(0);
                    ChartSettings chartSettings = ((MWinner) super.getApplication()).getChartSettings();
                    // For snapshot users only: a market code ending in "R" means real-time by
                    // request and hides the delay markers; anything else shows the 15-minute delay
                    // label and the markers.
                    if (chartSettings != null && chartSettings.getSelectedIndex() == 1) {
                        if (quote.getMarketCode() != null) {
                            if (quote.getMarketCode().endsWith("R")) {
                                updateMethodView.setText(R.string.real_time_by_request);
                                findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                                findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                            } else {
                                updateMethodView.setText(R.string.delay_15_mins);
                                findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
                                findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
                            }
                        }
                        if (quoteMeterView != null) {
                            quoteMeterView.setText("" + quote.getRefreshInterval());
                        }
                    }
                }
            } else if (list != null && list.size() > 0) {
                StockQuote2 quote = (StockQuote2) list.get(0);
                // "-1" is the not-found reply and "-202" clears the login state; neither replaces
                // stockInfo.
                if (quote.getStockCode().equals("-1")) {
                    Toast.makeText((MWinner) super.getApplication(), R.string.incorrect_code, Toast.LENGTH_LONG)
                            .show();
                } else if (quote.getStockCode().equals("-202")) {
                    super.clearLoginState();
                } else {
                    this.stockInfo = quote;
                    // The accepted code is recorded in the latest-search history, which
                    // requestQuote reads from its first entry, then broadcast and saved.
                    settings.addLatestSearch(Integer.parseInt(this.stockInfo.getStockCode()));
                    AppUtil.broadcastLatestCode(this, this.stockInfo.getStockCode());
                    AppPreferences.saveLatestSearch(this, settings);
                    ChartSettings chartSettings = ((MWinner) super.getApplication()).getChartSettings();
                    if (chartSettings != null && chartSettings.getSelectedIndex() == 1) {
                        if (quote.getMarketCode() != null) {
                            if (quote.getMarketCode().endsWith("R")) {
                                updateMethodView.setText(R.string.real_time_by_request);
                                findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                                findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                            } else {
                                updateMethodView.setText(R.string.delay_15_mins);
                                findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
                                findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
                            }
                        }
                        if (quoteMeterView != null) {
                            quoteMeterView.setText("" + this.stockInfo.getRefreshInterval());
                        }
                    }
                    nameView.setText(this.stockInfo.getSymbol());
                    symbolInputView.setText(AppUtil.formatDecimal(this.stockInfo.getStockCode(), "00000"));
                    lastPriceView.setText(this.stockInfo.getPrice());
                    String changePercent = this.stockInfo.getChangePercentText();
                    // An empty percentage shows "N/A"; the change sign is placed before both the
                    // change and the percentage.
                    String percentText = changePercent.equals("") ? "N/A" : changePercent + "%";
                    riseDropView.setText(this.stockInfo.getChangeSign() + this.stockInfo.getChangeText() + "("
                            + this.stockInfo.getChangeSign() + percentText + ")");
                    // Bid and ask show the last price when their field parses to 0.
                    if (AppUtil.parseAbbreviatedNumber(this.stockInfo.getLowPrice()) == 0.0F) {
                        bidPriceView.setText(this.stockInfo.getPrice());
                    } else {
                        bidPriceView.setText(this.stockInfo.getLowPrice());
                    }
                    if (AppUtil.parseAbbreviatedNumber(this.stockInfo.getHighPrice()) == 0.0F) {
                        askPriceView.setText(this.stockInfo.getPrice());
                    } else {
                        askPriceView.setText(this.stockInfo.getHighPrice());
                    }
                    updateTimeView.setText(getString(R.string.enterprise_trading_updated) + ": " + this.stockInfo.getStockName());
                    StockQuote2 current = this.stockInfo;
                    // The colour follows the quote's numeric price change, using the same theme
                    // tables as updatePriceColors.
                    if (current.getPriceChange() > 0.0F) {
                        lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                        riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                    } else if (current.getPriceChange() < 0.0F) {
                        lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                        riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
                    } else {
                        lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
                        riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
                    }
                    if (buySwitch.isChecked()) {
                        tradingPriceView.setText(this.stockInfo.getLowPrice());
                        try {
                            if (AppUtil.parseAbbreviatedNumber(this.stockInfo.getLowPrice()) == 0.0F) {
                                tradingPriceView.setText(this.stockInfo.getPrice());
                            }
                        } catch (Exception e) {
                            tradingPriceView.setText(this.stockInfo.getPrice());
                        }
                    } else {
                        tradingPriceView.setText(this.stockInfo.getHighPrice());
                        try {
                            if (AppUtil.parseAbbreviatedNumber(this.stockInfo.getHighPrice()) == 0.0F) {
                                tradingPriceView.setText(this.stockInfo.getPrice());
                            }
                        } catch (Exception e) {
                            tradingPriceView.setText(this.stockInfo.getPrice());
                        }
                    }
                    // stockInfo and the side are set before the ladder is built, because the
                    // ladder needs both. The lot list comes next and row 0 is applied, which on
                    // the locked sell side is the "All" row showing the holding.
                    populatePriceLadder();
                    populateLotQuantityOptions();
                    selectQuantity(0);
                }
            } else {
                Toast.makeText((MWinner) super.getApplication(), R.string.incorrect_code, Toast.LENGTH_LONG).show();
            }
        } else if (list.size() == 0) {
            Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
        } else {
            // Only quotes typed "US" are shown; loadItems sets that type on every "56" and "50"
            // quote.
            StockQuote2 quote = (StockQuote2) list.get(0);
            if (quote.getInstrumentType().equals("US")) {
                ((TextView) findViewById(R.id.text_view_name_other))
                        .setText(AppUtil.unescapeHtml(quote.getSymbol()));
                // A market code other than "R" marks the quote as delayed, so the delay label and
                // markers show.
                if (quote.getMarketCode() != null && !quote.getMarketCode().equals("R")) {
                    realTime = false;
                }
                EditText codeInput = (EditText) findViewById(R.id.layout_input_other);
                if (quote.getStockCode().contains(".")) {
                    codeInput.setText(TokenizerFactory.create(quote.getStockCode(), ".").nextToken());
                } else {
                    codeInput.setText(quote.getStockCode());
                }
                ((TextView) findViewById(R.id.text_view_last_price_other))
                        .setText(AppUtil.formatDecimal(AppUtil.parseFloatSafe(quote.getPrice()).floatValue(), -1));
                ((TextView) findViewById(R.id.text_view_rise_drop_other))
                        .setText(quote.getChangeSign() + quote.getChangeText() + "(" + quote.getChangePercentText() + "%)");
                updatePriceColors(quote);
                TextView bidView = (TextView) findViewById(R.id.text_view_bid_price_other);
                float bidPrice = AppUtil.parseFloatSafe(quote.getLowPrice());
                if (!Float.isNaN(bidPrice) && bidPrice != 0.0F) {
                    bidView.setText(AppUtil.formatDecimal(bidPrice, -1));
                } else {
                    bidView.setText(AppUtil.formatDecimal(Float.parseFloat(quote.getPrice()), -1));
                }
                TextView askView = (TextView) findViewById(R.id.text_view_ask_price_other);
                float askPrice = AppUtil.parseFloatSafe(quote.getHighPrice());
                if (!Float.isNaN(askPrice) && askPrice != 0.0F) {
                    askView.setText(AppUtil.formatDecimal(askPrice, -1));
                } else {
                    askView.setText(AppUtil.formatDecimal(Float.parseFloat(quote.getPrice()), -1));
                }
                ((TextView) findViewById(R.id.text_view_update_method_other))
                        .setText(realTime ? R.string.real_time_by_request : R.string.delay_15_mins);
                findViewById(R.id.text_view_bid_delay_other).setVisibility(realTime ? View.INVISIBLE : View.VISIBLE);
                findViewById(R.id.text_view_ask_delay_other).setVisibility(realTime ? View.INVISIBLE : View.VISIBLE);
                ((TextView) findViewById(R.id.text_view_update_time_other))
                        .setText(getString(R.string.enterprise_trading_updated) + ": " + quote.getStockName());
                TextView priceView = (TextView) findViewById(R.id.text_view_trading_price_other);
                if (buySwitch.isChecked()) {
                    priceView.setText(quote.getLowPrice());
                    try {
                        if (AppUtil.parseAbbreviatedNumber(quote.getLowPrice()) == 0.0F) {
                            priceView.setText(quote.getPrice());
                        }
                    } catch (Exception e) {
                        priceView.setText(quote.getPrice());
                    }
                } else {
                    priceView.setText(quote.getHighPrice());
                    try {
                        if (AppUtil.parseAbbreviatedNumber(quote.getHighPrice()) == 0.0F) {
                            priceView.setText(quote.getPrice());
                        }
                    } catch (Exception e) {
                        priceView.setText(quote.getPrice());
                    }
                }
            }
        }
    }

    /**
     * Receives a code from SymbolInputDialog. SHA and SZA look it up, and SH and SZ only show it.
     * Other markets request its quote at once, cancelling any running request; this does not touch
     * the latest-search history, since the "26" or "0" reply adds the code when it is accepted.
     * Always returns true.
     */
    @Override
    public final boolean onSymbolSelected(int code) {
        if (!isShaMarket() && !isSzaMarket()) {
            if (isShMarket()) {
                symbolInputView.setText(String.valueOf(code));
            } else if (isSzMarket()) {
                symbolInputView.setText(String.valueOf(code));
            } else {
                loadingDialog.show();
                Integer symbol = code;
                if (requestTask != null) {
                    requestTask.cancel();
                }
                MWinner application = (MWinner) getApplication();
                requestTask = new ServerRequestTask(this);
                if (application.isRealTime()) {
                    requestTask.execute(new String[]{"26", ApiUrls.getStockDetailUrl(application, "" + symbol, settings.getLanguage())});
                } else {
                    requestTask.execute(new String[]{"0", ApiUrls.getStockQuoteUrl(application, "" + symbol, settings.getLanguage())});
                }
            }
        } else {
            lookupSymbol(String.valueOf(code));
            refreshInputState();
        }
        return true;
    }

    /**
     * The Cancel/Confirm alert (showAlertDialog) asked for from a request thread (a pre-check (519)
     * the server refused, or a failed order): shown on the UI thread as the alert whose Confirm
     * still sends the order (onDataRefresh).
     */
    static void showAlertDialog(EnterpriseTradingActivity activity, String title, String message) {
        activity.busy = true;
        activity.showMessage(title, message);
    }

    /**
     * This path sends with whatever orderSymbol, orderPrice and orderQuantity the last confirm tap
     * stored.
     */
    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        sendOrder();
    }

    /**
     * Handles every AlertDialog, dispatched on dialogMode. The list dialogs pass the tapped row
     * index (0 or more), BUTTON_POSITIVE (-1) for Edit and BUTTON_NEGATIVE (-2) for Cancel. The
     * typed-entry dialogs wire this listener only to OK, as their negative button, so modes 5 and
     * 6 act on any call. The password dialog's OK is positive and reaches mode 8.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (dialogMode == 6) {
            String trim = priceEditText.getText().toString().trim();
            // Rejects empty text and any value that parses to zero, such as "0.00", with the
            // enter-price message; a lone "." gets the invalid-price message. Hong Kong sets the
            // price index to -1, so the list no longer shows a checked row.
            if (!trim.equals("") && (trim.equals(".") || Double.parseDouble(trim) != 0.0)) {
                if (trim.equals(".")) {
                    super.showErrorDialog(getString(R.string.enterprise_please_input_valid_price));
                } else if (isHongKongMarket()) {
                    selectedPriceIndex = -1;
                    tradingPriceView.setText(trim);
                } else {
                    otherPriceView.setText(trim);
                }
            } else {
                super.showErrorDialog(getString(R.string.enterprise_please_input_price));
            }
        } else if (dialogMode == 5) {
            String trim = qtyEditText.getText().toString().trim();
            // Only "" and "0" are rejected. The typed number is formatted with integerFormat, and
            // confirm strips commas again before the value is sent.
            if (!trim.equals("") && !trim.equals("0")) {
                if (isHongKongMarket()) {
                    selectedBuyQtyIndex = -1;
                    tradingQtyView.setText(ConstantsHolder.integerFormat.format(new BigDecimal(trim)));
                } else {
                    otherQtyView.setText(ConstantsHolder.integerFormat.format(new BigDecimal(trim)));
                }
            } else {
                super.showErrorDialog(getString(R.string.enterprise_please_input_quantity));
            }
        } else if (dialogMode == 7) {
            dialogInterface.dismiss();
            // which is the tapped market row; picking the current market only closes the dialog. A
            // new choice is saved and laid out.
            if (which != indexOfMarket(client.getCode())) {
                client.setCode(TradingConfig.marketCodes[which]);
                LocalStorage.saveTradingMarket(this, client);
                applyMarket(which);
            }
            // The company name in the powered-by view is hidden for SHA and SZA and shown for
            // every other market.
            if (!isShaMarket() && !isSzaMarket()) {
                if (poweredByView != null) {
                    poweredByView.findViewById(R.id.text_view_powered_by_company_name).setVisibility(View.VISIBLE);
                }
            } else if (poweredByView != null) {
                poweredByView.findViewById(R.id.text_view_powered_by_company_name).setVisibility(View.INVISIBLE);
            }
        } else if (dialogMode == 4) {
            dialogInterface.dismiss();
            // Edit (-1) opens the typed-price dialog and Cancel (-2) does nothing. A row index
            // sets the price: tradingPriceView outside SHA and SZA, otherPriceView for them,
            // copied only when the list holds more than its placeholder.
            if (!isShaMarket() && !isSzaMarket()) {
                if (which == -1) {
                    dialogMode = 6;
                    priceEditText = (EditText) LayoutInflater.from(this)
                            .inflate(R.layout.enterprise_edit_text_trading_price, null);
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enterprise_trading_price)).setView(priceEditText)
                            .setPositiveButton(R.string.cancel, null)
                            .setNegativeButton(R.string.ok, this).create().show();
                } else if (which != -2 && which >= 0) {
                    selectedPriceIndex = which;
                    if (priceAdapter.getCount() > 1) {
                        tradingPriceView.setText((CharSequence) priceAdapter.getItem(which));
                    }
                }
            } else if (which == -1) {
                dialogMode = 6;
                priceEditText = (EditText) LayoutInflater.from(this)
                        .inflate(R.layout.enterprise_edit_text_trading_price, null);
                new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_price))
                        .setView(priceEditText).setPositiveButton(R.string.cancel, null)
                        .setNegativeButton(R.string.ok, this).create().show();
            } else if (which != -2 && which >= 0) {
                selectedPriceIndex = which;
                if (priceAdapter.getCount() > 1) {
                    otherPriceView.setText((CharSequence) priceAdapter.getItem(which));
                }
            }
        } else if (dialogMode == 3) {
            dialogInterface.dismiss();
            // Quantity works like price: Edit opens the typed-quantity dialog, Cancel is ignored,
            // and a row goes through selectQuantity or, for SHA and SZA, selectOtherQuantity, both
            // of which resolve the "All" row.
            if (!isShaMarket() && !isSzaMarket()) {
                if (which == -1) {
                    dialogMode = 5;
                    qtyEditText = (EditText) LayoutInflater.from(this)
                            .inflate(R.layout.enterprise_edit_text_trading_qty, null);
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enterprise_trading_quantity)).setView(qtyEditText)
                            .setPositiveButton(R.string.cancel, null)
                            .setNegativeButton(R.string.ok, this).create().show();
                } else if (which != -2) {
                    selectQuantity(which);
                }
            } else if (which == -1) {
                dialogMode = 5;
                qtyEditText = (EditText) LayoutInflater.from(this)
                        .inflate(R.layout.enterprise_edit_text_trading_qty, null);
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.enterprise_trading_quantity)).setView(qtyEditText)
                        .setPositiveButton(R.string.cancel, null)
                        .setNegativeButton(R.string.ok, this).create().show();
            } else if (which != -2) {
                selectOtherQuantity(which);
            }
        } else if (dialogMode == 8) {
            // Sent once the trading password is entered. It is the same 519 request as the
            // unverified confirm path, except that key 155 carries the typed password instead of
            // the account code.
            TradeRequest tradeRequest = EnterpriseBaseActivity.getTradeClient().createRequest(orderSubmitCallback);
            tradeRequest.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
            tradeRequest.setProperty(0, super.getAccountName());
            tradeRequest.setProperty(155, passwordEditText.getText().toString());
            if (isHongKongMarket()) {
                tradeRequest.setProperty(28, "HK");
                tradeRequest.setProperty(3, "HKEx");
            } else {
                tradeRequest.setProperty(28, client.getCode());
                if ("US".equalsIgnoreCase(client.getCode())) {
                    tradeRequest.setProperty(3, "NYSE");
                }
            }
            if (buySwitch.isChecked()) {
                tradeRequest.setProperty(150, "B");
            } else {
                tradeRequest.setProperty(150, "S");
            }
            if (isHongKongMarket()) {
                tradeRequest.setProperty(152, client.getName());
            } else {
                tradeRequest.setProperty(152, "L");
            }
            tradeRequest.setProperty(151, orderSymbol);
            if (findViewById(R.id.layout_trading_price).isClickable()) {
                tradeRequest.setProperty(101, orderPrice);
            } else {
                tradeRequest.setProperty(101, "0");
            }
            tradeRequest.setProperty(102, orderQuantity);
            tradeRequest.setProperty(54, super.getAccountType());
            tradeRequest.setProperty(501, "");
            tradeRequest.setProperty(500, "New");
            super.sendSingleRequest((short) 519, tradeRequest);
        }
    }

    /**
     * Routes taps on the screen's views and on the confirmation dialog's buttons; unknown ids go
     * to the base class.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_confirm:
                {
                    // The snapshot source depends on the layout. Hong Kong reads the main views;
                    // markets other than HK, SHA, SH, SZ and SZA read the other views and the
                    // typed code; the mainland markets read the other views with the tap-to-open
                    // symbol. Commas are stripped, so "1,000" is sent as "1000".
                    if (isHongKongMarket()) {
                        orderPrice = tradingPriceView.getText().toString();
                        orderQuantity = tradingQtyView.getText().toString().replaceAll(",", "");
                        orderSymbol = symbolInputView.getText().toString();
                    } else if (!isShaMarket() && !isShMarket() && !isSzMarket() && !isSzaMarket()) {
                        orderPrice = otherPriceView.getText().toString();
                        orderQuantity = otherQtyView.getText().toString().replaceAll(",", "");
                        orderSymbol = ((EditText) findViewById(R.id.layout_input_other)).getText().toString();
                    } else {
                        orderPrice = otherPriceView.getText().toString();
                        orderQuantity = otherQtyView.getText().toString().replaceAll(",", "");
                        orderSymbol = symbolInputView.getText().toString();
                    }
                    // A verified account must first enter the trading password. Its OK arrives as
                    // dialogMode 8, which sends the 519 request there, so none is sent here.
                    if (super.isAccountVerified()) {
                        dialogMode = 8;
                        passwordEditText.setText("");
                        passwordDialog.show();
                        break;
                    }
                    TradeRequest tradeRequest = EnterpriseBaseActivity.getTradeClient().createRequest(orderSubmitCallback);
                    tradeRequest.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
                    tradeRequest.setProperty(0, super.getAccountName());
                    tradeRequest.setProperty(155, super.getAccountCode());
                    if (isHongKongMarket()) {
                        tradeRequest.setProperty(28, "HK");
                        tradeRequest.setProperty(3, "HKEx");
                    } else {
                        tradeRequest.setProperty(28, client.getCode());
                        if ("US".equalsIgnoreCase(client.getCode())) {
                            tradeRequest.setProperty(3, "NYSE");
                        }
                    }
                    if (buySwitch.isChecked()) {
                        tradeRequest.setProperty(150, "B");
                    } else {
                        tradeRequest.setProperty(150, "S");
                    }
                    if (isHongKongMarket()) {
                        tradeRequest.setProperty(152, client.getName());
                    } else {
                        tradeRequest.setProperty(152, "L");
                    }
                    tradeRequest.setProperty(151, orderSymbol);
                    if (findViewById(R.id.layout_trading_price).isClickable()) {
                        tradeRequest.setProperty(101, orderPrice);
                    } else {
                        tradeRequest.setProperty(101, "0");
                    }
                    tradeRequest.setProperty(102, orderQuantity);
                    tradeRequest.setProperty(54, super.getAccountType());
                    tradeRequest.setProperty(501, "");
                    tradeRequest.setProperty(500, "New");
                    super.sendSingleRequest((short) 519, tradeRequest);
                    break;
                }
            case R.id.button_buy:
                // After switching side, the remembered row for that side is reapplied, so each
                // side keeps its own choice, and then the quote is refreshed.
                selectSide(0);
                findViewById(R.id.layout_enterprise_trading).setBackgroundResource(R.color.white_color);
                selectQuantity(selectedBuyQtyIndex);
                refreshQuote(false);
                break;
            case R.id.button_sell:
                selectSide(1);
                findViewById(R.id.layout_enterprise_trading).setBackgroundResource(R.color.white_color);
                selectQuantity(selectedSellQtyIndex);
                refreshQuote(false);
                break;
            case R.id.button_trading_refresh:
                refreshQuote(false);
                break;
            case R.id.layout_input:
                // The input dialog is created once and reused; mainland mode is set on every open
                // because the market can change between opens.
                if (symbolInputDialog == null) {
                    symbolInputDialog = new SymbolInputDialog(this);
                    symbolInputDialog.setTitle(R.string.input_stock_symbol);
                    symbolInputDialog.setSymbolInputListener(this);
                }
                symbolInputDialog.setMainlandMode(isShaMarket() || isShMarket() || isSzMarket() || isSzaMarket());
                symbolInputDialog.show();
                break;
            case R.id.layout_trading_market:
                dialogMode = 7;
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                // A single-choice list with the current market checked; the tap arrives as
                // dialogMode 7 with the row index.
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.enterprise_trading_market))
                        .setSingleChoiceItems(marketAdapter, indexOfMarket(client.getCode()), this).create();
                alertDialog.setOnDismissListener(super.getDefaultDismissListener());
                alertDialog.show();
                break;
            case R.id.layout_trading_type:
                {
                    // The order type is picked through the spinner, whose selection reaches
                    // onItemSelected.
                    typeSpinner.performClick();
                    break;
                }
            case R.id.layout_trading_price:
                dialogMode = 4;
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                // The price list opens at selectedPriceIndex, which is -1 after a typed price, so
                // no row is checked.
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.enterprise_trading_price))
                        .setSingleChoiceItems(priceAdapter, selectedPriceIndex, this).setPositiveButton(R.string.edit, this)
                        .setNegativeButton(R.string.cancel, this).create();
                alertDialog.setOnDismissListener(super.getDefaultDismissListener());
                alertDialog.show();
                break;
            case R.id.layout_trading_price_other:
                {
                    // Outside SHA and SZA, or when the ladder holds only its placeholder, this
                    // goes straight to the typed-price dialog; otherwise the price list opens.
                    if (!isShaMarket() && !isSzaMarket() || priceAdapter.getCount() <= 1) {
                        dialogMode = 6;
                        priceEditText = (EditText) LayoutInflater.from(this)
                                .inflate(R.layout.enterprise_edit_text_trading_price, null);
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.enterprise_trading_price)).setView(priceEditText)
                                .setPositiveButton(R.string.cancel, null)
                                .setNegativeButton(R.string.ok, this).create().show();
                    } else {
                        dialogMode = 4;
                        if (alertDialog != null) {
                            alertDialog.cancel();
                        }
                        alertDialog = new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.enterprise_trading_price))
                                .setSingleChoiceItems(priceAdapter, selectedPriceIndex, this)
                                .setPositiveButton(R.string.edit, this)
                                .setNegativeButton(R.string.cancel, this).create();
                        alertDialog.setOnDismissListener(super.getDefaultDismissListener());
                        alertDialog.show();
                    }
                    findViewById(R.id.layout_focus).requestFocus();
                    break;
                }
            case R.id.layout_trading_qty:
                // Nothing opens while the current side's list holds only its placeholder.
                if (buySwitch.isChecked() ? buyQtyAdapter.getCount() <= 1 : sellQtyAdapter.getCount() <= 1) {
                    break;
                }
                dialogMode = 3;
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                if (buySwitch.isChecked()) {
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enterprise_trading_qty))
                            .setSingleChoiceItems(buyQtyAdapter, selectedBuyQtyIndex, this).setPositiveButton(R.string.edit, this)
                            .setNegativeButton(R.string.cancel, this).create();
                } else {
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enterprise_trading_qty))
                            .setSingleChoiceItems(sellQtyAdapter, selectedSellQtyIndex, this).setPositiveButton(R.string.edit, this)
                            .setNegativeButton(R.string.cancel, this).create();
                }
                alertDialog.setOnDismissListener(super.getDefaultDismissListener());
                alertDialog.show();
                break;
            case R.id.layout_trading_qty_other:
                // The typed-quantity dialog opens outside SHA and SZA, or when the current side's
                // list holds only its placeholder. For example, buying with 50 rows built skips
                // this branch and opens the buy list.
                if (!isShaMarket() && !isSzaMarket() || (!buySwitch.isChecked() || buyQtyAdapter.getCount() <= 1)
                        && (!sellSwitch.isChecked() || sellQtyAdapter.getCount() <= 1)) {
                    dialogMode = 5;
                    qtyEditText = (EditText) LayoutInflater.from(this)
                            .inflate(R.layout.enterprise_edit_text_trading_qty, null);
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enterprise_trading_quantity)).setView(qtyEditText)
                            .setPositiveButton(R.string.cancel, null)
                            .setNegativeButton(R.string.ok, this).create().show();
                    findViewById(R.id.layout_focus).requestFocus();
                    break;
                }
                dialogMode = 3;
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                if (buySwitch.isChecked()) {
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enterprise_trading_qty))
                            .setSingleChoiceItems(buyQtyAdapter, selectedBuyQtyIndex, this).setPositiveButton(R.string.edit, this)
                            .setNegativeButton(R.string.cancel, this).create();
                } else {
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enterprise_trading_qty))
                            .setSingleChoiceItems(sellQtyAdapter, selectedSellQtyIndex, this).setPositiveButton(R.string.edit, this)
                            .setNegativeButton(R.string.cancel, this).create();
                }
                alertDialog.setOnDismissListener(super.getDefaultDismissListener());
                alertDialog.show();
                break;
            case R.id.button_left:
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                break;
            case R.id.button_right:
                // dialogMode 1 means the confirmation dialog is up: close it, then send the order.
                if (dialogMode == 1) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                    sendOrder();
                    break;
                }
                // For mode 2, the dismiss listener is removed before cancel, so the default
                // dismiss handling does not run as the order-status screen opens.
                if (dialogMode == 2) {
                    if (alertDialog != null) {
                        alertDialog.setOnDismissListener(null);
                        alertDialog.cancel();
                    }
                    AppUtil.openActivity(this, EnterpriseOrderStatusActivity.class, true);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Without an account, the login menu opens and the rest of setup is skipped, so the view
     * fields stay null. Otherwise the views, dialogs and adapters are set up, the intent's order
     * is applied, and the first quote or snapshot request goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MWinner application = (MWinner) getApplication();
        if (application.getAccount() == null) {
            AppUtil.openMenu(this, 101, false);
        } else {
            setContentView(R.layout.enterprise_trading);
            super.showTitleBarText(getString(R.string.home_menu_enterprise_trading));
            View mainView = getWindow().getDecorView().findViewById(android.R.id.content);
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, mainView));
            quoteMeterView = (TextView) findViewById(R.id.text_view_quote_meter);
            updateMethodView = (TextView) findViewById(R.id.text_view_update_method);
            // Real-time users see the real-time label. Delayed users also see it when chart
            // settings select index 1, which turns on snapshotEnabled and the snapshot section;
            // otherwise they see the 15-minute delay label.
            if (application.isRealTime()) {
                updateMethodView.setText(R.string.real_time_by_request);
            } else {
                ChartSettings chartSettings = application.getChartSettings();
                if (chartSettings != null && chartSettings.getSelectedIndex() == 1) {
                    snapshotEnabled = true;
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
                    updateMethodView.setText(R.string.real_time_by_request);
                } else {
                    updateMethodView.setText(R.string.delay_15_mins);
                }
            }
            Intent intent = getIntent();
            boolean isBuyMode;
            int presetSymbolCode;
            // The launching bundle can preset side, quantity and symbol. With no symbol, the
            // market comes from exchange_code (HKEX when absent) and the typed code from
            // "message", and a sell shows the preset quantity. With a symbol, the code is recorded
            // in the latest-search history so requestQuote asks for it, the market is forced to
            // HKEX, and the symbol is locked.
            if (intent != null && intent.getBundleExtra("bundle") != null) {
                Bundle orderData = intent.getBundleExtra("bundle");
                isBuyMode = orderData.getBoolean("is_buy", true);
                presetQuantity = orderData.getLong("quantity", -1L);
                presetSymbolCode = orderData.getInt("symbol", -1);
                if (presetSymbolCode == -1) {
                    String exchangeCode = orderData.getString("exchange_code");
                    String region = exchangeCode == null ? "HKEX" : exchangeCode;
                    client.setCode(region);
                    if (!isBuyMode) {
                        ((TextView) findViewById(R.id.text_view_trading_qty_other)).setText("" + presetQuantity);
                    }
                    ((EditText) findViewById(R.id.layout_input_other))
                            .setText(orderData.getString("message"));
                    ((EditText) findViewById(R.id.layout_input_other)).setOnKeyListener(new TradingInputKeyListener(this));
                    LocalStorage.saveTradingMarket(this, client);
                } else {
                    settings.addLatestSearch(presetSymbolCode);
                    AppUtil.broadcastLatestCode(this, "" + presetSymbolCode);
                    AppPreferences.saveLatestSearch(this, settings);
                    symbolLocked = true;
                    client.setCode("HKEX");
                    LocalStorage.saveTradingMarket(this, client);
                }
            } else {
                isBuyMode = true;
                presetSymbolCode = -1;
            }
            View passwordInputLayout = LayoutInflater.from(this)
                    .inflate(R.layout.enterprise_edit_text_trading_password_input_dialog, null);
            passwordEditText = (EditText) passwordInputLayout.findViewById(R.id.edit_text_trading_password);
            // Built once and reused. Its OK reports through onClick(DialogInterface) as
            // BUTTON_POSITIVE, and confirm sets dialogMode 8 before showing it.
            passwordDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.enterprise_please_input_trading_password))
                    .setView(passwordInputLayout).setPositiveButton(R.string.ok, this)
                    .setNegativeButton(R.string.cancel, null).create();
            String[] orderTypes = getResources()
                    .getStringArray(R.array.enterprise_iasia_trading_type);
            String[] orderTypeCodes = getResources()
                    .getStringArray(R.array.enterprise_iasia_trading_type_symbol);
            StockFlags stockFlags = application.getStockFlags();
            ArrayList filteredNames = new ArrayList<>();
            ArrayList filteredCodes = new ArrayList<>();
            // Keeps only the order types stockFlags supports, adding names and codes in the same
            // pass so they stay index-aligned.
            for (int i = 0; i < orderTypeCodes.length; i++) {
                if (stockFlags.supportsTradingType(orderTypeCodes[i])) {
                    filteredNames.add(orderTypes[i]);
                    filteredCodes.add(orderTypeCodes[i]);
                }
            }
            typeNames = (String[]) filteredNames.toArray(new String[0]);
            typeCodes = (String[]) filteredCodes.toArray(new String[0]);
            buySwitch = (ToggleButton) findViewById(R.id.button_buy);
            sellSwitch = (ToggleButton) findViewById(R.id.button_sell);
            buySwitch.setOnClickListener(this);
            sellSwitch.setOnClickListener(this);
            // The intent picks which toggle starts checked; buy is the default.
            if (isBuyMode) {
                buySwitch.setChecked(true);
                findViewById(R.id.layout_enterprise_trading)
                        .setBackgroundResource(R.color.white_color);
            } else {
                sellSwitch.setChecked(true);
                findViewById(R.id.layout_enterprise_trading)
                        .setBackgroundResource(R.color.white_color);
            }
            refreshButton = (Button) findViewById(R.id.button_trading_refresh);
            refreshButton.setOnClickListener(this);
            confirmButton = (Button) findViewById(R.id.button_confirm);
            confirmButton.setOnClickListener(this);
            findViewById(R.id.layout_input).setOnClickListener(this);
            lastLabelView = (TextView) findViewById(R.id.text_view_last_label);
            symbolInputView = (TextView) findViewById(R.id.text_view_input);
            nameView = (TextView) findViewById(R.id.text_view_name);
            lastPriceView = (TextView) findViewById(R.id.text_view_last_price);
            riseDropView = (TextView) findViewById(R.id.text_view_rise_drop);
            bidDelayView = (TextView) findViewById(R.id.text_view_bid_delay);
            // The delay markers are hidden when the data is real-time or snapshot.
            if (application.isRealTime() || snapshotEnabled) {
                bidDelayView.setVisibility(View.INVISIBLE);
            }
            bidPriceView = (TextView) findViewById(R.id.text_view_bid_price);
            askDelayView = (TextView) findViewById(R.id.text_view_ask_delay);
            if (application.isRealTime() || snapshotEnabled) {
                askDelayView.setVisibility(View.INVISIBLE);
            }
            askPriceView = (TextView) findViewById(R.id.text_view_ask_price);
            updateTimeView = (TextView) findViewById(R.id.text_view_update_time);
            marketView = (TextView) findViewById(R.id.text_view_trading_market);
            // The market section exists only when markets are configured. applyMarket runs after
            // symbolInputView, nameView, marketView and refreshButton are assigned, since it uses
            // them and can start a refresh. The bundle's "message" is written again afterwards
            // because applyMarket blanks layout_input_other for non-Hong Kong markets.
            if (TradingConfig.marketNameIds.length > 0) {
                findViewById(R.id.layout_input_other).setOnClickListener(this);
                findViewById(R.id.layout_trading_market).setOnClickListener(this);
                applyMarket(indexOfMarket(client.getCode()));
                Bundle presetData = getIntent().getBundleExtra("bundle");
                if (presetData != null) {
                    ((EditText) findViewById(R.id.layout_input_other))
                            .setText(presetData.getString("message"));
                }
                findViewById(R.id.layout_trading_price_other).setOnClickListener(this);
                otherPriceView = (TextView) findViewById(R.id.text_view_trading_price_other);
                findViewById(R.id.layout_trading_qty_other).setOnClickListener(this);
                otherQtyView = (TextView) findViewById(R.id.text_view_trading_qty_other);
            }
            findViewById(R.id.layout_trading_type).setOnClickListener(this);
            typeView = (TextView) findViewById(R.id.text_view_trading_type);
            findViewById(R.id.layout_trading_price).setOnClickListener(this);
            tradingPriceView = (TextView) findViewById(R.id.text_view_trading_price);
            findViewById(R.id.layout_trading_qty).setOnClickListener(this);
            tradingQtyView = (TextView) findViewById(R.id.text_view_trading_qty);
            List labels = new Vector<>();
            for (int i = 0; i < TradingConfig.marketNameIds.length; i++) {
                labels.add(getString(TradingConfig.marketNameIds[i]));
            }
            marketAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels);
            typeSpinner = (Spinner) findViewById(R.id.spinner_type);
            List typeLabels = new Vector<>();
            for (int i = 0; i < typeNames.length; i++) {
                typeLabels.add(typeNames[i]);
            }
            typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, typeLabels);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setOnItemSelectedListener(this);
            // The spinner starts on the order type saved in client, or on row 0 when that code is
            // not in the filtered list.
            typeSpinner.setSelection(indexOfTradingType(client.getName()));
            // Each adapter starts with a single "0" row, the placeholder that the count-above-1
            // checks look past.
            priceList.add("0");
            priceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, priceList);
            buyQtyList.add("0");
            buyQtyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, buyQtyList);
            sellQtyList.add("0");
            sellQtyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sellQtyList);
            // Snapshot users ask for a quote at start only when a symbol was preset, then send
            // "58" for code "0", whose reply sets the update label and meter. Everyone else gets a
            // forced refresh.
            if (snapshotEnabled) {
                if (presetSymbolCode != -1) {
                    refreshQuote(true);
                }
                requestTask = new ServerRequestTask(this);
                requestTask.execute(new String[]{"58", ApiUrls.getStockQuoteUrl((MWinner) getApplication(), "0", settings.getLanguage())});
            } else {
                refreshQuote(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the picked order type and shows its name. Type "O" disables the price row
     * (unclickable, grey text, disabled box), so order requests send price "0" and the
     * confirmation leaves out price and amount; any other type re-enables the row.
     */
    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (adapterView == typeSpinner) {
            client.setName(typeCodes[position]);
            LocalStorage.saveTradingType(this, client);
            TextView typeView = this.typeView;
            String typeCode = client.getName();
            typeView.setText(typeNames[indexOfTradingType(typeCode)]);
            if (typeCodes[position].equals("O")) {
                findViewById(R.id.layout_trading_price).setClickable(false);
                tradingPriceView.setTextColor(getResources().getColor(R.color.light_gray_color));
                findViewById(R.id.view_trading_price_input_box)
                        .setBackgroundResource(R.drawable.enterprise_input_box_disabled);
            } else {
                findViewById(R.id.layout_trading_price).setClickable(true);
                tradingPriceView.setTextColor(getResources().getColor(R.color.black_color));
                findViewById(R.id.view_trading_price_input_box)
                        .setBackgroundResource(R.drawable.enterprise_input_box);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {}

    /**
     * Unregisters the receiver registered in onResume and closes an open password dialog; the
     * typed password stays in passwordEditText.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    /**
     * Listens for the four position and order response actions while the screen is in front;
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valletro.getn.action.EBROKER_POSITION_RESPONSE");
        filter.addAction("com.valletro.getn.action.TOPTRADER_POSITION_RESPONSE");
        filter.addAction("com.valletro.getn.action.EBROKER_ORDER_RESPONSE");
        filter.addAction("com.valletro.getn.action.TOPTRADER_ORDER_RESPONSE");
        registerReceiver(connectivityReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    public final void refreshInputState() {
        if (!isUsMarket() && !isShaMarket()) {
            isSzaMarket();
        }
    }
}
