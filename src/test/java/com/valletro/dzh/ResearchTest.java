/*
 * Drives the research screens under Robolectric against the StandIns servers, which servers()
 * starts once for the class. Each test opens a screen from a Home activity with openHomeRow. It
 * then waits on list columns, grid items or dialogs through StandIns.await and awaitColumn, and
 * checks the texts, the sorting, the filtering and the activity started next. The helpers
 * awaitColumn, column and home come from the market-list and news tests, so those classes must
 * keep them static and visible. The expected names, codes and percentages are read from the
 * servers' data, so editing that data means editing these assertions.
 */
package com.valletro.dzh;

import static com.valletro.dzh.MarketListsTest.awaitColumn;
import static com.valletro.dzh.MarketListsTest.column;
import static com.valletro.dzh.NewsTest.home;
import static com.valletro.StandIns.enterCode;
import static com.valletro.StandIns.openHomeRow;
import static com.valletro.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.model.ItemState;
import com.valletro.getn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

/**
 * Research (issue 10): IPO lists, IPO calendar, corporate events, dividend history and basic
 * fundamentals, each opened from its Home row and showing the stand-in's rows (stubs/data ipos,
 * ipo_events, corp_events, dividends, instruments).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class, qualifiers = "w360dp-h800dp")
public class ResearchTest {

    /**
     * Runs once before any test, so every test in the class talks to the same servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void settle() {
        // JUnit calls this after every test, including one that failed, so settle() runs whatever
        // the outcome.
        StandIns.settle();
    }

    @Test
    public void ipoListsFilterSortAndLeadToIndustryTopTen() throws Exception {
        HomeActivity home = home();
        // One Home instance opens three IPO lists. Only openHomeRow's last argument differs (35,
        // 36, 37), and each call yields a screen with different rows.
        IPOListActivity current = openHomeRow(home, R.id.button_market, IPOListActivity.class, 35);
        // Waits for the rows before any column is read; reading the fee column earlier could find
        // no rows yet.
        awaitColumn(current, R.id.list_view_ipo, R.id.text_view_ipo_desp, "Lotus Robotics", "Jade Tea House");
        // Row 0 of the fee column belongs to the first listed IPO, Lotus Robotics.
        assertEquals("$6464.51", column(current.findViewById(R.id.list_view_ipo), R.id.text_view_ipo_fee).get(0));
        ((EditText) current.findViewById(R.id.edit_text_input)).setText("jade");
        // Typing without pressing Enter is expected to narrow the list. The lower-case "jade"
        // still matches "Jade Tea House", so the filter ignores case. The row is checked by its
        // code column.
        awaitColumn(current, R.id.list_view_ipo, R.id.text_view_ipo_symbol, "09902");

        IPOListActivity upcoming = openHomeRow(home, R.id.button_market, IPOListActivity.class, 36);
        awaitColumn(upcoming, R.id.list_view_ipo, R.id.text_view_ipo_desp, "Harbour Logistics REIT");

        IPOListActivity listed = openHomeRow(home, R.id.button_market, IPOListActivity.class, 37);
        awaitColumn(listed, R.id.list_view_ipo, R.id.text_view_ipo_desp, "Exchange Holdings", "Pearl Tech");
        listed.findViewById(R.id.ipo_sort_type_list_date).performClick(); // earliest listing first
        // Sorting by listing date puts Pearl Tech first, the reverse of the order the screen
        // opened with.
        awaitColumn(listed, R.id.list_view_ipo, R.id.text_view_ipo_desp, "Pearl Tech", "Exchange Holdings");
        listed.findViewById(R.id.ipo_sort_type_first_day).performClick(); // best first day first
        // After the first-day sort, the change column itself is checked, largest first: +11.4%
        // before +8.6%.
        awaitColumn(listed, R.id.list_view_ipo, R.id.text_view_first_day, "+11.4%", "+8.6%");
        StandIns.picture(listed, "ipo-listed");

        // getView(1, null, list) builds a fresh row view for position 1 instead of taking a
        // laid-out child, so the click reaches that row's industry link whether or not it is on
        // screen.
        ListView list = listed.findViewById(R.id.list_view_ipo);
        list.getAdapter().getView(1, null, list).findViewById(R.id.text_view_industry_name).performClick(); // Pearl Tech's
        // In Robolectric a click only records the started intent. launch brings that intent up as
        // a running IndustryTopTenActivity, so its views can be read.
        IndustryTopTenActivity industry = StandIns.launch(StandIns.nextStarted(5000));
        awaitColumn(industry, R.id.list_view_stock, R.id.text_view_name, "Pearl Tech");
        // The industry heading is the one of the clicked row's stock.
        assertEquals("Information Technology", text(industry, R.id.text_view_type));
    }

    @Test
    public void ipoCalendarMovesToTheNextMonthAndListsADaysEvents() throws Exception {
        IPOCalendarActivity calendar = openHomeRow(home(), R.id.button_market, IPOCalendarActivity.class, -1);
        GridView grid = calendar.findViewById(R.id.gridView_calendar);
        // Waits for this month's marked days before paging. Otherwise a slow first load could land
        // after the click and be mistaken for next month's events.
        StandIns.await("this month's events", 15000, () -> markedDays(grid).size() > 0);
        // Next month is computed in the system zone. When the test runs in December,
        // next.getYear() is one more than the current year, and the header must show that new
        // year.
        LocalDate next = LocalDate.now(ZoneId.systemDefault()).plusMonths(1);
        calendar.findViewById(R.id.image_button_next).performClick();
        // The header must end with a space and the year, which catches a header that did not move
        // past a year end.
        assertTrue(text(calendar, R.id.text_view_date).endsWith(" " + next.getYear()));
        // Next month holds one of the events 30 or 55 days ahead (stubs/data/ipo_events.csv).
        StandIns.await("next month's events", 15000, () -> markedDays(grid).size() > 0);
        // The first marked day of next month. Its grid position is passed as the child index, the
        // position and the row id alike.
        int position = markedDays(grid).get(0);
        grid.performItemClick(grid.getChildAt(position), position, position);
        ListView day = calendar.findViewById(R.id.list_view_ipo);
        // Exactly one child means the day's list is filled and holds a single event.
        StandIns.await("the day's events shown", 5000, () -> day.getChildCount() == 1);
        // The day list shows the code followed by the name, as one text.
        assertEquals(Arrays.asList("09904 Peak Pharma"), column(day, R.id.text_view_ipo_desp));
        StandIns.picture(calendar, "ipo-calendar-next");
    }

    /**
     * Collects the adapter positions whose ItemState is both active and finished; the tests take
     * these as days that carry events. An empty grid, or one with no such item, gives an empty
     * list. Every item must be an ItemState, or the cast throws.
     */
    private static List<Integer> markedDays(GridView grid) {
        List<Integer> out = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ItemState state = (ItemState) grid.getAdapter().getItem(i);
            if (state.isActive() && state.isFinished()) {
                out.add(i);
            }
        }
        return out;
    }

    @Test
    public void corporateEventsOfTheMonthByDate() throws Exception {
        CorporateEventsActivity events = openHomeRow(home(), R.id.button_market, CorporateEventsActivity.class, -1);
        ListView list = events.findViewById(R.id.list_view_event);
        // The null check covers the time before the list has an adapter at all; a count above zero
        // means the month's data has arrived.
        StandIns.await("this month's events", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The month label read after loading is the prefix that every date header must carry.
        String month = text(events, R.id.text_view_month);

        // The adapter mixes String date headers with event rows. Each header is checked against
        // the month, and each non-String item is counted as an event row.
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof String) {
                assertTrue(item + " in " + month, ((String) item).startsWith(month));
            } else {
                rows++;
            }
        }
        // At least one real event row, not only headers.
        assertTrue(rows > 0);
        // Every symbol shown must carry the .HK suffix.
        assertTrue(column(list, R.id.text_view_symbol).stream().allMatch(s -> s.endsWith(".HK")));
        StandIns.picture(events, "corporate-events");
    }

    @Test
    @Config(qualifiers = "land", fontScale = 1.5f) // a short results list that scrolls
    public void resultsSearchWithoutEventsEmptiesAScrolledList() throws Exception {
        CorporateEventsActivity events = openHomeRow(home(), R.id.button_market, CorporateEventsActivity.class, -1);
        // Switches to the results-announcement view, which has its own list, list_view_result.
        events.findViewById(R.id.button_result_announce).performClick();
        EditText search = events.findViewById(R.id.edit_text_input);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); // all results
        awaitColumn(events, R.id.list_view_result, R.id.text_view_title, "2024 Interim", "2024 Final");
        ListView list = events.findViewById(R.id.list_view_result);
        // Scrolling is only meaningful once rows are laid out. Before that, the first visible
        // position would stay 0 and the next wait would time out.
        StandIns.await("the rows laid out", 5000, () -> list.getChildCount() > 0);
        list.scrollListBy(200);
        // First visible position 1 means the row at position 0 has left the screen.
        StandIns.await("the header scrolled away", 5000, () -> list.getFirstVisiblePosition() == 1);

        search.setText("1"); // 00001 has no corporate events: the stand-in answers "1"
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // A single child at position 0 shows that only one row remains and that the scroll was
        // reset. The old offset is not kept past the end of the now shorter list.
        StandIns.await("no result rows shown", 15000, () -> list.getChildCount() == 1 && list.getFirstVisiblePosition() == 0);
    }

    @Test
    public void dividendHistoryOpensOneRecordAndASearchMayFindNothing() throws Exception {
        DividendHistoryActivity history = openHomeRow(home(), R.id.button_market, DividendHistoryActivity.class, -1);
        // 00005 appears twice, so one stock can have several dividend records, each with its own
        // row.
        awaitColumn(history, R.id.list_view, R.id.text_view_symbol, "00005", "00005", "00700", "00941", "00388");
        ListView list = history.findViewById(R.id.list_view);
        assertEquals("Harbour Bank", column(list, R.id.text_view_name).get(0));
        // A particular too long for the row opens the whole record.
        list.getAdapter().getView(5, null, list).findViewById(R.id.text_view_particular).performClick();
        // The click on row 5's particular starts the record screen for that row. launch runs it so
        // its fields can be read.
        DividendHistoryContentActivity record = StandIns.launch(StandIns.nextStarted(5000));
        // The record screen shows the particular in full, not cut to the row's width.
        assertEquals("HKD 4.60 per share with a scrip alternative at HKD 301.80 per new share", text(record, R.id.text_view_particular));
        assertEquals("Cash or scrip", text(record, R.id.text_view_type));

        EditText search = history.findViewById(R.id.edit_text_input);
        search.setText("99");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // getLatestAlertDialog stays null until some alert has been built, so the null check comes
        // before isShowing.
        StandIns.await("not-found message", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("No dividend history found.", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The failed search also clears the rows that were shown before it.
        assertEquals(0, column(list, R.id.text_view_symbol).size());
    }

    @Test
    public void fundamentalsShowRelatedWarrantsAndCbbcsOfAStock() throws Exception {
        BasicFundamentalsActivity fundamentals = openHomeRow(home(), R.id.button_market, BasicFundamentalsActivity.class, -1);
        // Tapping the input view opens the code entry that enterCode then fills.
        fundamentals.findViewById(R.id.view_input).performClick();
        enterCode("700");
        // Once the quote for 700 loads, the symbol field shows the stock name.
        StandIns.await("the stock's name", 15000, () -> text(fundamentals, R.id.text_view_symbol).equals("Pearl Tech"));
        fundamentals.findViewById(R.id.button_bf_related_warrants).performClick();
        awaitColumn(fundamentals, R.id.list_view_warrant_cbbc, R.id.text_view_symbol_1, "12345");
        // The related-warrant layout must be visible, not only the list filled.
        assertEquals(View.VISIBLE, fundamentals.findViewById(R.id.layout_related_warrant).getVisibility());
        fundamentals.findViewById(R.id.button_cbbc).performClick();
        // The CBBC button reuses the same list view, now showing the CBBC code.
        awaitColumn(fundamentals, R.id.list_view_warrant_cbbc, R.id.text_view_symbol_1, "60001");
        StandIns.picture(fundamentals, "fundamentals-cbbcs");

        fundamentals.findViewById(R.id.button_bf_related_securities).performClick();
        // Related securities use a different list, list_view_stock, with its own code column.
        awaitColumn(fundamentals, R.id.list_view_stock, R.id.text_view_code, "00941");

        // A stock without warrants or CBBCs empties the list shown.
        fundamentals.findViewById(R.id.button_bf_related_warrants).performClick();
        ListView related = fundamentals.findViewById(R.id.list_view_warrant_cbbc);
        // Waits for the loading dialog to close before entering code 1. This way the empty result
        // below cannot be overwritten by a late answer for 700.
        StandIns.await("the related list reloaded", 15000, () -> !fundamentals.loadingDialog.isShowing());
        fundamentals.findViewById(R.id.view_input).performClick();
        enterCode("1");
        // Stock 1 has neither warrants nor CBBCs, so the shown list must become empty.
        StandIns.await("no CBBCs", 15000, () -> column(related, R.id.text_view_symbol_1).isEmpty());
        // ListView keeps its own item count and updates it only when the adapter reports a change.
        // Equal counts mean the list took in the emptied data and holds no stale rows.
        assertEquals(related.getAdapter().getCount(), related.getCount());
    }
}
