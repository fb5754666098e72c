/*
 * Opens the US and A-share quote screens from Home's quote tab and enters a code, either by typing
 * it or through enterCode. Each test waits until the name or the price arrives from the server,
 * then checks the price fields as formatted text. The bid and ask buttons are checked only through
 * the intent they start, by reading the symbol, exchange and side from its "bundle" extra. One
 * test sets the A-share quota to zero and restores it to 50 in a finally block, because every test
 * in the class uses the same servers.
 */
package com.valletro.dzh;

import static com.valletro.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.getn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * US and China A-share quotes from Home's quote tab against the market-data stand-in
 * (stubs/data instruments.csv; accounts.csv sh/sz/us give the A-share snapshot levels and the
 * US quote source).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class UsAShareTest {

    /**
     * Runs once before any test; all tests then share these servers and their state.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void settle() {
        // Runs after each test, including a failing one.
        StandIns.settle();
    }

    /** Types a code into the input box and releases Enter, as the soft keyboard does. */
    static void type(Activity screen, String code, int action) {
        EditText input = screen.findViewById(R.id.edit_text_input);
        input.setText(code);
        // The key action is a parameter: callers pass ACTION_UP for the newer quote screens and
        // ACTION_DOWN for USQuoteActivity.
        input.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void usQuoteShown() throws Exception {
        Activity quote = StandIns.openHomeRow(NewsTest.home(), R.id.button_quote, USQuote2Activity.class, 55);
        type(quote, "ORCH", KeyEvent.ACTION_UP);
        // The name is set only when the answer arrives, so waiting on it lets the price fields be
        // read at once afterwards.
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_name).equals("Orchard Computers"));
        StandIns.picture(quote, "us-quote");
        // After the lookup, the input box is rewritten with the .US suffix.
        assertEquals("ORCH.US", text(quote, R.id.edit_text_input));
        assertEquals("189.25", text(quote, R.id.text_view_last_price));
        // Change and percent, worked from the shown values: the previous price is 189.25 − 2.23 =
        // 187.02, and 2.23 / 187.02 ≈ 0.011924, shown as +1.192%.
        assertEquals("+2.230(+1.192%)", text(quote, R.id.text_view_rise_drop));
        assertEquals("189.20", text(quote, R.id.text_view_bid_price));
        assertEquals("189.30", text(quote, R.id.text_view_ask_price));

        // Bid goes on to the order screen with the US exchange.
        quote.findViewById(R.id.button_bid).performClick();
        // The order screen gets the bare symbol without the .US suffix, plus the exchange code
        // "US".
        Intent order = StandIns.nextStarted(5000);
        assertEquals(EnterpriseTradingActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("ORCH", order.getBundleExtra("bundle").getString("message"));
        assertEquals("US", order.getBundleExtra("bundle").getString("exchange_code"));
    }

    @Test
    public void delayedUsQuoteShowsTheRiseArrow() throws Exception {
        // stream takes US quotes from the delayed feed (accounts.csv us 0), which sends the change as text.
        Activity quote = StandIns.openHomeRow(StandIns.home("stream", "stream123"), R.id.button_quote, USQuote2Activity.class, 55);
        type(quote, "HBC", KeyEvent.ACTION_UP);
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_name).equals("Harbour Bank ADR"));
        // The actual text is passed as the message, so a failure shows what the screen displayed.
        assertTrue(text(quote, R.id.text_view_rise_drop), text(quote, R.id.text_view_rise_drop).startsWith("+0.27"));
        // A non-null drawable means the arrow image was set for a rise.
        assertNotNull("the rise arrow", ((ImageView) quote.findViewById(R.id.image_view_price_arrow)).getDrawable());

        // A stock with no bid or ask yet still shows, with 0 for both.
        type(quote, "TYPH", KeyEvent.ACTION_UP);
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_name).equals("Typhoon Shelter Foods"));
        // A missing bid or ask is shown as zero with three decimals, and the quote still appears.
        assertEquals("0.000", text(quote, R.id.text_view_bid_price));
        assertEquals("0.000", text(quote, R.id.text_view_ask_price));
    }

    @Test
    public void usSymbolTheServerDoesNotHold() throws Exception {
        // The older US quote screen starts with IBM, which the server does not hold.
        Activity quote = StandIns.openHomeRow(NewsTest.home(), R.id.button_quote, USQuoteActivity.class, 50);
        // The toast follows the server's answer, so it is awaited rather than read at once.
        StandIns.await("the message", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(quote.getString(R.string.incorrect_code), ShadowToast.getTextOfLatestToast());
        // A refused symbol leaves the last price empty.
        assertEquals("", text(quote, R.id.text_view_last_price));

        // ACTION_DOWN, which this older screen is driven with.
        type(quote, "HBC", KeyEvent.ACTION_DOWN);
        // Waits on the last price here, since the check is that this field fills after the earlier
        // refusal.
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_last_price).equals("41.320"));
        assertEquals("Harbour Bank ADR", text(quote, R.id.text_view_name));
        assertEquals("41.300", text(quote, R.id.text_view_bid_price));
        // Low and high are joined by a dash, each with three decimals.
        assertEquals("40.980-41.600", text(quote, R.id.text_view_low_high));
    }

    @Test
    public void aShareQuoteWithItsBidAskLevels() throws Exception {
        Activity quote = StandIns.openHomeRow(NewsTest.home(), R.id.button_quote, AQuoteActivity.class, 56);
        // Tapping the input text opens the code entry that enterCode fills.
        quote.findViewById(R.id.text_view_input).performClick();
        StandIns.enterCode("601939");
        StandIns.await("the quote", 10000, () -> text(quote, R.id.text_view_name).equals("Dragon Construction Bank A"));
        assertEquals("6.720", text(quote, R.id.text_view_last_price));
        // Worked from the shown values: the previous price is 6.72 − 0.03 = 6.69, and 0.03 / 6.69
        // ≈ 0.004484, shown as +0.448%.
        assertEquals("+0.030(+0.448%)", text(quote, R.id.text_view_rise_drop));

        // Opens the five-level bid/ask panel that the loop below reads.
        quote.findViewById(R.id.text_view_bid_ask).performClick();
        StandIns.picture(quote, "a-share-bid-ask");
        int[] bids = { R.id.text_view_bid_price_1, R.id.text_view_bid_price_2, R.id.text_view_bid_price_3,
                R.id.text_view_bid_price_4, R.id.text_view_bid_price_5 };
        int[] asks = { R.id.text_view_ask_price_1, R.id.text_view_ask_price_2, R.id.text_view_ask_price_3,
                R.id.text_view_ask_price_4, R.id.text_view_ask_price_5 };
        // The levels step by 0.01 away from the best prices: bid i is 6.71 − 0.01·i and ask i is
        // 6.72 + 0.01·i, so for i = 2 they are 6.69 and 6.74. %.2f rounds off floating-point error
        // such as 6.7100000000000004.
        for (int i = 0; i < 5; i++) {
            assertEquals(String.format("%.2f", 6.71 - 0.01 * i), text(quote, bids[i]));
            assertEquals(String.format("%.2f", 6.72 + 0.01 * i), text(quote, asks[i]));
        }
        // isShown requires the panel and all its parents to be visible, not only the panel's own
        // flag.
        assertTrue(quote.findViewById(R.id.layout_bid_ask).isShown());

        // Ask goes on to the order screen with the Shanghai exchange.
        quote.findViewById(R.id.button_ask).performClick();
        Intent order = StandIns.nextStarted(5000);
        assertEquals("601939", order.getBundleExtra("bundle").getString("message"));
        assertEquals("SHA", order.getBundleExtra("bundle").getString("exchange_code"));
        // Ask sends is_buy false, the sell side.
        assertEquals(false, order.getBundleExtra("bundle").getBoolean("is_buy"));
    }

    @Test
    public void aShareSnapshotRefusedWhenNoQuotaIsLeft() throws Exception {
        HomeActivity home = StandIns.home("snap", "snap123");
        // The quota is set to zero before the screen opens, so the very first snapshot request is
        // refused.
        StandIns.marketData.setAShareQuota(0);
        try {
            Activity quote = StandIns.openHomeRow(home, R.id.button_quote, AQuoteActivity.class, 58);
            // Waits for an AlertDialog in particular, not just any dialog, because its message is
            // read through the AlertDialog shadow.
            StandIns.await("the refusal", 10000, () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog refusal = ShadowDialog.getLatestDialog();
            assertEquals(quote.getString(R.string.stock_quote_unavailable),
                    org.robolectric.Shadows.shadowOf((android.app.AlertDialog) refusal).getMessage().toString());
            // Dismissing the refusal should close the quote screen; isFinishing is awaited because
            // the close may follow asynchronously.
            refusal.dismiss();
            StandIns.await("the screen to close", 5000, quote::isFinishing);
        } finally {
            // Restores the quota even when an assertion above fails, so later tests can still get
            // A-share snapshots.
            StandIns.marketData.setAShareQuota(50);
        }
    }
}
