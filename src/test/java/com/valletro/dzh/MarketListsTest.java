package com.valletro.dzh;

import static com.valletro.StandIns.openHomeRow;
import static com.valletro.StandIns.text;
import static com.valletro.dzh.NewsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.getn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Market lists (issue 9): each screen opened from its Home row shows the stand-in's rows
 * (stubs/data instruments, indices, ah, adr, forex, metals, sponsors); the top-20 category and
 * market switches, the ADR search, the 52-week list's second page and a click to the quote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class MarketListsTest {

    /**
     * StandIns.start returns at once when the servers already exist, so every test class can call
     * it and the servers are started just once per run.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Waits up to 5 s for other threads to stop running app code, then idles the main looper, so a
     * reply meant for this test cannot change the screens of the next one.
     */
    @After
    public void settle() {
        StandIns.settle();
    }

    /** The texts a list shows in one column (the view with that id in each data row). */
    static List<String> column(ListView list, int id) {
        // A list with no adapter yet gives an empty column instead of an exception, which lets
        // awaitColumn poll before any data arrives.
        ListAdapter adapter = list.getAdapter();
        int from = 0, to = adapter == null ? 0 : adapter.getCount();
        // With header or footer views the ListView wraps the adapter and numbers headers first and
        // footers last: 1 header, 20 rows and 1 footer give a count of 22, and the loop reads
        // positions 1 to 20.
        if (adapter instanceof HeaderViewListAdapter) {
            from = ((HeaderViewListAdapter) adapter).getHeadersCount();
            to -= ((HeaderViewListAdapter) adapter).getFootersCount();
        }
        List<String> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            // A null convertView makes the adapter build a fresh row, so rows off screen are read
            // too; a row whose cell is missing, hidden or not a TextView adds nothing, so the
            // column can be shorter than the row count.
            View cell = shown(adapter.getView(i, null, list), id);
            if (cell instanceof TextView) {
                out.add(((TextView) cell).getText().toString());
            }
        }
        return out;
    }

    /** The shown view with that id in a row (rows may hold several, in hidden sections). */
    private static View shown(View view, int id) {
        // A hidden view ends the search of its whole subtree, so a cell with the id inside an
        // INVISIBLE or GONE section is never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Children are searched in order, and the first visible match found depth-first wins.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the list's column shows exactly these texts. */
    static void awaitColumn(Activity a, int listId, int id, String... expected) {
        ListView list = a.findViewById(listId);
        // The expected texts and the screen's name go into the timeout message; the wait lasts
        // until the whole column matches, so an extra, missing or reordered row keeps it waiting
        // until 15 s pass, and no expected texts wait for a column with no shown cells.
        StandIns.await(Arrays.toString(expected) + " in " + a.getClass().getSimpleName(), 15000,
                () -> column(list, id).equals(Arrays.asList(expected)));
    }

    @Test
    public void top20RefreshesItselfAndSwitchesSortAndMarket() throws Exception {
        // Page id -1 picks the Home row whose request code is -1, as openHomeRow matches both the
        // target class and the code.
        HKTopActivity top = openHomeRow(home(), R.id.button_quote, HKTopActivity.class, -1);
        ListView list = top.findViewById(R.id.list_view_hktop);
        // Streaming (AL 2): the ranking by turnover arrives through the self-refresh runnable.
        StandIns.await("top 20 rows", 15000, () -> column(list, R.id.text_view_code).size() == 20);
        assertEquals(Arrays.asList("00700", "00005", "00939"), column(list, R.id.text_view_code).subList(0, 3));
        assertEquals("7287000000", column(list, R.id.text_view_turnover).get(0));
        // After the rows arrived, the self-refresh runnable must be posted to the handler again,
        // so the ranking keeps refreshing itself.
        assertTrue("refresh queued again", top.handler.hasCallbacks(top.refreshRunnable2));
        StandIns.picture(top, "top20");

        // The sort switch is awaited on the first code changing, and the last column's header must
        // then read %Chg.
        top.findViewById(R.id.horizontal_btn_03).performClick(); // biggest % losers
        StandIns.await("losers first", 15000, () -> column(list, R.id.text_view_code).get(0).equals("00857"));
        assertEquals("-3.03%", column(list, R.id.text_view_pct_change).get(0));
        assertEquals("%Chg", text(top, R.id.text_view_last_column));

        top.findViewById(R.id.textView_warrants).performClick();
        awaitColumn(top, R.id.list_view_hktop, R.id.text_view_code, "23456", "12345");
    }

    @Test
    public void constituentsListIndexIndustryAndEtfMembers() throws Exception {
        HomeActivity home = home();
        // The three rows are told apart only by their page ids 8, 9 and 10; the header text (index
        // name, industry, or delay note) tells the list types apart.
        ConstituentsActivity index = openHomeRow(home, R.id.button_quote, ConstituentsActivity.class, 8);
        awaitColumn(index, R.id.list_view_stock, R.id.text_view_code, "00001", "00005", "00011", "00016", "00388", "00700", "00883", "00941");
        assertEquals("Harbour Composite Index", text(index, R.id.text_view_type));
        ConstituentsActivity industry = openHomeRow(home, R.id.button_quote, ConstituentsActivity.class, 9);
        awaitColumn(industry, R.id.list_view_stock, R.id.text_view_name, "Harbour Bank", "Victoria Savings Bank", "Exchange Holdings",
                "Dragon Construction Bank", "Orient Industrial Bank");
        assertEquals("Finance", text(industry, R.id.text_view_type));
        ConstituentsActivity etfs = openHomeRow(home, R.id.button_quote, ConstituentsActivity.class, 10);
        awaitColumn(etfs, R.id.list_view_stock, R.id.text_view_name, "Harbour Tracker Fund");
        assertEquals("Delayed 15 min", text(etfs, R.id.text_view_method));
    }

    @Test
    public void ahPairsShowBothSharesAndPremium() throws Exception {
        AHActivity ah = openHomeRow(home(), R.id.button_quote, AHActivity.class, -1);
        awaitColumn(ah, R.id.list_view_a_h, R.id.text_view_h_share, "00939", "01398", "00857");
        ListView list = ah.findViewById(R.id.list_view_a_h);
        // Once the H-share column matched, the rows are in place, so the A-share and premium
        // columns are read without waiting.
        assertEquals(Arrays.asList("601939", "601398", "601857"), column(list, R.id.text_view_a_share));
        assertEquals("-30.60", column(list, R.id.text_view_premium).get(0));
        StandIns.picture(ah, "ah");
    }

    @Test
    public void adrSearchNarrowsTheListAndMayMatchNothing() throws Exception {
        ADRActivity adr = openHomeRow(home(), R.id.button_market, ADRActivity.class, -1);
        awaitColumn(adr, R.id.list_view_adr, R.id.text_view_u_share, "HBC", "BMOB");
        android.widget.EditText search = adr.findViewById(R.id.edit_text_input);
        // Each new search text is expected to narrow the list: one matching name leaves only H
        // share 00941, and a text matching nothing leaves no rows, which awaitColumn with no texts
        // checks.
        search.setText("Bauhinia");
        awaitColumn(adr, R.id.list_view_adr, R.id.text_view_h_share, "00941");
        search.setText("Nothing like this");
        awaitColumn(adr, R.id.list_view_adr, R.id.text_view_h_share);
    }

    @Test
    public void forexRatesAgainstTheChosenCurrency() throws Exception {
        ForexActivity forex = openHomeRow(home(), R.id.button_quote, ForexActivity.class, -1);
        awaitColumn(forex, R.id.list_view_forex, R.id.forex_desp, "Euro", "British Pound", "Japanese Yen", "Australian Dollar");
        // Choosing HKD as the base currency swaps the rows; the ask's decimal part of the first
        // rate is then read directly.
        forex.findViewById(R.id.against_hkd).performClick();
        awaitColumn(forex, R.id.list_view_forex, R.id.forex_desp, "US Dollar", "Euro", "Renminbi");
        assertEquals("8102", column(forex.findViewById(R.id.list_view_forex), R.id.forex_ask_decimal).get(0));
    }

    @Test
    public void commoditiesAndSponsorPerformanceFromTheirNewRows() throws Exception {
        HomeActivity home = home();
        CommoditiesActivity metals = openHomeRow(home, R.id.button_market, CommoditiesActivity.class, -1);
        awaitColumn(metals, R.id.list_view_commodities, R.id.commodities_desp, "GoldUSD/ounce", "SilverUSD/ounce", "Brent CrudeUSD/barrel");
        SponsorPerformanceActivity sponsors = openHomeRow(home, R.id.button_market, SponsorPerformanceActivity.class, -1);
        awaitColumn(sponsors, R.id.list_view_sponsor_performance, R.id.text_view_sponsor_performance_name,
                "Harbour Capital", "Peak Securities", "Victoria Corporate Finance");
        ListView list = sponsors.findViewById(R.id.list_view_sponsor_performance);
        assertEquals("+85.2%", column(list, R.id.text_view_sponsor_performance_best_per_change).get(0));
        assertEquals("Pearl Tech", column(list, R.id.text_view_sponsor_performance_best).get(0));
        StandIns.picture(sponsors, "sponsors");
    }

    @Test
    public void indicesByRegionAndAClickOpensTheChart() throws Exception {
        IndicesActivity indices = openHomeRow(home(), R.id.button_market, IndicesActivity.class, -1);
        awaitColumn(indices, R.id.list_view_indices, R.id.text_view_name, "Harbour Composite Index", "Mainland Enterprises Index", "Harbour Tech Index");
        indices.findViewById(R.id.textView_world).performClick();
        ListView list = indices.findViewById(R.id.list_view_indices);
        // The World tab's adapter holds 7 entries, 3 region header strings and 4 indices;
        // sectionHeaders maps each position to its header string or null.
        StandIns.await("world sections", 15000, () -> list.getAdapter().getCount() == 7);
        assertEquals(Arrays.asList("US", null, null, "EU", null, "JP", null), sectionHeaders(list));
        StandIns.picture(indices, "indices-world");

        indices.findViewById(R.id.textView_hongkong).performClick();
        // Back on Hong Kong there are 3 index names and no header, so position 0 is the first
        // index; its click only starts an intent, which is checked without launching the chart.
        StandIns.await("Hong Kong again", 15000, () -> column(list, R.id.text_view_name).size() == 3);
        list.performItemClick(null, 0, 0);
        Intent chart = StandIns.nextStarted(5000);
        assertEquals(StockChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("HSI.HK", chart.getBundleExtra("bundle").getString("symbol"));
    }

    @Test
    public void refreshKeepsTheCsiTab() throws Exception {
        IndicesActivity indices = openHomeRow(home(), R.id.button_market, IndicesActivity.class, -1);
        awaitColumn(indices, R.id.list_view_indices, R.id.text_view_name, "Harbour Composite Index", "Mainland Enterprises Index", "Harbour Tech Index");
        indices.findViewById(R.id.textView_csi).performClick();
        // Refresh is clicked while the CSI tab is chosen; after settling, the tab must still be
        // checked, the title end with csiindices, the web view shown and the list hidden.
        indices.findViewById(R.id.button_refresh).performClick();
        StandIns.settle();
        assertTrue("CSI tab checked", ((android.widget.CheckedTextView) indices.findViewById(R.id.textView_csi)).isChecked());
        assertTrue(indices.getCurrentTitle(), indices.getCurrentTitle().endsWith("csiindices"));
        assertEquals(View.VISIBLE, indices.findViewById(R.id.webview_csi).getVisibility());
        assertEquals(View.GONE, indices.findViewById(R.id.list_view_indices).getVisibility());
    }

    /**
     * Positions whose item is a String count as section headers; any other item is a data row and
     * gives null.
     */
    private static List<String> sectionHeaders(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            out.add(item instanceof String ? (String) item : null);
        }
        return out;
    }

    @Test
    public void weekHighsLoadTheSecondPageAndAClickOpensTheQuote() throws Exception {
        WeekHighLowActivity week = openHomeRow(home(), R.id.button_market, WeekHighLowActivity.class, -1);
        ListView list = week.findViewById(R.id.list_view_week_high_low);
        // 21 new highs: page 1 (20 rows) asks for page 2 by itself.
        StandIns.await("both pages", 15000, () -> list.getAdapter().getCount() == 21);
        // Position 20 is the 21st row, so it came from the second page.
        assertEquals("Tai O Salt", column(list, R.id.text_view_name).get(20));
        week.findViewById(R.id.week_low).performClick();
        awaitColumn(week, R.id.list_view_week_high_low, R.id.text_view_code, "00857");
        assertEquals("52-Week Low", text(week, R.id.week_high_low_52week));

        // Clicking the single 52-week-low row starts QuoteActivity with that row's code; only the
        // intent is checked.
        list.performItemClick(null, 0, 0);
        Intent quote = StandIns.nextStarted(5000);
        assertEquals(QuoteActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("00857", quote.getBundleExtra("bundle").getString("symbol"));
    }

    @Test
    public void industryTopTenByIndustry() throws Exception {
        IndustryTopTenActivity top = openHomeRow(home(), R.id.button_market, IndustryTopTenActivity.class, -1);
        awaitColumn(top, R.id.list_view_stock, R.id.text_view_code, "00005", "00939", "00388", "01398", "00011");
        assertEquals("Finance", text(top, R.id.text_view_type));
        // The last-update text must be a zero-padded year-month-day followed by hour and minute.
        assertTrue(text(top, R.id.text_view_last_update).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        android.widget.Spinner industries = top.findViewById(R.id.spinner_type);
        industries.setSelection(2); // Information Technology
        // After the spinner changes the industry, the list must hold exactly one code.
        awaitColumn(top, R.id.list_view_stock, R.id.text_view_code, "00700");
    }
}
