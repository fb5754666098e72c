/*
 * Shows one Shanghai or Shenzhen stock quote screen: a chart image, the price and its change, a
 * quote tab and a bid/ask tab with five price levels per side, and buttons that open the trading
 * screen. onCreate binds the views, picks the exchange from the page id and, when the chart
 * settings allow snapshots, sends command 60; otherwise a dialog closes the screen. Choosing a
 * symbol sends command 57, whose response loadItems decodes into a StockQuote2 while setting the
 * shared dataLoaded flag, and onDataReceived then passes it to showQuote, which derives ratios and
 * fills the views. The chart size reported through onValueChanged is kept so showQuote can redraw
 * the chart.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.TableConfig;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.OnValueChangedListener;
import com.valletro.android.view.QuoteItemView;
import com.valletro.android.view.SymbolInputDialog;
import com.valletro.android.view.SymbolInputListener;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The activity implements the click, touch, symbol-input and size-change callbacks itself, so it
 * registers as the listener on its own views, on the chart WebView and on the symbol input dialog.
 */
public class AQuoteActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, SymbolInputListener, OnValueChangedListener
{
    private ChartWebView chartWebView;
    private ImageView priceArrowView;
    private TextView nameView;
    private TextView inputView;
    private TextView lastDescView;
    private TextView lastPriceView;
    private TextView riseDropView;
    private TextView bidPriceView;
    private TextView askPriceView;
    /**
     * onCreate sizes these arrays to 7, 13 and 6 entries to match their id lists, and showQuote
     * writes fixed indexes into them, so the sizes, the id lists and those indexes must stay in
     * step.
     */
    private QuoteItemView[] quoteItemViews;
    private QuoteItemView[] fundamentalItemViews;
    private View quoteLayout;
    private View bidAskLayout;
    private TextView quoteTab;
    private TextView bidAskTab;
    /**
     * 0 shows the quote layout and 1 the bid/ask layout; updateTabState changes nothing for any
     * other value.
     */
    private int tabIndex;
    /**
     * Five entries each, one per depth level, filled by showQuote from the five-element arrays
     * built in loadItems.
     */
    private TextView[] bidPriceViews;
    private TextView[] bidLotViews;
    private TextView[] askPriceViews;
    private TextView[] askLotViews;
    private QuoteItemView[] bidAskItemViews;
    private TextView quoteMethodView;
    private TextView lastUpdateView;
    /**
     * Looked up only when snapshots are allowed in onCreate and left null otherwise, which is why
     * onDataReceived checks it for null first.
     */
    private TextView quoteMeterView;
    /**
     * The last size reported by ChartWebView, kept so showQuote can rebuild the chart HTML; while
     * it is still 0 showQuote skips the redraw.
     */
    private int chartWidth;
    private int chartHeight;
    /**
     * Set by loadItems only after every field of a quote was read; showQuote fills the price and
     * fundamentals views only when it is true.
     */
    private boolean dataLoaded;
    /**
     * Code used in the chart URL; empty means no stock is loaded, which makes onValueChanged draw
     * the bundled placeholder and onTouch ignore taps. onSymbolSelected sets it to the numeric id
     * and showQuote replaces it with the code carried in the quote.
     */
    private String stockCode;
    /**
     * Created on the first tap on the input field and reused afterwards.
     */
    private SymbolInputDialog inputDialog;
    /**
     * True only when the launch bundle carries page id 58; it selects the Shenzhen snapshot URL,
     * default code, exchange code and chart storage.
     */
    private boolean isShenzhen = false;
    
