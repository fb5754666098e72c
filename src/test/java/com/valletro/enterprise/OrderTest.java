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

import com.valletro.StandIns;
import com.valletro.getn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.trading.TradingServer;

/**
 * Trading as a signed-in user: an order placed from a quote screen's Bid button, today's orders
 * and an order's details, modifying and cancelling an order, and the refusals on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void signIn() throws Exception {
        StandIns.start();
        Activity theme = StandIns.signIn("demo", "demo123");
        // The first-run look setup: theme, then up/down colours.
        theme.findViewById(R.id.button_change).performClick();
        StandIns.launch(StandIns.nextStarted(5000)).findViewById(R.id.button_change).performClick();
        StandIns.nextStarted(5000);
    }

    /** Opens the trading screen as the quote screens' Bid/Ask buttons do, and waits for the quote. */
    private static EnterpriseTradingActivity trade(int symbol, boolean buy) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("symbol", symbol);
        bundle.putBoolean("is_buy", buy);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseTradingActivity.class);
        intent.putExtra("bundle", bundle);
        EnterpriseTradingActivity screen = StandIns.launch(intent);
        StandIns.await("the quote", 20000, () -> text(screen, R.id.text_view_trading_price).length() > 0);
        return screen;
    }

    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog
                ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The text lines of the trading dialog (confirmation, reference). */
    private static String lines(Dialog dialog) {
        StringBuilder sb = new StringBuilder(text(dialog, R.id.text_view_title)).append('\n');
        ViewGroup list = dialog.findViewById(R.id.layout_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Waits for a new dialog other than the one given. */
    private static Dialog nextDialog(String what, Dialog previous) {
        StandIns.await(what, 20000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Confirm, accept the confirmation; returns the order-received dialog. */
    private static Dialog confirm(EnterpriseTradingActivity screen) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.button_confirm).performClick();
        Dialog confirmation = nextDialog("the confirmation", before);
        confirmation.findViewById(R.id.button_right).performClick();
        return nextDialog("the order reference", confirmation);
    }

    /** Places a buy of one lot of 00005 at the bid and opens today's orders from "View order". */
    private static EnterpriseOrderStatusActivity placeAndViewOrders() throws Exception {
        Dialog received = confirm(trade(5, true));
        received.findViewById(R.id.button_right).performClick();
        return StandIns.launch(StandIns.nextStarted(5000));
    }

    private static String reference(Dialog received) {
        String line = lines(received);
        return line.substring(line.lastIndexOf(": ") + 2).trim();
    }

    /** Waits for today's orders to list the order; returns its row position. */
    private static int row(EnterpriseOrderStatusActivity list, String orderNo) {
        ListView rows = list.findViewById(R.id.list_view_order_status);
        int[] at = {-1};
        StandIns.await("order " + orderNo + " listed", 20000, () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (text(rows.getAdapter().getView(i, null, rows), R.id.text_view_order_status_order_no).equals(orderNo)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    private static View rowView(EnterpriseOrderStatusActivity list, int position) {
        ListView rows = list.findViewById(R.id.list_view_order_status);
        return rows.getAdapter().getView(position, null, rows);
    }

    /** Taps an order row and picks the menu entry with the given text; returns the menu entries. */
    private static String menu(EnterpriseOrderStatusActivity list, int position, int entry) {
        ListView rows = list.findViewById(R.id.list_view_order_status);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder all = new StringBuilder();
        int pick = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            all.append(items.getAdapter().getItem(i)).append(';');
            if (items.getAdapter().getItem(i).equals(list.getString(entry))) {
                pick = i;
            }
        }
        assertTrue(all.toString(), pick >= 0);
        items.performItemClick(null, pick, pick);
        return all.toString();
    }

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
        EnterpriseTradingActivity screen = trade(5, true);
        // The Bid button opens the buy side at the bid shown, one lot as the quantity.
        assertEquals("00005", text(screen, R.id.text_view_input));
        assertEquals(text(screen, R.id.text_view_bid_price), text(screen, R.id.text_view_trading_price));
        assertEquals("400", text(screen, R.id.text_view_trading_qty));
        String price = text(screen, R.id.text_view_trading_price);

        Dialog received = confirm(screen);
        String orderNo = reference(received);
        assertEquals("In Market", order(orderNo).status);
        assertEquals(400, order(orderNo).quantity);
        received.findViewById(R.id.button_right).performClick();

        EnterpriseOrderStatusActivity list = StandIns.launch(StandIns.nextStarted(5000));
        View row = rowView(list, row(list, orderNo));
        assertEquals("00005", text(row, R.id.text_view_symbol));
        assertEquals("In Market", text(row, R.id.text_view_status));
        assertEquals(price, text(row, R.id.text_view_order_status_price));
        assertEquals("400", text(row, R.id.text_view_order_status_quantity));

        // Two fills of 100 at the order's price: the details sum them and show their average.
        StandIns.trading.fill(orderNo, 100);
        StandIns.trading.fill(orderNo, 100);
        menu(list, row(list, orderNo), R.string.enterprise_order_status_menu_order_details);
        EnterpriseOrderStatusDetailsActivity details = StandIns.launch(StandIns.nextStarted(5000));
        StandIns.await("the details", 20000, () -> text(details, R.id.text_view_order_no).length() > 0);
        assertEquals(orderNo, text(details, R.id.text_view_order_no));
        assertEquals("Partially Filled", text(details, R.id.text_view_status));
        assertEquals("200", text(details, R.id.text_view_executed_qty));
        assertEquals("200", text(details, R.id.text_view_o_s_qty));
        assertEquals(price, text(details, R.id.text_view_executed_price));
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.layout_order_status_details_transaction_table)).getChildCount());
    }
}
