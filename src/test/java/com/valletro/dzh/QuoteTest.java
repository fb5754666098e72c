/*
 * Drives the quote screens under Robolectric, each reached from a row of Home's tabs after signing
 * in. snapshotQuote() opens the quote screen as the "snap" user, waits for the empty landing
 * page's meter and stores it in landingMeter, then enters a code. The quote tests wait for the
 * stock name before they read any field. item() reads a quote cell's two private text fields by
 * reflection, and rowText() with find() searches a list row's view tree for a given text. The
 * chart tests inspect the HTML that the chart WebView received through loadDataWithBaseURL and
 * check parts of its query string.
 */
package com.valletro.dzh;

import static com.valletro.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.ConstantsHolder;
import com.valletro.getn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The HK quote (snapshot level, from Home's quote tab), the stock finder, latest searches, my
 * portfolio and the stock chart, against the stand-in's instrument table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class QuoteTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void settle() {
        StandIns.settle();
    }

    /** Signs in, takes the first-run look steps, and opens the given row of Home's quote tab. */
    static Activity openFromHome(String user, String password, int row) throws Exception {
        // StandIns.home signs in and returns Home. The row is then opened on its current tab,
        // which is the quote tab for the callers here.
        return openRow(StandIns.home(user, password), row);
    }

    static Activity openRow(HomeActivity home, int row) throws Exception {
        ((ListView) home.findViewById(R.id.list_view_home_menu)).performItemClick(null, row, row);
        // The row click only starts an intent, and the screen is built from it here.
        return StandIns.launch(StandIns.nextStarted(5000));
    }

    /** A quote field as drawn: "label=value". */
    private static String item(Activity activity, int id) {
        View item = activity.findViewById(id);
        // Reads the private fields "leftText" and "rightText" of the cell view and joins them, for
        // example "Open=64.800". A rename of either field breaks this.
        return ReflectionHelpers.getField(item, "leftText") + "=" + ReflectionHelpers.getField(item, "rightText");
    }

    /** The quote meter the snapshot level's empty landing page showed. */
    private static int landingMeter;

    private static QuoteActivity snapshotQuote(String code) throws Exception {
        // Row 1 of the quote tab is expected to be a QuoteActivity, and the cast fails otherwise.
        QuoteActivity quote = (QuoteActivity) openFromHome("snap", "snap123", 1);
        // The snapshot level lands on an empty page showing the quote meter.
        StandIns.await("the quote meter", 10000, () -> text(quote, R.id.text_view_quote_meter).length() > 0);
        // The meter text must parse as an integer, or NumberFormatException ends the test here.
        landingMeter = Integer.parseInt(text(quote, R.id.text_view_quote_meter));
        quote.findViewById(R.id.text_view_input).performClick();
        // Tapping the input field opens code entry, and StandIns.enterCode types the code there.
        StandIns.enterCode(code);
        return quote;
    }

    @Test
    public void quoteShowsTheStandInValues() throws Exception {
        QuoteActivity quote = snapshotQuote("5");
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_name).equals("Harbour Bank"));
        StandIns.picture(quote, "quote-00005");
        // The entered "5" is shown padded to five digits with ".HK" appended.
        assertEquals("00005.HK", text(quote, R.id.text_view_input));
        assertEquals("64.150", text(quote, R.id.text_view_last_price));
        // The previous close is 64.150 + 0.750 = 64.900. Then 0.750 / 64.900 ≈ 1.156%, which
        // rounds to -1.16% with the fall's sign.
        assertEquals("-0.750(-1.16%)", text(quote, R.id.text_view_rise_drop));
        assertEquals("64.100", text(quote, R.id.text_view_bid_price));
        assertEquals("64.150", text(quote, R.id.text_view_ask_price));
        assertEquals("63.900-65.050", text(quote, R.id.text_view_low_high));
        // A fall: the down arrow and the down colour of the chosen up/down scheme.
        com.valletro.android.model.UserSettings look = com.valletro.android.AppPreferences.loadAppSettings(quote);
        // Compares the resource id the arrow drawable was created from, not the pixels.
        assertEquals(com.valletro.android.ThemeResourceIds.stockArrowDownIcons[look.getUpDownColor()],
                Shadows.shadowOf(((android.widget.ImageView) quote.findViewById(R.id.image_view_price_arrow)).getDrawable()).getCreatedFromResId());
        assertEquals(quote.getResources().getColor(com.valletro.android.ThemeResourceIds.redGreenThemeColors[look.getTheme()][look.getUpDownColor()]),
                ((TextView) quote.findViewById(R.id.text_view_last_price)).getCurrentTextColor());
        assertEquals("Real-time (on request)", text(quote, R.id.text_view_method));
        // each snapshot counts on the meter
        assertEquals(String.valueOf(landingMeter + 1), text(quote, R.id.text_view_quote_meter));
        assertEquals("Open=64.800", item(quote, R.id.quote_item_1));
        assertEquals("EPS=5.980", item(quote, R.id.quote_item_5));
        assertEquals("Lot Size=400", item(quote, R.id.quote_item_10));
        assertEquals("52-Week High=66.000", item(quote, R.id.quote_item_12));
    }

    @Test
    public void warrantShowsItsUnderlyingWhichOpensItsQuote() throws Exception {
        QuoteActivity quote = snapshotQuote("12345");
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_name).equals("PT Call Warrant A"));
        // For a warrant, cell 5 shows the underlying code instead of the field it holds for a
        // stock.
        assertEquals("Underlying=00700", item(quote, R.id.quote_item_5));
        assertEquals("Days to Maturity=182", item(quote, R.id.quote_item_11));
        quote.findViewById(R.id.quote_item_5).performClick();
        // The underlying's quote is started with the unpadded "700" as a string in the "bundle"
        // extra.
        assertEquals("700", StandIns.nextStarted(2000).getBundleExtra("bundle").getString("symbol"));
    }

    @Test
    public void unknownCodeShowsItsMessage() throws Exception {
        QuoteActivity quote = snapshotQuote("99999");
        // The unknown code shows only a toast, so the test waits for any toast to appear.
        StandIns.await("the answer", 10000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect stock code.", ShadowToast.getTextOfLatestToast());
        // No quote was loaded, so the name stays empty.
        assertEquals("", text(quote, R.id.text_view_name));
    }

    @Test
    public void auctionHelpAndBidOpenTheirScreens() throws Exception {
        QuoteActivity quote = snapshotQuote("700");
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_name).equals("Pearl Tech"));
        quote.findViewById(R.id.image_view_bubble_popup_button).performClick();
        // The popup button shows the first bubble, and its info icon then starts the help screen.
        assertEquals(View.VISIBLE, quote.findViewById(R.id.bubble_popup_1).getVisibility());
        quote.findViewById(R.id.image_view_bubble_pop_up_cas_info).performClick();
        Intent help = StandIns.nextStarted(2000);
        assertEquals(LandingActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBundleExtra("bundle").getString("message").contains("cashelp"));

        quote.findViewById(R.id.button_bid).performClick();
        Intent order = StandIns.nextStarted(2000);
        assertEquals(ConstantsHolder.tradingActivityClass.getName(), order.getComponent().getClassName());
        // The order screen gets the symbol as an int, where the quote screen passes it as a
        // string.
        assertEquals(700, order.getBundleExtra("bundle").getInt("symbol"));
        assertTrue(order.getBundleExtra("bundle").getBoolean("is_buy"));
    }

    @Test
    public void addedStockIsListedInMyPortfolio() throws Exception {
        QuoteActivity quote = snapshotQuote("388");
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_name).equals("Exchange Holdings"));
        quote.findViewById(R.id.button_add).performClick();
        assertEquals("Add to My Portfolio", ShadowToast.getTextOfLatestToast());
        // Adding disables the button, so the same stock cannot be added again from this screen.
        assertFalse(quote.findViewById(R.id.button_add).isEnabled());

        // A fresh Home is started here, because the quote screen has no path back to it.
        HomeActivity home = StandIns.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Activity portfolio = openRow(home, 4);
        ListView list = portfolio.findViewById(R.id.list_view_stock);
        // Exactly one row is expected, so the stored portfolio must hold only code 388 at this
        // point.
        StandIns.await("the portfolio row", 10000, () -> list.getAdapter().getCount() == 1);
        StandIns.picture(portfolio, "my-portfolio");
        // rowText returns null when no view holds the text, so the assertion fails on null.
        assertEquals("Exchange Holdings", rowText(list, 0, "Exchange Holdings"));

        // Edit mode removes it again.
        portfolio.findViewById(R.id.button_edit).performClick();
        // The delete button is clicked on a freshly inflated row 0, and the adapter must drop the
        // row synchronously, as the next line checks at once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // The stored portfolio keeps codes as integers, so 388 is checked, not "00388".
        assertFalse(com.valletro.android.AppPreferences.loadAppSettings(portfolio).getMyPortfolio().contains(388));

        // The same quote is the latest search.
        Activity latest = openRow(StandIns.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)), 3);
        ListView searches = latest.findViewById(R.id.list_view_stock);
        StandIns.await("the latest searches", 10000, () -> searches.getAdapter().getCount() > 0);
        assertEquals("Exchange Holdings", rowText(searches, 0, "Exchange Holdings"));
    }

    /** The text of a list row's view showing the given text, or null. */
    private static String rowText(ListView list, int position, String expected) {
        // Inflates the row fresh rather than reading on-screen children, so the row need not be
        // laid out.
        View row = list.getAdapter().getView(position, null, list);
        return find(row, expected);
    }

    /**
     * Searches the view tree depth first and returns expected itself at the first TextView with
     * exactly that text, or null when none has it. The result only tells whether the text is
     * present.
     */
    private static String find(View view, String expected) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(expected)) {
            return expected;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = find(((ViewGroup) view).getChildAt(i), expected);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchFindsTwoStocksAndOpensOne() throws Exception {
        Activity finder = openFromHome("snap", "snap123", 11);
        EditText input = finder.findViewById(R.id.edit_text_input);
        input.setText("Holdings");
        // Only an ACTION_UP Enter key event is sent, and that alone is enough to start the search.
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        ListView list = finder.findViewById(R.id.list_view_stock);
        // The adapter is null until the first results arrive, so it is checked before the count.
        StandIns.await("the search results", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        StandIns.picture(finder, "stocks-finder");
        assertEquals("Kowloon Holdings", rowText(list, 0, "Kowloon Holdings"));
        assertEquals("Exchange Holdings", rowText(list, 1, "Exchange Holdings"));

        list.performItemClick(null, 1, 1);
        Intent next = StandIns.nextStarted(2000);
        assertEquals(QuoteActivity.class.getName(), next.getComponent().getClassName());
        // The symbol is parsed and printed again, so any leading zeros drop out: "00388" becomes
        // 388 and then "388".
        assertEquals("388", String.valueOf(Integer.parseInt(next.getBundleExtra("bundle").getString("symbol"))));
    }

    @Test
    public void chartIsBuiltForTheChosenPeriodAndType() throws Exception {
        Activity chart = openFromHome("demo", "demo123", 2);
        // Choosing a period and then a type reloads the chart page, and the last load is what gets
        // checked.
        chart.findViewById(R.id.button_1M).performClick();
        chart.findViewById(R.id.button_line).performClick();
        // Polls until the WebView has received any data through loadDataWithBaseURL.
        StandIns.await("the chart page", 5000, () -> Shadows.shadowOf((android.webkit.WebView) chart.findViewById(R.id.webView_chart))
                .getLastLoadDataWithBaseURL() != null);
        // data is the HTML string passed to the last loadDataWithBaseURL call.
        String page = Shadows.shadowOf((android.webkit.WebView) chart.findViewById(R.id.webView_chart)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("com=100"));
        assertTrue(page, page.contains("stockid=HSI.HK"));
        assertTrue(page, page.contains("&type=5"));
        StandIns.picture(chart, "stock-chart");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeChartTakesTheSettingsWindow() throws Exception {
        Activity chart = openFromHome("demo", "demo123", 2);
        android.webkit.WebView web = chart.findViewById(R.id.webView_chart);
        android.widget.PopupWindow bar = landscapeBar(web);
        // the bar's chart type menu: a line chart
        bar.getContentView().findViewById(R.id.button_type_line).performClick();
        // Read right after the click, so the page must be reloaded synchronously by that click.
        String page = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("com=100") && page.contains("&type=5"));
        // the settings window: a candlestick chart with the chosen indicators, applied with OK
        bar.getContentView().findViewById(R.id.button_setting).performClick();
        // The settings button opens a second popup, which is now the application's latest.
        android.widget.PopupWindow settings = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        settings.getContentView().findViewById(R.id.checkView_candle).performClick();
        settings.getContentView().findViewById(R.id.button_ok).performClick();
        page = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Candle is toggled and applied with OK, and the reloaded page must carry a type, an
        // indicator and a sub-chart part.
        assertTrue(page, page.contains("&type=2&Indicator=") && page.contains("&subChart1="));
        StandIns.picture(chart, "stock-chart-landscape");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePeriodReachesTheHkChart() throws Exception {
        Activity chart = openFromHome("demo", "demo123", 2);
        android.webkit.WebView web = chart.findViewById(R.id.webView_chart);
        landscapeBar(web).getContentView().findViewById(R.id.button_type_1M).performClick();
        // 1M (5) as the delayed-data period code
        String page = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The landscape bar's period button must reach the chart's query as a period part on the
        // same index code.
        assertTrue(page, page.contains("stockid=HSI.HK") && page.contains("&period=45&"));
    }

    /** Taps the landscape chart, which shows its period and type bar. */
    private static android.widget.PopupWindow landscapeBar(android.webkit.WebView web) {
        // A down and an up at the same point and time make a tap. The popup returned is the
        // application's latest, which is the bar only if the tap opened one.
        long now = android.os.SystemClock.uptimeMillis();
        web.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