    /**
     * Stores the new chart size and rebuilds the WebView content as an HTML page holding one image
     * with zero margins. For example a 320 by 200 report with no stock gives an img tag of height
     * 200 and width 320 pointing at the asset default_chart.png; with a stock code the image
     * source is the chart URL built from the code, orientation, language, theme and the same size.
     */
    @Override
    public final void onValueChanged(int width, int height)
    {
        chartWidth = width;
        chartHeight = height;
        
        // Orientation comes from the application object and is passed into the chart URL, so a
        // rotated screen requests a chart of a different shape.
        boolean landscape = ((MWinner) getApplication()).isLandscape() == true;
        
        if (stockCode.equals("") == true)
        {
            String html = "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\">"
                            + "<img height=\"" + chartHeight + "\" width=\"" + chartWidth + "\" src=\"file:///android_asset/default_chart.png\"/>"
                            + "</body></html>";
            chartWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        else
        {
            String html = "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\">"
                            + "<img src=\""+ ApiUrls.getCnChartUrl((MWinner) super.getApplication(), stockCode, landscape, settings.getLanguage(),settings.getTheme(), chartWidth, chartHeight) + "\"/>"
                            + "</body></html>";
            chartWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
    
    /**
     * Shows a one-button dialog saying the quote is unavailable and finishes the activity when
     * that dialog is dismissed in any way. The boolean result is always false. It is called by
     * onCreate when snapshots are not allowed and by onDataReceived when command 60 reports a
     * refresh interval of zero.
     */
    private boolean onConnected()
    {
        AlertDialog dialog = AppUtil.buildDialog((Context) this, getString(R.string.stock_quote_unavailable),
                getString(R.string.ok), (DialogInterface.OnClickListener) null);
        dialog.setOnDismissListener(new OnDismissListener() 
        {
            @Override
            public void onDismiss(DialogInterface dialog) 
            {
                AQuoteActivity.this.finish();
            }
        });
        dialog.show();
        return false;
    }
    
    /**
     * Swaps the backgrounds and text colours of the two tabs and shows exactly one of the two
     * layouts according to tabIndex; it runs at the end of onCreate after the index is set to 0,
     * and on each tab click.
     */
    private void updateTabState()
    {
        switch (tabIndex)
        {
            case 0:
            {
                quoteTab.setBackgroundResource(R.drawable.a_quote_switch_left_selected);
                bidAskTab.setBackgroundResource(R.drawable.a_quote_switch_right);
                quoteTab.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color_selected));
                bidAskTab.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color));
                
                quoteLayout.setVisibility(View.VISIBLE);
                bidAskLayout.setVisibility(View.GONE);
                
                break;
            }
            case 1:
            {
                quoteTab.setBackgroundResource(R.drawable.a_quote_switch_left);
                bidAskTab.setBackgroundResource(R.drawable.a_quote_switch_right_selected);
                quoteTab.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color));
                bidAskTab.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color_selected));
                
                quoteLayout.setVisibility(View.GONE);
                bidAskLayout.setVisibility(View.VISIBLE);
                
                break;
            }
        }
    }
    
    /**
     * Turns a decoded quote into display text. Status "101" shows only a toast; "202" shows a
     * toast and continues; "901", "902" and "999" show a toast and stop. The detailed block runs
     * only when loadItems set dataLoaded, while the refresh and last-update part at the end runs
     * either way. Numbers are parsed with AppUtil.parseFloatSafe, and several results are checked
     * with Float.isNaN so an unparseable value shows as empty text.
     */
    private void showQuote(StockQuote2 quote)
    {
        if (quote != null)
        {
            // The status code travels in the issuer-name field, which loadItems fills from the
            // first "#" token.
            String errorCode = quote.getIssuerName();
            
            if (errorCode.equals("101"))
            {
                Toast.makeText(this, R.string.error_101, Toast.LENGTH_LONG).show();
            }
            else
            {
                if (errorCode.equals("202"))
                {
                    Toast.makeText(this, R.string.error_202, Toast.LENGTH_LONG).show();
                }
                else if (errorCode.equals("901") || errorCode.equals("902") || errorCode.equals("999"))
                {
                    Toast.makeText(this, R.string.error_901, Toast.LENGTH_LONG).show();
                    return;
                }
            
                if (dataLoaded == true)
                {
                    if (chartWidth > 0 && chartHeight > 0)
                    {
                        // Redraws the chart with the stored size before stockCode is replaced
                        // below, so this draw uses the code set by onSymbolSelected.
                        onValueChanged(chartWidth, chartHeight);
                    }
                    
                    float last = AppUtil.parseFloatSafe(quote.getPrice());
                    float oldLast = AppUtil.parseFloatSafe(quote.getPreviousClose());
                    // Change and percent change against the previous close, e.g. last 10.50 and
                    // previous close 10.00 give 0.50 and 5.0; a previous close of 0 forces both to
                    // 0 instead of the infinite or NaN results of float division.
                    float rise = last - oldLast;
                    if (oldLast == 0)
                        rise = 0;
                    float riseRatio = rise / oldLast * 100;
                    if (oldLast == 0)
                        riseRatio = 0;
                    
                    // From here the shown code and name come from the quote itself, so a later
                    // chart redraw uses the returned code.
                    stockCode = quote.getStockCode();
                    nameView.setText(AppUtil.unescapeHtml(quote.getStockName()));
                    inputView.setText(quote.getStockCode());
                    lastDescView.setText(getString(R.string.last) + "(" + quote.getCurrency() + ")");
                    lastPriceView.setText(AppUtil.formatDecimal(last, 1, -1));
                    String riseDesc = AppUtil.formatSigned(rise, -1);
                    // AppUtil.decimalPlacesFor picks the number of decimals of the percentage from
                    // the ratio itself.
                    String riseRatioDesc = "(" + AppUtil.formatSigned(riseRatio, AppUtil.decimalPlacesFor(riseRatio)) + "%)";
                    
                    // The theme selects the first dimension of the colour tables and the up/down
                    // colour preference the second; the preference alone selects the arrow icon. A
                    // fall uses redGreenThemeColors, a rise greenRedThemeColors, and no change
                    // clears the arrow and uses the plain foreground colour with fixed zero text.
                    int colorIndex = settings.getTheme();
                    int colorCode = settings.getUpDownColor();
                    
                    if (rise < 0)
                    {
                        priceArrowView.setImageResource(ThemeResourceIds.stockArrowDownIcons[colorCode]);
                        lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorIndex][colorCode]));
                        riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[colorIndex][colorCode]));
                        riseDropView.setText(riseDesc + riseRatioDesc);
                    }
                    else if (rise > 0)
                    {
                        priceArrowView.setImageResource(ThemeResourceIds.stockArrowUpIcons[colorCode]);
                        lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorIndex][colorCode]));
                        riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[colorIndex][colorCode]));
                        riseDropView.setText(riseDesc + riseRatioDesc);
                    }
                    else
                    {
                        priceArrowView.setImageDrawable(null);
                        lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[colorIndex]));
                        riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[colorIndex]));
                        riseDropView.setText("0.000" + "(" + "0.000" + "%)");
                    }
                    
                    // Labels are set on every refresh in the fixed order high, low, open, previous
                    // close, average price, volume, turnover, and the values below use the same
                    // indexes.
                    quoteItemViews[0].setLeftText(getString(R.string.high));
                    quoteItemViews[1].setLeftText(getString(R.string.low));
                    quoteItemViews[2].setLeftText(getString(R.string.open));
                    quoteItemViews[3].setLeftText(getString(R.string.prev_close_2));
                    quoteItemViews[4].setLeftText(getString(R.string.avg_price));
                    quoteItemViews[5].setLeftText(getString(R.string.volume));
                    quoteItemViews[6].setLeftText(getString(R.string.turnover));
                    
                    float todayHigh = AppUtil.parseFloatSafe(quote.getHighPrice());
                    // A high that cannot be parsed shows as empty text rather than as "NaN"; the
                    // low, open and previous close below follow the same rule.
                    String todayHighS = Float.isNaN(todayHigh) ? "" : AppUtil.formatDecimal(todayHigh, 1, -1);
                    quoteItemViews[0].setRightText(todayHighS);

                    float todayLow = AppUtil.parseFloatSafe(quote.getLowPrice());
                    String todayLowS = Float.isNaN(todayLow) ? "" : AppUtil.formatDecimal(todayLow, 1, -1);
                    quoteItemViews[1].setRightText(todayLowS);

                    float todayOpen = AppUtil.parseFloatSafe(quote.getOpenPrice());
                    String todayOpenS = Float.isNaN(todayOpen) ? "" : AppUtil.formatDecimal(todayOpen, 1, -1);
                    quoteItemViews[2].setRightText(todayOpenS);

                    float prevClose = AppUtil.parseFloatSafe(quote.getPreviousClose());
                    String prevCloseS = Float.isNaN(prevClose) ? "" : AppUtil.formatDecimal(prevClose, 1, -1);
                    quoteItemViews[3].setRightText(prevCloseS);
       
                    float vol = AppUtil.parseFloatSafe(quote.getVolume());
                    // Volume and turnover are formatted with AppUtil.formatVolume, using this
                    // activity as the context.
                    quoteItemViews[5].setRightText(AppUtil.formatVolume(vol, this));

                    float to = AppUtil.parseFloatSafe(quote.getTurnover());
                    quoteItemViews[6].setRightText(AppUtil.formatVolume( to, this));
        
                    // Average price is turnover over volume, e.g. 1,000,000 over 100,000 gives
                    // 10.0; if either is 0 the value is forced to NaN so the cell is empty instead
                    // of showing 0 or an infinity.
                    float avgPrice = to / vol;
                    if (to == 0 || vol == 0)
                        avgPrice = Float.NaN;
                    String avgPriceS = Float.isNaN(avgPrice) ? "" : AppUtil.formatDecimal(avgPrice, 1, -1);
                    quoteItemViews[4].setRightText(avgPriceS);
        
                    
                    // The single bid and ask at the top show depth level one, which loadItems
                    // copies into the bid and ask price fields.
                    float bid = AppUtil.parseFloatSafe(quote.getBidPrice());
                    bidPriceView.setText(AppUtil.formatDecimal(bid));
        
                    float ask = AppUtil.parseFloatSafe(quote.getAskPrice());
                    askPriceView.setText(AppUtil.formatDecimal(ask));
                    
                    // Thirteen fundamentals rows and six bid/ask rows are labelled here; several
                    // right-hand values computed below are shared between the two tabs.
                    fundamentalItemViews[0].setLeftText(getString(R.string.eps));
                    fundamentalItemViews[1].setLeftText(getString(R.string.pe_s) + "/" + getString(R.string.pb));
                    fundamentalItemViews[2].setLeftText(getString(R.string.dividend));
                    fundamentalItemViews[3].setLeftText(getString(R.string.yield_s) + "/TTM");
                    fundamentalItemViews[4].setLeftText(getString(R.string.div_pay));
                    fundamentalItemViews[5].setLeftText(getString(R.string.turn_rate));
                    fundamentalItemViews[6].setLeftText(getString(R.string.vol_ratio_s) + "/" + getString(R.string.rate_ratio_s));
                    fundamentalItemViews[7].setLeftText(getString(R.string.sur_drc_lmt));
                    fundamentalItemViews[8].setLeftText(getString(R.string.circulate));
                    fundamentalItemViews[9].setLeftText(getString(R.string.mkt_cap));
                    fundamentalItemViews[10].setLeftText(getString(R.string.lot));
                    fundamentalItemViews[11].setLeftText(getString(R.string.ba_spread));
                    fundamentalItemViews[12].setLeftText(getString(R.string._52wk));
                    
                    bidAskItemViews[0].setLeftText(getString(R.string.rate_ratio));
                    bidAskItemViews[1].setLeftText(getString(R.string.vol_ratio));
                    bidAskItemViews[2].setLeftText(getString(R.string.pe_x));
                    bidAskItemViews[3].setLeftText(getString(R.string.yield));
                    bidAskItemViews[4].setLeftText(getString(R.string.year_high));
                    bidAskItemViews[5].setLeftText(getString(R.string.year_low));
                    
                    float eps = AppUtil.parseFloatSafe(quote.getEps());
                    if(Float.isNaN(eps))
                    	fundamentalItemViews[0].setRightText("");
                    else
                    	fundamentalItemViews[0].setRightText(AppUtil.formatDecimal(eps, 2));
                    
                    // Price over earnings, e.g. last 20 and EPS 2 give 10.00. Float division by
                    // zero does not throw, so the ratio is computed first and its text is kept
                    // only when EPS is non-zero.
                    float pe = last / eps;
                    String peDesc = "";
                    if(eps != 0f)
                    	peDesc = AppUtil.formatDecimal(pe, 2);
                    
                    float bv = AppUtil.parseFloatSafe(quote.getBookValue());

                    // The pe variable is reused for price over book value, e.g. 20 over 5 gives
                    // 4.00, which becomes text only when book value is non-zero; the P/E text is
                    // already held in peDesc.
                    if(bv != 0f)
                    	pe = last / bv;

                    String pb = "";
                    if(bv != 0)
                    	pb = AppUtil.formatDecimal(pe, 2);
                    
                    // Shown as "P/E/P/B", with either half empty when its divisor is zero.
                    fundamentalItemViews[1].setRightText(peDesc + "/" + pb);
                    
                    float dividend = AppUtil.parseFloatSafe(quote.getDividend());
                    if(Float.isNaN(dividend))
                    	fundamentalItemViews[2].setRightText("");
                    else
                    	fundamentalItemViews[2].setRightText(AppUtil.formatDecimal(dividend, 3));
                    
                    // Dividend yield in percent, e.g. a dividend of 0.5 on a last price of 20
                    // gives 2.50%, shown only when both are non-zero.
                    float dividendYield = 100 * (dividend/last);
                    String yield = "";
                    if(dividend != 0 && last != 0)
                    	yield = AppUtil.formatDecimal(dividendYield, 2) + "%";

                    float ratio = AppUtil.parseFloatSafe(quote.getTtmYieldRatio());
                    String pay = "";
                    // The second half of the yield row multiplies the ratio by the last price and
                    // by 100, e.g. ratio 0.01 and last 20 give 20.00%.
                    if(ratio != 0 && last != 0)
                    	pay = AppUtil.formatDecimal(100 * (ratio * last), 2) + "%";

                    fundamentalItemViews[3].setRightText(yield + "/" + pay);
        
                    String divPayS = "";
                    // Payout is dividend over EPS times 100, e.g. 0.5 over 2 gives 25.00, written
                    // without a percent sign.
                    if (dividend != 0 && eps != 0)
                    	divPayS = AppUtil.formatDecimal(100 * (dividend/eps), 2);
                    	
                    fundamentalItemViews[4].setRightText(divPayS);
        
                    float shh = AppUtil.parseFloatSafe(quote.getTotalShares());
                    String turnRate = "";
                    // Turnover rate is volume over total shares, e.g. 1,000,000 over 100,000,000
                    // gives 1.00%.
                    if(shh != 0)
                    	turnRate = AppUtil.formatDecimal(100 * (vol/shh), 2) + "%";
                    fundamentalItemViews[5].setRightText(turnRate);

                    // The current time comes from AppUtil with an offset applied and is compared
                    // with the session bounds parsed below.
                    long lTime = AppUtil.currentTimeWithOffset();
                    String time = quote.getTradingSessions();
                    ArrayList<long[]> list = new ArrayList<long[]>();
                    // sessions are separated by ';', start and end of a session by '|'
                    if (time != null && !time.equals(""))
                    {       
                        // For example "a|b;c|d" yields the pairs [a,b] and [c,d]; a session whose
                        // bounds fail to parse becomes [0,0] and so adds nothing to the total.
                        CountingTokenizer tk = TokenizerFactory.create(time, ";");
                        while (tk.hasNext())
                        {
                            CountingTokenizer tk2 = TokenizerFactory.create(tk.nextToken(), "|");
                            long l1 = 0;
                            long l2 = 0;
                            try 
                            { 
                            	l1 = tk2.nextLong(); 
                            	l2 = tk2.nextLong(); 
                            }
                            catch (Exception ex) 
                            {
                            	l1 = l2 = 0;
                            }
                            long[] longArray = {l1, l2};
                            list.add(longArray);
                        }
                    }

                    // trading time elapsed so far, counted only within the sessions
                    long tickTime = 0;
                    // A running session adds its elapsed part, an ended one its full length, and a
                    // future one nothing. Dividing by 1000 and then 60 treats the bounds as
                    // milliseconds, so with sessions 09:30–11:30 and 13:00–15:00 and the clock at
                    // 14:00 the total is 120 + 60 = 180 minutes.
                    for (int i=0; i<list.size(); i++)
                    {
                        long[] longArr = list.get(i);
                        long startTime = longArr[0];
                        long endTime = longArr[1];
                        if(lTime >= startTime) 
                        { 
                            if(startTime <= lTime && lTime < endTime)
                            {
                            	tickTime += (lTime - startTime); 
                            }
                            else if(endTime <= lTime) 
                            	tickTime += (endTime - startTime); 
                        }
                    }
                    tickTime = tickTime / 1000 / 60;

                    float tmspRatio = AppUtil.parseFloatSafe(quote.getAvgVolumePerMinute());
                    float orderVolRatio = 0;
                    
                    if(tickTime > 0 && tmspRatio > 0)
                    {
                        // Volume ratio compares today's volume with the average volume per minute
                        // over the elapsed minutes, e.g. 360,000 over 180 × 1,000 gives 2.00; it
                        // stays 0, shown as empty text, before trading starts or without an
                        // average.
                        orderVolRatio = (float)vol / (float)(tickTime*tmspRatio); 
                    }
                    
                    String orderVolRatioS = "";
                    if (Float.compare(orderVolRatio, 0) != 0)
                    	orderVolRatioS = AppUtil.formatDecimal(orderVolRatio, 2);
                    
                    // If either parse throws, both values end at zero: bigOVS keeps its initial 0
                    // when its own parse fails, and the catch resets bigOVB.
                    long bigOVB = 0;
                    long bigOVS = 0;
                    
                    try 
                    {
    	                bigOVB = Long.parseLong(quote.getBigBuyVolume());
    	                bigOVS = Long.parseLong(quote.getBigSellVolume());
                    
                    } 
                    catch (Exception ex) 
                    {
                        bigOVB = 0;
                    }
                    
                    // Net big-order balance in percent, e.g. buy 300 and sell 100 give (300 − 100)
                    // × 100 / 400 = 50.00%; a zero sum gives 0, which is shown as empty text.
                    long sumBigPk = bigOVB + bigOVS;
                    float pk = 0;
                    if (sumBigPk == 0)
                        pk = 0;
                    else
                        pk = (bigOVB - bigOVS) * 100.0F / sumBigPk;
                    
                    String pkS = "";
                    if (Float.compare(pk, 0) != 0)
                    	pkS = AppUtil.formatDecimal(pk, 2) + "%";
                    	
                    // Row 6 shows the volume ratio and the big-order balance as "ratio/balance".
                    fundamentalItemViews[6].setRightText(orderVolRatioS + "/" + pkS);

                    // Upper and lower price limits are shown as "upper/lower" with two decimals,
                    // each empty when its value is NaN.
                    float fdelta = AppUtil.parseFloatSafe(quote.getUpperLimit());
                    float fgamma = AppUtil.parseFloatSafe(quote.getLowerLimit());
                    
                    String sdelta = Float.isNaN(fdelta) ? "" : AppUtil.formatDecimal(fdelta, 2);
                    String sgamma = Float.isNaN(fgamma) ? "" : AppUtil.formatDecimal(fgamma, 2);

                    fundamentalItemViews[7].setRightText(sdelta + "/" + sgamma);
                    

                    // Circulating market value is circulating shares times the last price,
                    // computed only when both are positive; otherwise the NaN start value gives
                    // empty text.
                    float fOutstanding = Float.NaN;
                    
                    float flo = AppUtil.parseFloatSafe(quote.getCirculatingShares());
                    if (last > 0 && flo > 0)
                        fOutstanding = flo * last;
                    String strOutstanding =!Float.isNaN(fOutstanding) ? AppUtil.formatVolume(fOutstanding, this) : "";
                    
                    fundamentalItemViews[8].setRightText(strOutstanding);
                    
                    String shhx = "";
                    // Total market value follows the same rule using total shares.
                    if (last > 0 && shh > 0) 
                        shhx = AppUtil.formatVolume(shh * last, this);
                    
                    fundamentalItemViews[9].setRightText(shhx);

                    // The lot size is shown as the raw text from the quote.
                    fundamentalItemViews[10].setRightText(quote.getLotSize()); //lotSize
                    
                    float mkt_bs = AppUtil.parseFloatSafe(quote.getBidSpread());
                    float mkt_bt = AppUtil.parseFloatSafe(quote.getAskSpread());
                    fundamentalItemViews[11].setRightText(AppUtil.formatDecimal(mkt_bs, 1, -1) + "/" + AppUtil.formatDecimal(mkt_bt, 1, -1));
        
                    //get year high and year low
                    float dYearLow = AppUtil.parseFloatSafe(quote.get52WeekLow());
                    // The 52-week range is shown as "low-high", and the same two strings fill the
                    // year high and year low rows of the bid/ask tab.
                    float dYearHigh = AppUtil.parseFloatSafe(quote.get52WeekHigh());
                    String sYearLow = "";
                    String sYearHigh = "";
                    if (!Float.isNaN(dYearLow))
                        sYearLow = AppUtil.formatDecimal(dYearLow, 1, -1);
                    if (!Float.isNaN(dYearHigh))
                        sYearHigh = AppUtil.formatDecimal(dYearHigh, 1, -1);
        
                    fundamentalItemViews[12].setRightText(sYearLow + "-" + sYearHigh);
                    
                    // These four arrays hold, in order, bid prices, bid volumes, ask prices and
                    // ask volumes, as loadItems stored them, whatever the getter names say.
                    String[] arrBp = quote.getBidQuotes();
                    String[] arrBvol = quote.getAskQuotes();
                    String[] arrAp = quote.getTradeRecords();
                    String[] arrAvol = quote.getBrokerQueue();
        
                    // An unparseable lot size leaves 0, which skips the whole depth table and so
                    // never divides by zero; the depth views then keep their previous text.
                    long lotSize = 0;
                    try
                    {
                        lotSize = Long.parseLong(quote.getLotSize());
                    }
                    catch (Exception ex) { }
                   
                    if(lotSize != 0)
                    {
    	                // Volumes are shown in whole lots by integer division, e.g. 12,550 shares
    	                // with a lot of 100 give 125; a volume that fails to parse counts as 0.
    	                for (int b = 0; b < arrBp.length; b++)
    	                {
    	                    float bidPrice = AppUtil.parseFloatSafe(arrBp[b]);
    	                    long bidVol = 0;
    	                    try 
    	                    {
    	                        bidVol = Long.parseLong(arrBvol[b]);
    	                    }
    	                    catch (Exception ex) { }
    	                    
    	                    long bLotNo = bidVol/lotSize; //only show in Lot
    	                    
    	                    bidPriceViews[b].setText(AppUtil.formatDecimal(bidPrice, 2));
    	                    bidLotViews[b].setText(AppUtil.formatDecimal(bLotNo, 0, 0) + getString(R.string.lot_s));
    	                }
    	    
    	                for (int a = 0; a < arrAp.length; a++)
    	                {
    	                    float askPrice = AppUtil.parseFloatSafe(arrAp[a]);
    	                    
    	                    long askVol = 0;
    	            
    	                    try 
    	                    {
    	                        askVol = Long.parseLong(arrAvol[a]);
    	                    } 
    	                    catch (Exception ex) { }
    	                    
    	                    long aLotNo = askVol/lotSize; //only show in Lot

    	                    askPriceViews[a].setText(AppUtil.formatDecimal(askPrice, 2));
    	                    askLotViews[a].setText(AppUtil.formatDecimal(aLotNo, 0, 0 ) + getString(R.string.lot_s));
    	                }
                    }

                    // The bid/ask tab rows reuse the text already computed for the fundamentals
                    // rows.
                    bidAskItemViews[0].setRightText(pkS);
                    bidAskItemViews[1].setRightText(orderVolRatioS);
                    bidAskItemViews[2].setRightText(peDesc);
                    bidAskItemViews[3].setRightText(yield);
                    bidAskItemViews[4].setRightText(sYearHigh);
                    bidAskItemViews[5].setRightText(sYearLow);
                    
                    //check suspension in the last step
                    String suspension = quote.getSuspension();
                    System.out.println("suspension = " + suspension);
                    // A suspension flag of "Y" in either case builds a dialog into the inherited
                    // alertDialog field; this method does not show it.
                    if (suspension.equalsIgnoreCase("Y"))
                    	alertDialog = AppUtil.buildDialog((Context) this, getString(R.string.suspension), getString(R.string.confirm), (DialogInterface.OnClickListener) null);
                }
            
                // When pointSize is above 0 the meter shows the refresh interval and the method
                // text reads real-time only for a market code equal to "R"; otherwise it always
                // reads delayed. Both branches show the last update time.
                if (((MWinner) getApplication()).getChartSettings().getPointSize() > 0)
                {
                    int refreshInterval = quote.getRefreshInterval();
        
                    if (refreshInterval == 0)
                        quoteMeterView.setText("0");
                    else
                        quoteMeterView.setText(refreshInterval + "");
                    
                    String quoteMethod = quote.getMarketCode();
                    
                    if (quoteMethod.equals("R"))
                    	quoteMethodView.setText(R.string.real_time);
                    else
                    	quoteMethodView.setText(R.string.delayed);
                    	
                    lastUpdateView.setText(quote.getLastUpdate());
                }
                else
                {
                   quoteMethodView.setText(R.string.delayed);
                   lastUpdateView.setText(quote.getLastUpdate());
                }
            }
        }
    }
    
    // ASCII control characters separating the levels of the decoded quote data
    char fieldSeparator = 28;
    char groupSeparator = 29;
    char recordSeparator = 30;
    char unitSeparator = 31;
    
    /**
     * Parses the response to command 57 and hands every other command to the base class. The data
     * is split on "#" into a status code stored as the issuer name, a refresh interval (0 if not
     * an integer) and a quote part. A blank quote part still returns a quote holding only those
     * two values, with dataLoaded false. Otherwise the quote part is split on "|" into extra info
     * and Base64 text, which is decoded as UTF-8.
     */
    @Override
    public final List loadItems(String commandType, String data)
    {
        // Cleared first so that every early return leaves showQuote skipping its detailed block.
        dataLoaded = false;
        
        List list;
        
        if (commandType.equals("57"))
        {
            list = new Vector<>();
            
            if (data != null && !data.equals(""))
            {
                StockQuote2 quote = new StockQuote2();
                CountingTokenizer tk = TokenizerFactory.create(data, "#");
                
                quote.setIssuerName(tk.nextToken());
                String nxtr = tk.nextToken();
                
                try
                {
                    quote.setRefreshInterval(Integer.parseInt(nxtr));
                }
                catch (Exception ex)
                {
                    quote.setRefreshInterval(0);
                }            
                
                String pkQuote = tk.nextToken();
                if (pkQuote.trim().equals("") == true)
                {
                    list.add(quote);
                } 
                else
                {
	                tk = TokenizerFactory.create(pkQuote, "|");
	                
	                String Other1 = tk.nextToken();
	                quote.setOtherInfo(Other1);
	                
	                String FineEncodeData = tk.nextToken();
	                
	                byte[] data1 = Base64.decode(FineEncodeData, Base64.DEFAULT);
	                String str = "";
	                try 
	                {
	                	str = new String(data1, "UTF-8");
	                }
	                catch (UnsupportedEncodingException e2) 
	                {
	                    e2.printStackTrace();
	                }
	
	                // Each of the four levels keeps only its first token, narrowing the decoded
	                // text to the first unit-separated field list of the first record of the first
	                // group.
	                tk = TokenizerFactory.create(str, String.valueOf(fieldSeparator));
	                
	                String FinalData = tk.nextToken();
	     
	                tk = TokenizerFactory.create(FinalData, String.valueOf(groupSeparator));
	                String GroupIndexS = tk.nextToken();
	                tk = TokenizerFactory.create(GroupIndexS, String.valueOf(recordSeparator));
	                String GroupIndex1 = tk.nextToken();
	                tk = TokenizerFactory.create(GroupIndex1, String.valueOf(unitSeparator));  
	                
	                // With no fields at all the quote is not added and the list is returned empty.
	                if (tk.hasNext())
	                {
	                	// Fields are positional: the reads below must follow the order of the
	                	// decoded text exactly, and the discarded reads keep the later fields
	                	// aligned.
	                	String g11 = tk.nextToken();
	                    quote.setMarketCode(g11);
	                    
	                    // If any read or setter throws, the partly filled quote is dropped,
	                    // dataLoaded stays false and the empty list is returned, so onDataReceived
	                    // does nothing with it.
	                    try
	                    {
	                    	String g1 = tk.nextToken();
	                    	quote.setBidPrice(g1);
	                    	String g2 = tk.nextToken();
	                    	quote.setOpenPrice(g2);
	                    	String g3 = tk.nextToken();
	                    	quote.setAskPrice(g3);
	                    	String g4 = tk.nextToken();
	                    	quote.setLastUpdate(g4);
	                    	String g5 = tk.nextToken();
	                    	quote.setPrice(g5);
	                    	String g6 = tk.nextToken();
	                    	quote.setStockName(g6);
	                    	String g7 = tk.nextToken();
	                    	quote.setAvgVolumePerMinute(g7);
	                    	String g8 = tk.nextToken();
	                    	quote.setTotalShares(g8);
	                    	String g9 = tk.nextToken();
	                    	quote.setCurrency(g9);
	                    	String g10 = tk.nextToken();
	                    	quote.setStockCode(g10);
	                    	String g12 = tk.nextToken();
	                    	quote.setSuspension(g12);
	                    	String g13 = tk.nextToken();
	                    	quote.set52WeekHigh(g13);
	                    	String g14 = tk.nextToken();
	                    	quote.set52WeekLow(g14);
	                    	String g15 = tk.nextToken();
	                    	quote.setVolume(g15);
	                    	
	                    	// Two positions between volume and trading sessions are read and
	                    	// discarded.
	                    	tk.nextToken();// skip
	                    	tk.nextToken();// skip
	                    	
	                    	String g18 = tk.nextToken();
	                    	quote.setTradingSessions(g18);
	                    	String g19 = tk.nextToken();
	                    	quote.setDividend(g19);
	                    	String g20 = tk.nextToken();
	                    	quote.setTurnover(g20);
	                    	tk.nextToken();// skip
	                    	String g22 = tk.nextToken();
	                    	quote.setBookValue(g22);
	                    	String g23 = tk.nextToken();
	                    	quote.setTtmYieldRatio(g23);
	                    	
	                    	String g24 = tk.nextToken();
	                    	quote.setLowPrice(g24);
	                    	String g25 = tk.nextToken();
	                    	quote.setPreviousClose(g25);
	                    	String g26 = tk.nextToken();
	                    	quote.setHighPrice(g26);
	                    	String g27 = tk.nextToken();
	                    	quote.setEps(g27);
	                    	
	                    	String g28 = tk.nextToken();
	                    	quote.setBidSpread(g28);
	                    	
	                    	String g29 = tk.nextToken();
	                    	quote.setLotSize(g29);
	                    	
	                    	String g30 = tk.nextToken();
	                    	quote.setAskSpread(g30);
	                    	
	                    	
	                    	String g31 = tk.nextToken();
	                    	quote.setUpperLimit(g31);
	                    	
	                    	String g32 = tk.nextToken();
	                    	quote.setLowerLimit(g32);
	                    	
	                    	String g33 = tk.nextToken();
	                    	quote.setBigBuyVolume(g33);
	                    	
	                    	String g34 = tk.nextToken();
	                    	quote.setBigSellVolume(g34);
	                    	
	                    	// seven unused fields
	                    	tk.nextToken();
	                    	tk.nextToken();
	                    	tk.nextToken();
	                    	tk.nextToken();
	                    	tk.nextToken();
	                    	tk.nextToken();
	                    	tk.nextToken();
	                        
	                    	quote.setCirculatingShares(tk.nextToken());
	                    	
	                    	// Each depth array has five entries, matching the five price and lot
	                    	// views of each side.
	                    	String[] arrbp = new String[5];
	                    	String[] arrbv = new String[5];
	                    	String[] arrap = new String[5];
	                    	String[] arrav = new String[5];
	                    	
	                    	// five bid levels, price followed by volume
	                    	arrbp[0] = tk.nextToken();
	                    	arrbv[0] = tk.nextToken();
	                    	arrbp[1] = tk.nextToken();
	                    	arrbv[1] = tk.nextToken();
	                    	arrbp[2] = tk.nextToken();
	                    	arrbv[2] = tk.nextToken();
	                    	arrbp[3] = tk.nextToken();
	                    	arrbv[3] = tk.nextToken();
	                    	arrbp[4] = tk.nextToken();
	                    	arrbv[4] = tk.nextToken();
	                    	
	                    	// five ask levels, price followed by volume
	                    	arrap[0] = tk.nextToken();
	                    	arrav[0] = tk.nextToken();
	                    	arrap[1] = tk.nextToken();
	                    	arrav[1] = tk.nextToken();
	                    	arrap[2] = tk.nextToken();
	                    	arrav[2] = tk.nextToken();
	                    	arrap[3] = tk.nextToken();
	                    	arrav[3] = tk.nextToken();
	                    	arrap[4] = tk.nextToken();
	                    	arrav[4] = tk.nextToken();
	                    	
	                        // Level one overwrites the bid and ask read earlier in the list, so
	                        // the top prices shown always equal the first depth level.
	                        quote.setBidPrice(arrbp[0]);
	                        quote.setAskPrice(arrap[0]);
	                    	
	                        // Stored through setters named for other data: bid prices, bid
	                        // volumes, ask prices and ask volumes, in that order, which is the
	                        // order showQuote reads them back.
	                        quote.setBidQuotes(arrbp);
	                        quote.setAskQuotes(arrbv);
	                        quote.setTradeRecords(arrap);
	                        quote.setBrokerQueue(arrav);
	                    	
	                    	// Set only after the last read has succeeded.
	                    	dataLoaded = true;
	                    }
	                    catch (Exception ex)
	                    {
	                    	dataLoaded = false;
	                        return list;
	                    }
	                    
	                    list.add(quote);
	                }    
                    
                }
            }
        }
        else
        {
            list = super.loadItems(commandType, data);
        }
        
        return list;
    }
    
    /**
     * Handles the results of the two requests this screen sends, each identified by its command
     * string.
     */
    @Override
    public final void onDataReceived(String commandType, List list)
    {
        // Command 60 is the snapshot probe sent from onCreate; command 57 is the per-stock quote
        // sent by onSymbolSelected.
        if (commandType.equals("60"))
        {
            if (list != null && list.size() > 0)
            {
                StockQuote2 quote = (StockQuote2) list.get(0);
                // With pointSize exactly 1, the method text follows whether the market code ends
                // in "R", the meter shows the refresh interval, and a zero interval closes the
                // screen through onConnected. Any other pointSize, or an empty list, falls through
                // with no change.
                ChartSettings cs = ((MWinner) super.getApplication()).getChartSettings();
                //check enterprise snapshot on or off
                if (cs != null && cs.getPointSize() == 1)
                {
                    if (quote.getMarketCode() != null)
                    {
                        if(quote.getMarketCode().endsWith("R"))
                        {
                            quoteMethodView.setText(R.string.real_time_by_request);
                        }
                        else
                        {
                              quoteMethodView.setText(R.string.delay_15_mins);
                        }
                    }
                    if(quoteMeterView != null)
                    {
                        quoteMeterView.setText(quote.getRefreshInterval() + "");
                    }
                    
                    if(quote.getRefreshInterval() == 0)
                    {
                        onConnected();
                    }
                    return;
                }
            }
        }
        else if (commandType.equals("57"))
        {
            // An empty list here, for example when parsing failed before a quote was added, is
            // skipped, so get(0) is only called when a quote is present.
            if (list != null && list.size() > 0)
            {
                StockQuote2 quote = (StockQuote2) list.get(0);
                
                String errorCode = quote.getIssuerName();
                
                // Status "202" clears the login state through the base class without showing the
                // quote; "100", "201" and "203" go to showQuote; any other status shows an
                // incorrect-code toast.
                if (errorCode.equals("202"))
                {
                    super.clearLoginState();
                }
                else if (errorCode.equals("100") || errorCode.equals("201") || errorCode.equals("203"))
                {
                    showQuote(quote);
                }
                else 
                {
                    Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
                }
            }
            
            return;
        }
    }
    
    /**
     * Receives a numeric id from the symbol input dialog, stores it as the stock code, shows the
     * loading dialog and starts a command 57 request against the Shanghai or Shenzhen snapshot
     * URL. The task is kept in requestTask before it runs; its response arrives through loadItems
     * and onDataReceived. Always returns true.
     */
    @Override
    public final boolean onSymbolSelected(int stockId)
    {
        stockCode = "" + stockId;
        
        ServerRequestTask task;
        MWinner application;
        
        application = (MWinner) getApplication();
        
        loadingDialog.show();
        
        task = new ServerRequestTask(this);
        requestTask = task;  
        String cmd = "57";
        
        String quoteUrl = "";
        
        if (!isShenzhen)
        	quoteUrl = ApiUrls.getSnapshotShUrl(application.getChartSettings(), settings.getLanguage(), stockCode);
        else
        	quoteUrl = ApiUrls.getSnapshotSzUrl(application.getChartSettings(), settings.getLanguage(), stockCode);        	
        	
        String[] cmds = new String[]
        {
            cmd, quoteUrl
        };
        
        task.execute(cmds);
        return true;
    }
    
    /**
     * Routes clicks by view id and then always passes the view on to the base class, so the base
     * handler also sees every click handled here.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.text_view_input:
            {
            	// Created once with this activity as its listener, then reused on every later tap.
            	if (inputDialog == null)
            	{
            		inputDialog = new SymbolInputDialog(this, true);
            		inputDialog.setTitle(R.string.input_stock_symbol);
            		inputDialog.setSymbolInputListener(this);
            	}
            	inputDialog.show();
                break;
            }
            case R.id.button_bid:
            {
                Bundle bundle = new Bundle();
                
                // Non-digits are stripped from the displayed code, e.g. "600000.SH" becomes
                // "600000", and the exchange is sent as SZA or SHA; the bid button opens trading
                // as a buy and the ask button as a sell.
                String code = inputView.getText().toString().replaceAll("[^0-9]", "");
                bundle.putString("message", code);
                String exchangeCode = isShenzhen ? "SZA" : "SHA";
                bundle.putString("exchange_code", exchangeCode);
                bundle.putBoolean("is_buy", true);
                
                AppUtil.openActivity(this, EnterpriseTradingActivity.class, true, bundle);
                break;
            }
            case R.id.button_ask:
            {
                Bundle bundle = new Bundle();
                
                String code = inputView.getText().toString().replaceAll("[^0-9]", "");
                bundle.putString("message", code);
                String exchangeCode = isShenzhen ? "SZA" : "SHA";
                bundle.putString("exchange_code", exchangeCode);
                
                bundle.putBoolean("is_buy", false);
                
                AppUtil.openActivity(this, EnterpriseTradingActivity.class, true, bundle);
                break;
            }
            case R.id.text_view_quote:
            {
                // Each tab click stores its index and reapplies the tab state.
                tabIndex = 0;
                updateTabState();
                break;
            }
            case R.id.text_view_bid_ask:
            {
                tabIndex = 1;
                updateTabState();
                break;
            }
        }
        
        super.onClick(view);
    }
    
    /**
     * Binds the views, picks the exchange and starting code, and decides whether the screen can
     * stay open. The page id defaults to 56 and only 58 marks Shenzhen; without a launch bundle
     * the base views are initialised instead and the screen stays on Shanghai.
     */
    @Override
    protected void onCreate(Bundle instanceState)
    {
        super.onCreate(instanceState);
        setContentView(R.layout.a_quote);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null)
        {
        	int pageId = bundle.getInt("page_id", 56);
        	super.setTitleBarType(pageId);
        	isShenzhen = bundle.getInt("page_id", 56) == 58;
        }
        else
        {
        	super.initViews();
        }
                
        super.showLayoutMode(3, true);
        MWinner application = (MWinner) getApplication();
        chartWebView = (ChartWebView) findViewById(R.id.web_view_chart);
        // The chart background takes the theme background colour, indexed by the current theme
        // setting.
        chartWebView.setBackgroundColor(getResources().getColor(ThemeResourceIds.themeBackgroundColors[settings.getTheme()]));
        chartWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Registers for size reports, which drive onValueChanged, and for touches, which open the
        // full chart.
        chartWebView.setListener(this);
        chartWebView.setOnTouchListener(this);
        priceArrowView = (ImageView) findViewById(R.id.image_view_price_arrow);
        nameView = (TextView) findViewById(R.id.text_view_name);
        inputView = (TextView) findViewById(R.id.text_view_input);
        lastDescView = (TextView) findViewById(R.id.text_view_last_desp_n_currency);
        lastPriceView = (TextView) findViewById(R.id.text_view_last_price);
        riseDropView = (TextView) findViewById(R.id.text_view_rise_drop);
        bidPriceView = (TextView) findViewById(R.id.text_view_bid_price);
        askPriceView = (TextView) findViewById(R.id.text_view_ask_price);
        quoteLayout = findViewById(R.id.layout_quote);
        bidAskLayout = findViewById(R.id.layout_bid_ask);
        quoteTab = (TextView) findViewById(R.id.text_view_quote);
        bidAskTab = (TextView) findViewById(R.id.text_view_bid_ask);
        quoteMethodView = (TextView) findViewById(R.id.text_view_quote_method);
        lastUpdateView = (TextView) findViewById(R.id.text_view_last_update);
        
        // Each array's size equals its id list; showQuote writes fixed indexes, so adding a row
        // needs both a new id here and a matching index there.
        quoteItemViews = new QuoteItemView[7];
        int[] itemIds = new int[]
        {
            R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103, R.id.quote_item_104, R.id.quote_item_105,
            R.id.quote_item_106, R.id.quote_item_107
        };
        
        for (int i = 0; i < itemIds.length; i++)
        {
            quoteItemViews[i] = (QuoteItemView) (findViewById(itemIds[i]));
        }
        
        fundamentalItemViews = new QuoteItemView[13];
        itemIds = new int[]
        {
            R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4, R.id.quote_item_5,
            R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9, R.id.quote_item_10,
            R.id.quote_item_11, R.id.quote_item_12, R.id.quote_item_13
        };
        
        for (int i = 0; i < itemIds.length; i++)
        {
            fundamentalItemViews[i] = (QuoteItemView) (findViewById(itemIds[i]));
        }
        
        bidPriceViews = new TextView[5];
        itemIds = new int[]
        {
            R.id.text_view_bid_price_1, R.id.text_view_bid_price_2, R.id.text_view_bid_price_3,
            R.id.text_view_bid_price_4, R.id.text_view_bid_price_5
        };
        
        for (int i = 0; i < itemIds.length; i++)
        {
            bidPriceViews[i] = (TextView) (findViewById(itemIds[i]));
        }
        
        bidLotViews = new TextView[5];
        itemIds = new int[]
        {
            R.id.text_view_bid_lot_1, R.id.text_view_bid_lot_2, R.id.text_view_bid_lot_3, R.id.text_view_bid_lot_4,
            R.id.text_view_bid_lot_5
        };
        
        for (int i = 0; i < itemIds.length; i++)
        {
            bidLotViews[i] = (TextView) (findViewById(itemIds[i]));
        }
        
        askPriceViews = new TextView[5];
        itemIds = new int[]
        {
            R.id.text_view_ask_price_1, R.id.text_view_ask_price_2, R.id.text_view_ask_price_3,
            R.id.text_view_ask_price_4, R.id.text_view_ask_price_5
        };
        
        for (int i = 0; i < itemIds.length; i++)
        {
            askPriceViews[i] = (TextView) (findViewById(itemIds[i]));
        }
        
        askLotViews = new TextView[5];
        itemIds = new int[]
        {
            R.id.text_view_ask_lot_1, R.id.text_view_ask_lot_2, R.id.text_view_ask_lot_3, R.id.text_view_ask_lot_4,
            R.id.text_view_ask_lot_5
        };
        
        for (int i = 0; i < itemIds.length; i++)
        {
            askLotViews[i] = (TextView) (findViewById(itemIds[i]));
        }
        
        bidAskItemViews = new QuoteItemView[6];
        itemIds = new int[]
        {
            R.id.bid_ask_item_1, R.id.bid_ask_item_2, R.id.bid_ask_item_3, R.id.bid_ask_item_4, R.id.bid_ask_item_5,
            R.id.bid_ask_item_6
        };
        
        for (int i = 0; i < itemIds.length; i++)
        {
            bidAskItemViews[i] = (QuoteItemView) (findViewById(itemIds[i]));
        }
        
        inputView.setOnClickListener(this);
        findViewById(R.id.button_bid).setOnClickListener(this);
        findViewById(R.id.button_ask).setOnClickListener(this);
        quoteTab.setOnClickListener(this);
        bidAskTab.setOnClickListener(this);
        // The quote tab starts selected; updateTabState at the end of onCreate applies it.
        tabIndex = 0;
        // try load stockCode id from previous stock id
        stockCode = settings.getAQuotePreviousSearch();
    
        // Shanghai falls back to "600000.SH"; Shenzhen then replaces the code with its own saved
        // code, falling back to "000001.SZ".
        if (stockCode == null || stockCode.equals(""))
            stockCode = "600000.SH";

        if(isShenzhen)
        {
	        stockCode = settings.getSzStockCode();
	        if (stockCode == null || stockCode.equals(""))
	            stockCode = "000001.SZ";
        }
        
        ChartSettings cs = application.getChartSettings();
        
        // Shanghai needs pointSize above 0 and Shenzhen maxPoints above 0. When allowed, the
        // snapshot panel and meter are shown, stockCode is cleared so the chart shows the
        // placeholder until a symbol is chosen, and command 60 is sent with code "0". Otherwise
        // the method reads delayed and onConnected's dialog closes the screen.
        if (cs != null && ((!isShenzhen && cs.getPointSize() > 0) || (isShenzhen && cs.getMaxPoints() > 0)))
        {
            findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
            quoteMeterView = (TextView)findViewById(R.id.text_view_quote_meter);
            
            quoteMethodView.setText(R.string.real_time);
            
            stockCode = "";
    
            MWinner winner = (MWinner) getApplication();
            ServerRequestTask task = new ServerRequestTask(this);
            requestTask = task;
            
            String cmd = "60";
            
            String quoteUrl = "";
	        if (!isShenzhen)
	        	quoteUrl = ApiUrls.getSnapshotShUrl(winner.getChartSettings(), settings.getLanguage(), "0");
	        else
	        	quoteUrl = ApiUrls.getSnapshotSzUrl(winner.getChartSettings(), settings.getLanguage(), "0");  
            
            String[] commands = new String[] { cmd, quoteUrl };
            // The response returns through loadItems, which hands command 60 to the base class,
            // and then through onDataReceived.
            task.execute(commands);
        }
        else
        {
            quoteMethodView.setText(R.string.delayed);
            
            onConnected();
        }
        
        updateTabState();
    }

    /**
     * onPause and onResume only call the base class.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * Returns false for every event so the touch is not consumed and the WebView still handles it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (view.getId())
        {
            case R.id.web_view_chart:
            {
                // Only a finger lift on a loaded stock opens the full chart. Shanghai stores the
                // code with setStockIdSh, while Shenzhen stores it with setStockIdSz and passes page id 59.
                if (event.getAction() == MotionEvent.ACTION_UP && stockCode.equals("") == false)
                {
                	// The stored chart table config is loaded, updated with the current code and
                	// saved before the chart activity is opened.
                	TableConfig tableConfig = AppPreferences.loadChartSettings(this);
                	
                	if (!isShenzhen)
                	{
	                	tableConfig.setStockIdSh(stockCode);
	                	AppPreferences.saveStockIdSh(this, tableConfig);
	                	
	                	AppUtil.openActivity(this, AStockChartActivity.class, false);
                	}
                	else
                	{
                		tableConfig.setStockIdSz(stockCode);
                		AppPreferences.saveStockIdSz(this, tableConfig);
                		
                		Bundle bundle = new Bundle();
                		bundle.putInt("page_id", 59);
                		AppUtil.openActivity(this, AStockChartActivity.class, false, bundle);
                	}
                    	
                }
                
                break;
            }
        }
        
        return false;
    }
}
