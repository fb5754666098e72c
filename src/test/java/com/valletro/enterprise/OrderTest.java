/*
 * Drives the trading screens end to end as a signed-in user. Each test reaches Home through
 * StandIns, clicks through a screen and then checks the views and the orders that StandIns.trading
 * holds for the account. Dialogs are followed by noting the latest dialog before a click and
 * waiting for a different one after it; nextDialog, nextAlert and confirm all build on this.
 * Orders are found in today's list by the reference read from the order-received dialog, matched
 * against each row's order-number view. StandIns.start runs once for the class and StandIns.settle
 * runs after each test.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.model.StockDetail2;
import com.valletro.getn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.trading.TradingServer;

/**
 * Trading as a signed-in user: an order placed from a quote screen's Bid button, today's orders
 * and an order's details, modifying and cancelling an order, and the refusals on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class OrderTest {

    /**
     * Runs once before the first test of the class, so every test here works against the same
     * StandIns.trading order book.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Runs after every test, including failed ones, so that one test's leftovers do not reach the
     * next.
     */
    @After
    public void settle() {
        StandIns.settle();
    }

    /**
     * Clicks button_change on the given screen, then on the screen that click starts, and finally
     * waits for the third start; each step waits at most 5000 ms.
     */
    private static void lookSetup(Activity theme) throws Exception {
        theme.findViewById(R.id.button_change).performClick();
        StandIns.launch(StandIns.nextStarted(5000)).findViewById(R.id.button_change).performClick();
        StandIns.nextStarted(5000);
    }

    /** Opens the trading screen as the quote screens' Bid/Ask buttons do, and waits for the quote. */
    private static EnterpriseTradingActivity trade(int symbol, boolean buy) throws Exception {
        // The extras sit inside a nested Bundle stored under the key "bundle": an int "symbol" and
        // a boolean "is_buy", where true opens the buy side.
        Bundle bundle = new Bundle();
        bundle.putInt("symbol", symbol);
        bundle.putBoolean("is_buy", buy);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseTradingActivity.class);
        intent.putExtra("bundle", bundle);
        EnterpriseTradingActivity screen = StandIns.launch(intent);
        // The price view stays empty until the quote arrives. Returning only after it is filled
        // means callers can read the bid, ask and price at once.
        StandIns.await("the quote", 20000, () -> text(screen, R.id.text_view_trading_price).length() > 0);
        return screen;
    }

    /**
     * Looks the id up in an Activity, a Dialog or otherwise a View, in that order of checks. It
     * throws ClassCastException when the found view is not a TextView.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog
                ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The text lines of the trading dialog (confirmation, reference). */
    private static String lines(Dialog dialog) {
        // The title comes first, then each child of layout_list, one per line. Every child must be
        // a TextView or the cast fails.
        StringBuilder sb = new StringBuilder(text(dialog, R.id.text_view_title)).append('\n');
        ViewGroup list = dialog.findViewById(R.id.layout_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Waits for a new trading dialog (confirmation, order received) other than the one given. */
    private static Dialog nextDialog(String what, Dialog previous) {
        // Only the trading dialogs have a layout_list, so this test passes over plain alerts that
        // happen to open in between.
        return StandIns.awaitDialog(what, previous, d -> d.findViewById(R.id.layout_list) != null);
    }

    /** Waits for a new alert (a message, a list, an input) other than the one given. */
    private static AlertDialog nextAlert(String what, Dialog previous) {
        // The cast is safe only because the predicate accepts AlertDialog instances alone.
        return (AlertDialog) StandIns.awaitDialog(what, previous, d -> d instanceof AlertDialog);
    }

    /** Confirm, accept the confirmation; returns the order-received dialog. */
    private static Dialog confirm(EnterpriseTradingActivity screen) {
        // The dialog taken before the click is the one to skip. Without it, an older dialog still
        // on record would satisfy the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.button_confirm).performClick();
        Dialog confirmation = nextDialog("the confirmation", before);
        // button_right accepts the confirmation. Waiting past the confirmation dialog makes sure
        // the dialog returned is the order-received one.
        confirmation.findViewById(R.id.button_right).performClick();
        return nextDialog("the order reference", confirmation);
    }

    /** Places a buy of one lot of 00005 at the bid, opens today's orders from "View order"; returns the order number. */
    private static String placeAndViewOrders(EnterpriseOrderStatusActivity[] list) throws Exception {
        // The order list comes back through the one-element array because the order number is the
        // return value. The received dialog's right button starts today's orders, which is why the
        // next start is launched.
        Dialog received = confirm(trade(5, true));
        String orderNo = reference(received);
        received.findViewById(R.id.button_right).performClick();
        list[0] = StandIns.launch(StandIns.nextStarted(5000));
        return orderNo;
    }

    /** Opens today's orders afresh, as from the Home trading tab. */
    private static EnterpriseOrderStatusActivity todaysOrders() throws Exception {
        return StandIns.launch(new Intent(RuntimeEnvironment.getApplication(), EnterpriseOrderStatusActivity.class));
    }

    /** The message of the latest alert dialog. */
    private static String alertMessage() {
        return Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Returns the text after the last ": " in the dialog lines, trimmed. For example, lines ending
     * "No. : A1\n" give "A1".
     */
    private static String reference(Dialog received) {
        String line = lines(received);
        return line.substring(line.lastIndexOf(": ") + 2).trim();
    }

    /** Waits for today's orders to list the order; returns its row position. */
    private static int row(EnterpriseOrderStatusActivity list, String orderNo) {
        // The lambda can only capture effectively final locals, so the position found on the poll
        // that succeeds is kept in a one-element array.
        int[] at = {-1};
        StandIns.await("order " + orderNo + " listed", 20000, () -> (at[0] = position(list, orderNo)) >= 0);
        return at[0];
    }

    /** The row position of the order in today's orders as they are now, or -1 when it is not listed. */
    private static int position(EnterpriseOrderStatusActivity list, String orderNo) {
        // Each row view is built from the adapter with a null convertView, so the check reads the
        // adapter's current data whatever the ListView has laid out. The first matching row wins.
        ListView rows = list.findViewById(R.id.list_view_order_status);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (text(rows.getAdapter().getView(i, null, rows), R.id.text_view_order_status_order_no).equals(orderNo)) {
                return i;
            }
        }
        return -1;
    }

    private static View rowView(EnterpriseOrderStatusActivity list, int position) {
        ListView rows = list.findViewById(R.id.list_view_order_status);
        return rows.getAdapter().getView(position, null, rows);
    }

    /** Taps an order row and picks the menu entry with the given text; returns the menu entries. */
    private static String menu(EnterpriseOrderStatusActivity list, int position, int entry) {
        ListView rows = list.findViewById(R.id.list_view_order_status);
        // Tapping a row opens an AlertDialog list of actions, taken here as the latest dialog.
        rows.performItemClick(rowView(list, position), position, position);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder all = new StringBuilder();
        int pick = -1;
        // Every entry is appended with a trailing ';', so three entries read "A;B;C;". The entry
        // to pick is compared with the string resource as the screen resolves it.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            all.append(items.getAdapter().getItem(i)).append(';');
            if (items.getAdapter().getItem(i).equals(list.getString(entry))) {
                pick = i;
            }
        }
        // On failure the message is the full entry list, which shows what the menu offered
        // instead.
        assertTrue(all.toString(), pick >= 0);
        items.performItemClick(null, pick, pick);
        return all.toString();
    }

    /**
     * Searches the orders StandIns.trading holds for the "demo" account only, and fails the test
     * when the number is absent.
     */
    private static TradingServer.Order order(String orderNo) {
        for (TradingServer.Order o : StandIns.trading.orders("demo")) {
            if (o.number.equals(orderNo)) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderNo);
    }

    @Test
    public void placeAnOrderAndFindItInTodaysOrdersWithItsDetails() throws Exception {
        StandIns.home("demo", "demo123");
        EnterpriseTradingActivity screen = trade(5, true);
        // The Bid button opens the buy side at the bid shown, one lot as the quantity.
        assertEquals("00005", text(screen, R.id.text_view_input));
        assertEquals("64.100", text(screen, R.id.text_view_bid_price));
        assertEquals(text(screen, R.id.text_view_bid_price), text(screen, R.id.text_view_trading_price));
        assertEquals("400", text(screen, R.id.text_view_trading_qty));
        // The price is read before confirming so the list row can later be checked against the
        // price actually sent.
        String price = text(screen, R.id.text_view_trading_price);
        StandIns.picture(screen, "orders-trading");

        Dialog received = confirm(screen);
        String orderNo = reference(received);
        // The server-side record is checked as soon as the reference dialog shows, before the list
        // is opened.
        assertEquals("In Market", order(orderNo).status);
        assertEquals(400, order(orderNo).quantity);
        received.findViewById(R.id.button_right).performClick();

        EnterpriseOrderStatusActivity list = StandIns.launch(StandIns.nextStarted(5000));
        View row = rowView(list, row(list, orderNo));
        StandIns.picture(list, "orders-today");
        assertEquals("00005", text(row, R.id.text_view_symbol));
        assertEquals("In Market", text(row, R.id.text_view_status));
        assertEquals(price, text(row, R.id.text_view_order_status_price));
        assertEquals("400", text(row, R.id.text_view_order_status_quantity));

        // Two fills of 100 at the order's price: the details sum them and show their average.
        StandIns.trading.fill(orderNo, 100);
        StandIns.trading.fill(orderNo, 100);
        // An order still in the market offers modify and cancel (ConstantsHolder.activeOrderStatusLabels).
        assertEquals("Modify Order;Cancel Order;Order Details;",
                menu(list, row(list, orderNo), R.string.enterprise_order_status_menu_order_details));
        // The Order Details pick starts the details screen, which is launched here and then polled
        // until its order number is filled in.
        EnterpriseOrderStatusDetailsActivity details = StandIns.launch(StandIns.nextStarted(5000));
        StandIns.await("the details", 20000, () -> text(details, R.id.text_view_order_no).length() > 0);
        StandIns.picture(details, "orders-details");
        assertEquals(orderNo, text(details, R.id.text_view_order_no));
        assertEquals("Partially Filled", text(details, R.id.text_view_status));
        // Executed 200 is the two fills of 100; outstanding is 400 - 200 = 200. The transaction
        // table has one child per fill.
        assertEquals("200", text(details, R.id.text_view_executed_qty));
        assertEquals("200", text(details, R.id.text_view_o_s_qty));
        assertEquals(price, text(details, R.id.text_view_executed_price));
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.layout_order_status_details_transaction_table)).getChildCount());
    }

    /**
     * Places an order, raises it from one lot to two, then cancels it from a freshly opened list,
     * checking both the screens and the server record after each step.
     */
    @Test
    public void modifyAnOrderThenCancelIt() throws Exception {
        StandIns.home("demo", "demo123");
        EnterpriseOrderStatusActivity[] list = new EnterpriseOrderStatusActivity[1];
        String orderNo = placeAndViewOrders(list);

        menu(list[0], row(list[0], orderNo), R.string.enterprise_order_status_menu_modify_order);
        EnterpriseOrderStatusEditActivity edit = StandIns.launch(StandIns.nextStarted(5000));
        StandIns.await("the order", 20000, () -> text(edit, R.id.text_view_order_no).equals(orderNo));
        assertEquals("400", text(edit, R.id.text_view_quantity));
        StandIns.picture(edit, "orders-modify");
        // The quantity list steps by the lot (400): the second entry is two lots.
        edit.findViewById(R.id.layout_quantity).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // 800 is the entry at index 1, two lots of 400.
        assertEquals("800", text(edit, R.id.text_view_quantity));
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.button_confirm).performClick();
        Dialog confirmation = nextDialog("the modify confirmation", before);
        assertTrue(lines(confirmation), lines(confirmation).contains("Quantity : 800"));
        confirmation.findViewById(R.id.button_right).performClick();
        // Waiting past the confirmation makes sure the message read next belongs to the modify
        // result and not to an earlier alert.
        nextAlert("the modify result", confirmation);
        assertEquals(edit.getString(R.string.enterprise_order_status_request_received), alertMessage());
        assertEquals(800, order(orderNo).quantity);
        // Dismissing the result alert is what lets the edit screen finish; the wait then checks
        // isFinishing.
        ShadowDialog.getLatestDialog().dismiss();
        StandIns.await("the modify screen closed", 5000, edit::isFinishing);

        // A new list instance is opened so the 800 shown comes from a fresh load, not from the
        // rows the first list already had.
        EnterpriseOrderStatusActivity again = todaysOrders();
        int at = row(again, orderNo);
        assertEquals("800", text(rowView(again, at), R.id.text_view_order_status_quantity));
        before = ShadowDialog.getLatestDialog();
        menu(again, at, R.string.enterprise_order_status_menu_cancel_order);
        Dialog cancel = nextDialog("the cancel confirmation", before);
        assertTrue(lines(cancel), lines(cancel).contains(orderNo));
        cancel.findViewById(R.id.button_right).performClick();
        nextAlert("the cancel result", cancel);
        assertEquals(again.getString(R.string.enterprise_order_status_request_received), alertMessage());
        assertEquals("Cancelled", order(orderNo).status);
        // The row is looked up again on every poll because its position can change when the list
        // reloads.
        StandIns.await("the list reloaded", 20000,
                () -> text(rowView(again, row(again, orderNo)), R.id.text_view_status).equals("Cancelled"));
    }

    @Test
    public void anOrderOffThePriceStepIsRefusedByThePreCheck() throws Exception {
        StandIns.home("demo", "demo123");
        // The order count is taken first so the final assertion can show that neither refusal
        // added an order.
        int orders = StandIns.trading.orders("demo").size();
        EnterpriseTradingActivity screen = trade(5, true);
        // The price list's Edit button lets the user type a price; 63.93 is off the 0.05 step of 20-100.
        typePrice(screen, "63.93");
        StandIns.await("the typed price", 5000, () -> text(screen, R.id.text_view_trading_price).equals("63.93"));

        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.button_confirm).performClick();
        nextAlert("the refusal", before);
        assertEquals("The price is not a valid price step.", alertMessage());
        // Its Confirm button sends the order anyway (onDataRefresh): the order itself is refused the same way.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that sends the order despite the pre-check.
        refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        nextAlert("the order refused", refusal);
        assertEquals("The price is not a valid price step.", alertMessage());
        assertEquals(orders, StandIns.trading.orders("demo").size());
    }

    @Test
    public void aCancelTheStatusNoLongerAllowsIsRefusedAndTheTabsAreKept() throws Exception {
        StandIns.home("demo", "demo123");
        EnterpriseOrderStatusActivity[] list = new EnterpriseOrderStatusActivity[1];
        String orderNo = placeAndViewOrders(list);
        int at = row(list[0], orderNo);
        // The exchange fills the order while the list still shows it in the market.
        StandIns.trading.fill(orderNo, 400);
        Dialog before = ShadowDialog.getLatestDialog();
        // The list still offers Cancel from its old data; the refusal comes back only once the
        // request is made.
        menu(list[0], at, R.string.enterprise_order_status_menu_cancel_order);
        nextAlert("the refusal", before);
        assertEquals("The order can no longer be changed or cancelled.", alertMessage());
        assertEquals("Filled", order(orderNo).status);

        // Refreshed, the filled order offers its details only; the Queue filter hides it, Executed shows it.
        list[0].findViewById(R.id.button_refresh).performClick();
        StandIns.await("the refreshed status", 20000,
                () -> text(rowView(list[0], row(list[0], orderNo)), R.id.text_view_status).equals("Filled"));
        assertEquals("Order Details;", menu(list[0], row(list[0], orderNo), R.string.enterprise_order_status_menu_order_details));
        // Waits for the screen that the Order Details pick starts. The test does not open it and
        // continues on the list.
        StandIns.nextStarted(5000);
        // After the refresh the order is Filled: under the Queue filter it is not listed, and
        // under Executed with by_status it is.
        list[0].findViewById(R.id.button_queue).performClick();
        assertEquals(-1, position(list[0], orderNo));
        list[0].findViewById(R.id.button_executed).performClick();
        list[0].findViewById(R.id.button_by_status).performClick();
        assertTrue(position(list[0], orderNo) >= 0);
        // The screen opens again on the tabs last chosen.
        EnterpriseOrderStatusActivity again = todaysOrders();
        // Opening a new list instance checks that the toggles chosen on the previous one were
        // kept.
        assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.button_executed)).isChecked());
        assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.button_by_status)).isChecked());
        assertFalse(((android.widget.ToggleButton) again.findViewById(R.id.button_queue)).isChecked());
        // Only needs the order to be listed; row fails through its await when it is not.
        row(again, orderNo);
    }

    @Test
    public void anEmptyQuantityOrAZeroPriceIsRefusedOnTheScreen() throws Exception {
        StandIns.home("demo", "demo123");
        EnterpriseTradingActivity screen = trade(5, true);
        // The quantity list's positive button opens a free-text input. Its negative button submits
        // the input, which is left empty here.
        screen.findViewById(R.id.layout_trading_qty).performClick();
        AlertDialog quantities = (AlertDialog) ShadowDialog.getLatestDialog();
        quantities.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog input = nextAlert("the quantity input", quantities);
        input.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        nextAlert("the quantity refusal", input);
        assertEquals(screen.getString(R.string.enterprise_please_input_quantity), alertMessage());
        // After the refusal the quantity still shows the earlier one lot of 400.
        assertEquals("400", text(screen, R.id.text_view_trading_qty));

        // typePrice returns the input dialog so the wait can skip it and catch the refusal that
        // follows.
        AlertDialog price = typePrice(screen, "0");
        nextAlert("the price refusal", price);
        assertEquals(screen.getString(R.string.enterprise_please_input_price), alertMessage());
    }

    @Test
    public void anAccountWithATradingPasswordIsAskedForItFromTheTradeMenu() throws Exception {
        // otpuser: SMS one-time password at sign-in, trading password at order time (account type 0).
        EnterpriseLoginActivity login = StandIns.loginScreen().get();
        StandIns.logIn(login, "otpuser", "otp123");
        StandIns.await("the one-time password", 20000, () -> login.oneTimePasswordDialog.isShowing());
        login.oneTimePasswordInput.setText(StandIns.trading.lastOneTimePassword("otpuser"));
        ((AlertDialog) login.oneTimePasswordDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIns.agree(login, StandIns.nextStarted(20000));
        StandIns.launch(StandIns.nextStarted(5000));
        lookSetup(StandIns.pastTheTerms(StandIns.launch(StandIns.nextStarted(5000))));

        // The main menu bar's Trade button opens the trade menu; its first row is Trading.
        EnterpriseTradeActivity trade = StandIns.launch(new Intent(RuntimeEnvironment.getApplication(), EnterpriseTradeActivity.class));
        ListView rows = trade.findViewById(R.id.list_view_enterprise_trade);
        rows.performItemClick(null, 0, 0);
        EnterpriseTradingActivity screen = StandIns.launch(StandIns.nextStarted(5000));
        StandIns.await("the quote", 20000, () -> text(screen, R.id.text_view_trading_price).length() > 0);
        int orders = StandIns.trading.orders("otpuser").size();

        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.button_confirm).performClick();
        // The account asks for the trading password before the confirmation appears. A wrong one
        // is refused, and the refusal's positive button closes it so confirm can be tried again.
        AlertDialog password = nextAlert("the trading password", before);
        editText(password).setText("wrong");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextAlert("the refusal", password);
        assertEquals("Incorrect trading password.", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.button_confirm).performClick();
        password = nextAlert("the trading password", before);
        editText(password).setText("trade456");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog confirmation = nextDialog("the confirmation", password);
        confirmation.findViewById(R.id.button_right).performClick();
        Dialog received = nextDialog("the order reference", confirmation);
        // One new order exists, and since it is appended it sits at index orders, the old size,
        // with the reference shown in the dialog.
        assertEquals(orders + 1, StandIns.trading.orders("otpuser").size());
        assertEquals(reference(received), StandIns.trading.orders("otpuser").get(orders).number);
    }

    @Test
    public void theAskButtonOffersToSellTheWholeHolding() throws Exception {
        StandIns.home("demo", "demo123");
        // demo holds 4,000 of 00005 (getPosition 509): "All", the first sell quantity, is that holding.
        EnterpriseTradingActivity screen = trade(5, false);
        // is_buy false opens the sell side at the ask, with the whole holding as quantity.
        assertEquals(text(screen, R.id.text_view_ask_price), text(screen, R.id.text_view_trading_price));
        assertEquals("4,000", text(screen, R.id.text_view_trading_qty));
        screen.findViewById(R.id.layout_trading_qty).performClick();
        ListView quantities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(screen.getString(R.string.enterprise_all), quantities.getAdapter().getItem(0));
        // After "All", the entries start from one lot of 400.
        assertEquals("400", quantities.getAdapter().getItem(1));
    }

    @Test
    public void aSnapshotUserSeesTheQuoteMeterCount() throws Exception {
        // snap has snapshot quotes (access level 1): each quote the screen fetches moves the meter on.
        StandIns.home("snap", "snap123");
        EnterpriseTradingActivity screen = trade(5, true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_enterprise_snapshot).getVisibility());
        // The meter is read only once it is all digits; a later value of exactly one more shows
        // that a single refresh counted one quote.
        StandIns.await("the meter", 20000, () -> text(screen, R.id.text_view_quote_meter).matches("[0-9]+"));
        int meter = Integer.parseInt(text(screen, R.id.text_view_quote_meter));
        screen.findViewById(R.id.button_trading_refresh).performClick();
        StandIns.await("the meter moved on", 20000,
                () -> text(screen, R.id.text_view_quote_meter).equals(String.valueOf(meter + 1)));
    }

    @Test
    public void twoOrdersPlacedInTheSameSecondSortAsEqual() {
        // Today's orders sort by time, newest first, or halted first then by time: same-time orders compare 0.
        StockDetail2 first = new StockDetail2();
        StockDetail2 second = new StockDetail2();
        first.setTimestamp(1700000000000L);
        second.setTimestamp(1700000000000L);
        // Both orderings are checked comparing an object with itself and with a distinct object
        // that has the same timestamp; each must give 0.
        assertEquals(0, new OrderValueComparator().compare(first, first));
        assertEquals(0, new OrderValueComparator().compare(first, second));
        assertEquals(0, new OrderPriorityComparator().compare(first, first));
        assertEquals(0, new OrderPriorityComparator().compare(first, second));
    }

    /** Opens the price list, clicks its Edit button, types the price and clicks OK; returns the price input. */
    private static AlertDialog typePrice(EnterpriseTradingActivity screen, String price) {
        // The price list's positive button is its Edit button, and the input's negative button is
        // OK, which submits the typed price.
        screen.findViewById(R.id.layout_trading_price).performClick();
        AlertDialog prices = (AlertDialog) ShadowDialog.getLatestDialog();
        prices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog input = nextAlert("the price input", prices);
        editText(input).setText(price);
        input.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return input;
    }

    /**
     * Searches the whole dialog window, because an AlertDialog's input is not reachable by a known
     * id.
     */
    private static EditText editText(Dialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first, returning the first EditText found or null. The instanceof check in the loop
     * condition ends it at once for views that are not groups.
     */
    private static EditText find(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
