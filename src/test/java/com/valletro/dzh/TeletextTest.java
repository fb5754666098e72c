package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.view.BidQueueView;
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

/**
 * The streaming ("teletext") quote from Home's quote tab: live pages for the paid level, the demo
 * pages for the unpaid one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class TeletextTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void settle() {
        StandIns.settle();
    }

    /** Signs in, takes the first-run look steps, and opens the first row of Home's quote tab. */
    static TeletextActivity openFromHome(String user, String password) throws Exception {
        HomeActivity home = StandIns.home(user, password);
        ((ListView) home.findViewById(R.id.list_view_home_menu)).performItemClick(null, 1, 1);
        Intent intent = StandIns.nextStarted(5000);
        assertEquals(TeletextActivity.class.getName(), intent.getComponent().getClassName());
        return StandIns.launch(intent);
    }

    /**
     * Like StandIns.await, but lets the main looper's clock run with the wall clock, so the
     * screen's 100 ms refresh task (postDelayed) keeps running.
     */
    static void await(String what, long timeoutMillis, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The timeout is checked only after the condition, so a condition that is already true
        // returns without sleeping.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
            // The real sleep lets the network threads work. Advancing the looper by the same 50 ms
            // keeps its clock level with the wall clock, so the 100 ms refresh keeps firing.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static String text(View root, int id) {
        // A page being swapped in may not hold the view yet: that reads as not there yet.
        TextView view = root == null ? null : (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void paidLevelStreamsQuoteAndQueues() throws Exception {
        // Level 3 is set for this user before sign-in, which makes the quote pages live.
        StandIns.marketData.setAccessLevel("stream", 3);
        TeletextActivity teletext = openFromHome("stream", "stream123");
        View page = teletext.findViewById(R.id.layout_teletext_container);
        await("the streamed quote", 15000, () -> text(page, R.id.text_view_name).equals("Kowloon Holdings"));
        // Taken as a snapshot; the next wait needs a different price from the stream.
        String first = text(page, R.id.text_view_last_price);
        await("a price update", 15000, () -> !text(page, R.id.text_view_last_price).equals(first));
        StandIns.picture(teletext, "teletext-quote");

        // A new symbol from the input dialog takes over the feed.
        page.findViewById(R.id.text_view_input).performClick();
        StandIns.enterCode("700");
        await("the new symbol's quote", 15000, () -> text(page, R.id.text_view_name).equals("Pearl Tech"));

        teletext.findViewById(R.id.layout_teletext_tab_bar).findViewById(R.id.button_bid_ask).performClick();
        await("the bid/ask page's quote", 15000, () -> text(page, R.id.text_view_name).equals("Pearl Tech"));
        BidQueueView bids = teletext.findViewById(R.id.quote_item_bid);
        // The wait is for row 4, the fifth row, to be filled.
        await("the bid queue", 15000, () -> bids.getRow(4)[0] != null && !bids.getRow(4)[0].isEmpty());
        // The volumes of the top three rows, joined together as a snapshot to compare against
        // later.
        String volumes = bids.getRow(0)[1] + bids.getRow(1)[1] + bids.getRow(2)[1];
        await("a queue update", 15000, () -> !volumes.equals(bids.getRow(0)[1] + bids.getRow(1)[1] + bids.getRow(2)[1]));
        await("the trades", 15000, () -> teletext.depthInfo != null);
        StandIns.picture(teletext, "teletext-bid-ask");

        // The dual quote shows the stock and its pair; the teletext page the trades.
        teletext.findViewById(R.id.layout_teletext_tab_bar).findViewById(R.id.button_dual_quote).performClick();
        await("the pair's quote", 15000, () -> text(page.findViewById(R.id.dual_quote_2), R.id.text_view_name).equals("Exchange Holdings"));
        StandIns.picture(teletext, "teletext-dual");
        teletext.findViewById(R.id.layout_teletext_tab_bar).findViewById(R.id.button_teletext).performClick();
        await("the teletext page's quote", 15000, () -> text(page, R.id.text_view_name).equals("Pearl Tech"));
        StandIns.picture(teletext, "teletext-teletext");

        teletext.findViewById(R.id.layout_teletext_tab_bar).findViewById(R.id.button_brokers).performClick();
        await("the broker queues", 15000, () -> teletext.brokerBidQueue != null);
        // The data service loads the broker names (the system starts it for SwitchActivity).
        org.robolectric.Robolectric.buildService(MWinnerService.class, new Intent()).create().startCommand(0, 1);
        await("the broker names", 15000, () -> teletext.brokerMap.containsKey("1234"));
        // The queue's private items field is read by reflection, since it is not exposed.
        String[] brokers = org.robolectric.util.ReflectionHelpers.getField(teletext.findViewById(R.id.layout_broker_bid_queue), "items");
        // Names are on at first; a tap on the queue switches to the broker numbers.
        await("broker names in the queue", 15000, () -> String.join(",", brokers).matches(".*(Securities|Brokerage|Capital|Markets|Investments).*"));
        StandIns.picture(teletext, "teletext-brokers");
        teletext.findViewById(R.id.layout_broker_bid_queue).performClick();
        // After the tap, the queue must hold four-digit broker numbers and no longer any broker
        // names.
        assertTrue(String.join(",", brokers), String.join(",", brokers).matches(".*,\\d{4},.*") && !String.join(",", brokers).contains("Securities"));
    }

    @Test
    public void unpaidLevelShowsTheDemo() throws Exception {
        TeletextActivity teletext = openFromHome("demo", "demo123");
        teletext.findViewById(R.id.layout_teletext_tab_bar).findViewById(R.id.button_bid_ask).performClick();
        View demo = teletext.findViewById(R.id.button_demo_reg);
        assertNotNull(demo);
        demo.performClick();
        Intent register = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertTrue(register.getDataString(), register.getDataString().contains("MobileRegPaid"));
        // Demo pages take no trade or broker feed.
        Thread.sleep(4000);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(teletext.depthInfo);
        assertNull(teletext.brokerBidQueue);
    }
}
