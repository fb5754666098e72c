/*
 * Shows a single US stock quote and its chart, keeping the current symbol and the chart's pixel
 * size as shared state. onCreate binds the views, picks the last saved symbol or "IBM", and starts
 * a server request tagged with page id "50"; pressing Enter in the input box starts the same
 * request for the typed symbol. loadItems turns the raw response for that page id into one
 * StockQuote2, and onDataReceived writes it into the views, colours the price by the sign of the
 * change, and saves the symbol. onValueChanged redraws the chart for a new size, and tapping the
 * chart opens StockChartActivity for the symbol.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.OnValueChangedListener;
import com.valletro.android.view.QuoteItemView;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.List;
import java.util.Vector;

public class USQuoteActivity extends BaseActivity implements View.OnKeyListener, View.OnTouchListener, OnValueChangedListener
{
	private EditText inputEditText;
	private TextView lastUpdateView;
	private TextView nameView, lastPriceView, riseDropView, lowHighView, bidPriceView, askPriceView;
	private ImageView priceArrowView;
	private ChartWebView chartView;
	private QuoteItemView[] quoteItemViews;

	/**
	 * Set in onCreate and on Enter; an empty string means no quote is requested and the chart
	 * shows the bundled default image.
	 */
	private String symbol;
	/**
	 * Zero until the chart view first reports its size through onValueChanged.
	 */
	private int chartWidth, chartHeight;

	@Override
	public final List loadItems(String pageId, String response)
	{
		// Stays null for any page id other than "50".
		List items = null;
		if (pageId.equals("50"))
		{
			items = new Vector();
			// A body of exactly "1" marks an unknown symbol, so the list carries a quote whose
			// code is "-1" for onDataReceived to detect.
			if (response.equals("1"))
			{
				// Marker item for an unknown symbol
				StockQuote2 stockQuote = new StockQuote2();
				stockQuote.setStockCode("-1");
				items.add(stockQuote);
			}
			else
			{
				// The body is split on "#" and the first segment is dropped; only the second
				// segment holds the quote.
				CountingTokenizer tokenizer = TokenizerFactory.create(response, "#");
				tokenizer.nextToken();
				response = tokenizer.nextToken();
				StockQuote2 stockQuote = new StockQuote2();
				// That segment has 24 ";"-separated fields read strictly by position: 1 name, 3
				// code, 4 symbol, 5 to 17 the prices, change and volume figures, 20 to 22 lot
				// size, outstanding units and leverage, 24 buyer broker. Fields 2, 18, 19 and 23
				// are read and discarded to keep the position count right.
				tokenizer = TokenizerFactory.create(response, ";");
				stockQuote.setStockName(tokenizer.nextToken());
				tokenizer.nextToken();
				stockQuote.setStockCode(tokenizer.nextToken());
				stockQuote.setSymbol(tokenizer.nextToken());
				stockQuote.setPrice(tokenizer.nextToken());
				stockQuote.setChangeText(tokenizer.nextToken());
				stockQuote.setChangePercentText(tokenizer.nextToken());
				stockQuote.setAskPrice(tokenizer.nextToken());
				stockQuote.setBidPrice(tokenizer.nextToken());
				stockQuote.setMaturity(tokenizer.nextToken());
				stockQuote.setLowPrice(tokenizer.nextToken());
				stockQuote.setHighPrice(tokenizer.nextToken());
				stockQuote.setOpenPrice(tokenizer.nextToken());
				stockQuote.setPreviousClose(tokenizer.nextToken());
				stockQuote.setOpenInterest(tokenizer.nextToken());
				stockQuote.setTurnover(tokenizer.nextToken());
				stockQuote.setVolume(tokenizer.nextToken());
				tokenizer.nextToken();
				tokenizer.nextToken();
				stockQuote.setLotSize(tokenizer.nextToken());
				stockQuote.setOutstandingUnits(tokenizer.nextToken());
				stockQuote.setLeverage(tokenizer.nextToken());
				tokenizer.nextToken();
				stockQuote.setBuyerBroker(tokenizer.nextToken());
				items.add(stockQuote);
			}
		}
		return items;
	}

	@Override
	public final void onValueChanged(int width, int height)
	{
		chartWidth = width;
		chartHeight = height;
		// With an empty symbol the bundled default image is stretched to the reported size, for
		// example width 320 and height 200 give width="320" height="200".
		if (symbol.equals(""))
		{
			chartView.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img height=\"" + chartHeight + "\" width=\"" + chartWidth + "\" src=\"file:///android_asset/default_chart.png\"/></body></html>", "text/html", "utf-8", null);
		}
		else
		{
			// The chart is a remote image whose URL carries the language, theme and the current
			// width and height, so each size change reloads it.
			chartView.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\"" + ApiUrls.getUsChartUrl((MWinner) super.getApplication(), symbol, settings.getLanguage(), settings.getTheme(), chartWidth, chartHeight) + "\"/></body></html>", "text/html", "utf-8", null);
		}
	}

	@Override
	public final void onDataReceived(String pageId, List items)
	{
		if (pageId.equals("50"))
		{
			// Only the first item is read, and loadItems puts exactly one quote in the list for
			// this page.
			StockQuote2 stockQuote = (StockQuote2) items.get(0);
			// The "-1" code is the marker loadItems builds for an unknown symbol; the views keep
			// their previous quote.
			if (stockQuote.getStockCode().equals("-1"))
			{
				Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
			}
			else
			{
				// The chart is reloaded only once the view has reported a non-zero size; before
				// that, onValueChanged itself draws it when the size arrives.
				if (chartWidth > 0 && chartHeight > 0) { onValueChanged(chartWidth, chartHeight); }
				lastUpdateView.setText(stockQuote.getStockName());
				nameView.setText(stockQuote.getSymbol());
				lastPriceView.setText(stockQuote.getPrice());
				riseDropView.setText(stockQuote.getChangeText() + "(" + stockQuote.getChangePercentText() + ")");
				lowHighView.setText(stockQuote.getAskPrice() + "-" + stockQuote.getBidPrice());
				bidPriceView.setText(stockQuote.getLowPrice());
				askPriceView.setText(stockQuote.getHighPrice());
				// Each of the nine rows pairs a label string with one quote field by its array
				// position.
				quoteItemViews[0].setLeftText(getString(R.string.open));
				quoteItemViews[0].setRightText(stockQuote.getOpenPrice());
				quoteItemViews[1].setLeftText(getString(R.string.prev_close));
				quoteItemViews[1].setRightText(stockQuote.getPreviousClose());
				quoteItemViews[2].setLeftText(getString(R.string.us_quote_52_week_l));
				quoteItemViews[2].setRightText(stockQuote.getOpenInterest());
				quoteItemViews[3].setLeftText(getString(R.string.us_quote_52_week_h));
				quoteItemViews[3].setRightText(stockQuote.getTradeValue());
				quoteItemViews[4].setLeftText(getString(R.string.volume));
				quoteItemViews[4].setRightText(stockQuote.getVolume());
				quoteItemViews[5].setLeftText(getString(R.string.eps));
				quoteItemViews[5].setRightText(stockQuote.getLotSize());
				quoteItemViews[6].setLeftText(getString(R.string.pe));
				quoteItemViews[6].setRightText(stockQuote.getOutstandingUnits());
				quoteItemViews[7].setLeftText(getString(R.string.yield));
				quoteItemViews[7].setRightText(stockQuote.getLeverage());
				quoteItemViews[8].setLeftText(getString(R.string.exchange));
				quoteItemViews[8].setRightText(stockQuote.getBuyerBroker());

				// A change text that is not numeric, for example an empty one, is treated as no
				// change, so the colours are still set and the symbol is still saved.
				float riseDrop = AppUtil.toFloat(stockQuote.getChangeText());
				// A positive change gets "+" before both the change and the percent; a negative
				// change keeps the text exactly as received.
				if (riseDrop > 0)
				{
					// Arrow icons are indexed by the user's up/down colour setting, and text
					// colours by theme first and then that same setting.
					priceArrowView.setImageResource(ThemeResourceIds.stockArrowUpIcons[settings.getUpDownColor()]);
					riseDropView.setText("+" + stockQuote.getChangeText() + "(+" + stockQuote.getChangePercentText() + ")");
					lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
					riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.greenRedThemeColors[settings.getTheme()][settings.getUpDownColor()]));
				}
				else if (riseDrop < 0)
				{
					priceArrowView.setImageResource(ThemeResourceIds.stockArrowDownIcons[settings.getUpDownColor()]);
					lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
					riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.redGreenThemeColors[settings.getTheme()][settings.getUpDownColor()]));
				}
				else
				{
					// No change clears the arrow and uses the theme's plain foreground colour.
					priceArrowView.setImageDrawable(null);
					lastPriceView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
					riseDropView.setTextColor(getResources().getColor(ThemeResourceIds.themeForegroundColors[settings.getTheme()]));
				}
				// The symbol is saved only after a quote that is not the unknown-symbol marker, so
				// an invalid code is not offered again on the next start.
				settings.setUsQuotePreviousSearch(symbol);
				AppPreferences.saveUsQuotePreviousSearch(this, settings);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usquote);
		// Without a session the menu is opened instead and no views are bound or requested.
		if (((MWinner) getApplication()).getSession() == null)
		{
			AppUtil.openMenu(this, 101, false);
		}
		else
		{
			super.initViews();

			super.showLayoutMode(3, true);

			lastUpdateView = (TextView) findViewById(R.id.text_view_last_update);
			nameView = (TextView) findViewById(R.id.text_view_name);
			inputEditText = (EditText) findViewById(R.id.edit_text_input);
			inputEditText.setOnKeyListener(this);

			lastPriceView = (TextView) findViewById(R.id.text_view_last_price);
			riseDropView = (TextView) findViewById(R.id.text_view_rise_drop);
			lowHighView = (TextView) findViewById(R.id.text_view_low_high);
			bidPriceView = (TextView) findViewById(R.id.text_view_bid_price);
			askPriceView = (TextView) findViewById(R.id.text_view_ask_price);
			priceArrowView = (ImageView) findViewById(R.id.image_view_price_arrow);

			chartView = (ChartWebView) findViewById(R.id.web_view_chart);
			chartView.setBackgroundColor(getResources().getColor(ThemeResourceIds.themeBackgroundColors[settings.getTheme()]));
			chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			chartView.setListener(this);
			chartView.setOnTouchListener(this);

			// The nine rows are found by id in a fixed order that onDataReceived relies on through
			// its indices.
			quoteItemViews = new QuoteItemView[9];
			int[] quoteItemViewIds = { R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9 };
			for (int i = 0; i < quoteItemViewIds.length; i++)
			{
				quoteItemViews[i] = (QuoteItemView) findViewById(quoteItemViewIds[i]);
				// Both sides of every row use the same theme colour.
				quoteItemViews[i].setLeftColor(getResources().getColor(ThemeResourceIds.blackYellowColors[settings.getTheme()]));
				quoteItemViews[i].setRightColor(getResources().getColor(ThemeResourceIds.blackYellowColors[settings.getTheme()]));
			}

			inputEditText.setOnClickListener(this);

			// A saved search wins over the "IBM" default, even when it is empty, in which case no
			// request is sent.
			if (settings.getUsQuotePreviousSearch() != null)
			{
				symbol = settings.getUsQuotePreviousSearch();
			}
			else
			{
				symbol = "IBM";
			}
			inputEditText.setText(symbol);
			if (!symbol.equals(""))
			{
				// The loading dialog is shown before the task starts.
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				requestTask.execute(new String[] { "50", ApiUrls.getUsQuoteBySymbolUrl(settings.getLanguage(), symbol) });
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_ENTER:
					// The typed text becomes the current symbol even when empty, which switches
					// the chart to the default image on its next redraw.
					symbol = inputEditText.getText().toString();
					if (!symbol.equals(""))
					{
						loadingDialog.show();
						requestTask = new ServerRequestTask(this);
						requestTask.execute(new String[] { "50", ApiUrls.getUsQuoteBySymbolUrl(settings.getLanguage(), symbol) });
					}
					break;
			}
		}
		// Returning false lets the edit box still handle every key itself, Enter included.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (v.getId())
		{
			case R.id.web_view_chart:
				// Only the finger-up event opens the chart screen, so one tap opens it once rather
				// than on every move event.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (!symbol.equals(""))
					{
						Bundle b = new Bundle();
						b.putString("symbol", symbol);
						// The page id 50 is passed as an int with the symbol to the chart screen.
						b.putInt("page_id", 50);
						AppUtil.openActivity(this, StockChartActivity.class, false, b);
					}
				}
				break;
		}
		// Returning false leaves the touch to the web view as well.
		return false;
	}
}
