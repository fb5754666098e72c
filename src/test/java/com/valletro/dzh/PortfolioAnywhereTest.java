/*
 * Drives the portfolio-anywhere screens under Robolectric by clicking views and following the
 * intents each click starts. portfolios() reaches the portfolio list from Home through My
 * Portfolio and keeps its controller, so back() can return to it later. open() picks a named row
 * and waits for the detail summary and its holdings. fill(), save() and chooseOnEditList() work
 * the add-stock and edit screens. Each click that starts a screen must be followed at once by
 * StandIns.nextStarted, which hands back the intents in the order they were started; the tests
 * rely on portfolios that StandIns already serves, such as "Core holdings" with three holdings and
 * "Watch".
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.getn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Portfolio anywhere: the member's portfolios and holdings kept by the market-data stand-in
 * (stubs/data portfolios.csv, holdings.csv), reached from Home's My Portfolio screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class PortfolioAnywhereTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the whole class, before any test, so every test talks to the same running
        // StandIns.
        StandIns.start();
    }

    @After
    public void settle() {
        // JUnit calls this after each test, whether it passed or failed.
        StandIns.settle();
    }

    /** Starts the screen the intent names and keeps its controller, so the test can return to it. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> start(Intent intent) throws Exception {
        // The intent must name an explicit component, because getComponent() is null otherwise and
        // this line throws; the cast is unchecked, so a non-Activity class fails only when the
        // controller is used.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, and the returned controller
        // can drive its later lifecycle steps.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Comes back to a screen, as Back from the screen above it does. */
    static Activity back(ActivityController<Activity> screen) {
        // Replays the callbacks an activity gets when a screen above it closes: pause, stop,
        // restart, start, resume. get() returns that same instance, not a new one.
        return screen.pause().stop().restart().start().resume().get();
    }

    /** Home, My Portfolio, then its Portfolio Anywhere button. */
    static ActivityController<Activity> portfolios() throws Exception {
        // Opens My Portfolio from the Home that NewsTest builds, through the quote button's row,
        // and expects a MyPortfolioActivity.
        Activity mine = StandIns.openHomeRow(NewsTest.home(), R.id.button_quote, MyPortfolioActivity.class, -1);
        mine.findViewById(R.id.button_portfolio_anywhere).performClick();
        // The Portfolio Anywhere button only starts an intent, so the screen is built here from
        // that intent, with a 5000 timeout for it to appear.
        return start(StandIns.nextStarted(5000));
    }

    /**
     * Collects the text of one view per data row, skipping header rows. With one header and an
     * adapter count of 4, it reads positions 1 to 3 and returns three names indexed from 0.
     */
    static List<String> names(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with getView(i, null, list), so rows that are scrolled
            // off screen are read too.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Opens the portfolio row with this name and waits for its holdings. */
    static ActivityController<Activity> open(Activity list, String name, int holdings) throws Exception {
        ListView rows = list.findViewById(R.id.list_view_portfolio_anywhere);
        // The list loads asynchronously, so this polls until the name is present before looking up
        // its position.
        StandIns.await("the portfolios", 10000, () -> names(rows, R.id.text_view_name).contains(name));
        int position = names(rows, R.id.text_view_name).indexOf(name);
        // The clicked view is null, and the position also serves as the row id.
        rows.performItemClick(null, position, position);
        ActivityController<Activity> detail = start(StandIns.nextStarted(5000));
        View header = detail.get().findViewById(R.id.layout_chart_header);
        // The detail screen fills its header later, so this waits until the header shows the
        // chosen name.
        StandIns.await("the summary", 10000, () -> name.equals(((TextView) header.findViewById(R.id.text_view_name)).getText().toString()));
        // Callers pass 0 when they do not wait for holdings rows, as for the "Watch" portfolio.
        if (holdings > 0) {
            holdings(detail.get(), holdings);
        }
        return detail;
    }

    /** The holdings list of the detail screen's current page, once it shows this many rows. */
    static ListView holdings(Activity detail, int count) {
        // A one-element array lets the lambda store the list it finds, because a captured local
        // must be effectively final.
        ListView[] list = new ListView[1];
        // Looks the list up again on every poll, because it may not exist yet. The wait ends only
        // when the non-header row count equals count exactly.
        StandIns.await(count + " holdings", 10000, () -> (list[0] = detail.findViewById(R.id.list_view_portfolio_anywhere_detail)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() - list[0].getHeaderViewsCount() == count);
        return list[0];
    }

    /** A field of the holding row of this code. */
    static String field(ListView holdings, String code, int id) {
        // Rows show symbols with ".HK" appended, so "00700" matches "00700.HK". The header count
        // is added back because names() indexes only the data rows.
        int row = holdings.getHeaderViewsCount() + names(holdings, R.id.text_view_symbol).indexOf(code + ".HK");
        return ((TextView) holdings.getAdapter().getView(row, null, holdings).findViewById(id)).getText().toString();
    }

    /** On the add-stock screen: searches the code, picks the first match and fills the fields. */
    static void fill(Activity add, String code, String entry, String shares, boolean buy) {
        ((EditText) add.findViewById(R.id.edit_text_search)).setText(code);
        ListView matches = add.findViewById(R.id.list_view_stock);
        // Results arrive asynchronously, and clicking before any row exists would select nothing.
        StandIns.await("the search", 10000, () -> matches.getAdapter().getCount() > 0);
        matches.performItemClick(null, 0, 0);
        ((EditText) add.findViewById(R.id.edit_text_entry)).setText(entry);
        ((EditText) add.findViewById(R.id.edit_text_shares)).setText(shares);
        // Exactly one of the two radio buttons is clicked, which picks the buy or the sell side.
        add.findViewById(buy ? R.id.radio_button_buy : R.id.radio_button_sell).performClick();
    }

    static void save(Activity add) {
        add.findViewById(R.id.layout_done).performClick();
        // A save that succeeds finishes the screen. A refused save would make this wait time out,
        // so refusal cases click done without calling this.
        StandIns.await("the save", 10000, add::isFinishing);
    }

    /** From the detail screen's edit button, the row of this code in the edit list. */
    static void chooseOnEditList(Activity detail, String code, int action) throws Exception {
        detail.findViewById(R.id.button_edit).performClick();
        // The edit button starts the edit screen, which is launched here so its list can be read.
        Activity edit = StandIns.launch(StandIns.nextStarted(5000));
        ListView rows = edit.findViewById(R.id.list_view_portfolio_anywhere_detail);
        int position = names(rows, R.id.text_view_symbol).indexOf(code + ".HK");
        rows.performItemClick(null, position, position);
        // Clicking the row opens a dialog whose item index is action.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(action);
        // For action 1 the edit screen closes itself. For other actions the caller must take the
        // next started intent, as item 0 opens the change screen.
        if (action == 1) {
            StandIns.await("the removal", 10000, edit::isFinishing);
        }
    }

    @Test
    public void createPortfolioAddTwoHoldingsAndSeeThem() throws Exception {
        ActivityController<Activity> list = portfolios();
        list.get().findViewById(R.id.layout_add_portfolio).performClick();
        // Adding a portfolio starts a creation screen that asks for the name.
        Activity create = StandIns.launch(StandIns.nextStarted(5000));
        ((EditText) create.findViewById(R.id.edit_text_portfolio_name)).setText("Tech");
        create.findViewById(R.id.layout_add_portfolio).performClick();

        // The new portfolio goes straight on to its first holding.
        Activity add = StandIns.launch(StandIns.nextStarted(10000));
        // Creating the portfolio closes the name screen and opens the add-stock screen directly.
        assertTrue(create.isFinishing());
        fill(add, "700", "350", "100", true);
        save(add);

        // back(list) makes the list reload, and "Tech" must now show its one holding.
        ActivityController<Activity> detail = open(back(list), "Tech", 1);
        detail.get().findViewById(R.id.button_edit).performClick();
        Activity edit = StandIns.launch(StandIns.nextStarted(5000));
        edit.findViewById(R.id.layout_add_portfolio_stock).performClick();
        add = StandIns.launch(StandIns.nextStarted(5000));
        // A sell of 2000 shares of code 5 at 60.5 as the second holding.
        fill(add, "5", "60.5", "2000", false);
        save(add);

        // Returning to the detail screen must reload it with both holdings.
        ListView holdings = holdings(back(detail), 2);
        StandIns.picture(detail.get(), "portfolio-detail");
        // Sorted, because the test does not rely on the order the rows come in.
        assertEquals(List.of("00005.HK", "00700.HK"), names(holdings, R.id.text_view_symbol).stream().sorted().toList());
        assertEquals("100", field(holdings, "00700", R.id.text_view_share));
        assertEquals("350", field(holdings, "00700", R.id.text_view_entry));
    }

    @Test
    public void modifyOneHoldingAndRemoveAnother() throws Exception {
        ActivityController<Activity> detail = open(portfolios().get(), "Core holdings", 3);

        // Item 0 opens the change screen for that holding, prefilled with its values.
        chooseOnEditList(detail.get(), "00005", 0);
        Activity change = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals("2000", ((EditText) change.findViewById(R.id.edit_text_shares)).getText().toString());
        ((EditText) change.findViewById(R.id.edit_text_shares)).setText("2500");
        save(change);
        ListView holdings = holdings(back(detail), 3);
        // The row count stays at 3 after a change, so only the share text shows that the reload
        // happened; hence the extra wait.
        StandIns.await("the new share count", 10000, () -> "2500".equals(field(holdings, "00005", R.id.text_view_share)));

        // Item 1 removes the holding, and chooseOnEditList waits until the edit screen finishes.
        chooseOnEditList(detail.get(), "00941", 1);
        ListView left = holdings(back(detail), 2);
        assertEquals(List.of("00005.HK", "00700.HK"), names(left, R.id.text_view_symbol).stream().sorted().toList());
    }

    @Test
    public void holdingWithNoShareCountRefused() throws Exception {
        // "Watch" is opened without waiting for rows, since the test does not depend on any being
        // there.
        ActivityController<Activity> detail = open(portfolios().get(), "Watch", 0);
        detail.get().findViewById(R.id.button_edit).performClick();
        Activity edit = StandIns.launch(StandIns.nextStarted(5000));
        edit.findViewById(R.id.layout_add_portfolio_stock).performClick();
        Activity add = StandIns.launch(StandIns.nextStarted(5000));
        fill(add, "700", "350", "", true);
        // Done is clicked directly, not through save(), because a refused save never finishes the
        // screen.
        add.findViewById(R.id.layout_done).performClick();

        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message must be the invalid-value string, and the add screen must stay open.
        assertEquals(add.getString(R.string.portfolio_anywhere_invalid_value), Shadows.shadowOf(refusal).getMessage().toString());
        assertFalse(add.isFinishing());
    }
}
