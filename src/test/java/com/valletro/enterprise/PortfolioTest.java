/*
 * Covers the trading-account screens opened from Home for the "investor" account: the portfolio,
 * deposit and withdrawal forms, fund history and the broker info pages. Before each test Home is
 * reached afresh and kept in a field that tradingTab uses to open a row of the trading tab.
 * Screens are read as plain text by joining every TextView under a view, one per line, so
 * assertions match substrings such as "Cash Balance : 300,000.00\n". Effects on the broker side
 * are checked through StandIns.trading's cash and fund records, taken before and compared after an
 * action.
 */
package com.valletro.enterprise;

import static com.valletro.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.dzh.HomeActivity;
import com.valletro.getn.R;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Trading account screens: the portfolio (positions and cash), deposit, withdrawal and the fund
 * history for a date range, the trade menu and the broker's info pages, from Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class PortfolioTest {

    /**
     * Set anew before each test; tradingTab and tradeMenuOpensThePortfolio rely on it being the
     * Home screen.
     */
    private HomeActivity home;

    @Before
    public void signInToHome() throws Exception {
        // Runs before every test here, not once per class, so each test starts by signing in
        // again.
        StandIns.start();
        // A first sign-in goes through the look set-up screens, then Home.
        home = StandIns.home("investor", "invest123");
    }

    @After
    public void settle() {
        StandIns.settle();
    }

    /** Opens row n (0-based) of Home's trading tab and returns the screen it starts. */
    private <T extends Activity> T tradingTab(int row) throws Exception {
        // button_trade switches Home to its trading tab before the menu list is used.
        home.findViewById(R.id.button_trade).performClick();
        ListView menu = home.findViewById(R.id.list_view_home_menu);
        menu.performItemClick(null, row + 1, row + 1); // row 0 of the list is the ad header
        return StandIns.launch(StandIns.nextStarted(5000));
    }

    /**
     * Depth-first: a TextView, including subclasses such as buttons, gives its text plus "\n", a
     * group gives its children's texts in order, and any other view gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String dialogText(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * Waits until both the adapter count and the laid-out child count equal rows. The second check
     * is what makes getChildAt safe to use afterwards.
     */
    private static ListView awaitRows(Activity screen, int id, int rows) {
        ListView list = screen.findViewById(id);
        StandIns.await(rows + " rows shown", 20000, () -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /**
     * Calendar.MONTH is 0-based, the same as updateDate expects, so the fields pass through
     * unchanged; the positive button applies the date.
     */
    private static void pickDate(Activity screen, int row, Calendar day) {
        screen.findViewById(row).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void portfolioShowsPositionsAndCash() throws Exception {
        EnterprisePortfolioActivity portfolio = tradingTab(2);
        // Two held stocks are expected; both rows must be laid out before they are read.
        ListView stocks = awaitRows(portfolio, R.id.list_view_portfolio_stock, 2);
        // The summary (507) and the per-currency rows (508) come back separately.
        StandIns.await("the cash summary", 20000, () -> texts(portfolio.findViewById(R.id.layout_portfolio_cash_summary))
                .contains("Purchasing Power") && texts(portfolio.findViewById(R.id.layout_portfolio_cash_summary))
                .contains("15,000.00"));
        StandIns.picture(portfolio, "portfolio");

        // Symbol, name, quantity, available quantity (less the uncleared part).
        String first = texts(stocks.getChildAt(0));
        // For 00005 the available quantity is 1,600 against 2,000 held; 00939 has all 5,000
        // available.
        assertTrue(first, first.startsWith("00005\nHSBC HOLDINGS\n2,000\n1,600\n"));
        assertTrue(texts(stocks.getChildAt(1)).startsWith("00939\nCCB\n5,000\n5,000\n"));
        String cash = texts(portfolio.findViewById(R.id.layout_portfolio_cash_summary));
        assertTrue(cash, cash.contains("Purchasing Power : 280,000.00\n"));
        assertTrue(cash, cash.contains("Cash Balance : 300,000.00\n"));
        // The USD row of the per-currency reply: cash, second amount, withdrawable.
        assertTrue(cash, cash.contains("15,000.00\n0.00\n12,000.00\n"));
    }

    @Test
    public void withdrawalListedInTheFundHistoryOfItsDatesOnly() throws Exception {
        EnterprisePortfolioActivity portfolio = tradingTab(2);
        portfolio.findViewById(R.id.button_portfolio_withdraw).performClick();
        EnterpriseWithdrawActivity withdraw = StandIns.launch(StandIns.nextStarted(5000));
        withdraw.findViewById(R.id.relative_layout_withdraw_currency).performClick();
        // The second currency in the list is chosen; the cash checked afterwards is the RMB
        // balance.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ((TextView) withdraw.findViewById(R.id.edit_text_withdraw_amount)).setText("1200");
        ((TextView) withdraw.findViewById(R.id.edit_text_withdraw_remarks)).setText("rent");
        ((TextView) withdraw.findViewById(R.id.edit_text_withdraw_bank_code)).setText("004");
        ((TextView) withdraw.findViewById(R.id.edit_text_withdraw_bank_account)).setText("123-456789-001");
        // The RMB cash is taken just before confirming, so the check after it shows exactly 1200
        // taken off.
        BigDecimal cash = StandIns.trading.cash("investor", "RMB");
        withdraw.findViewById(R.id.button_confirm).performClick();
        Dialog done = StandIns.awaitDialog("a dialog", ShadowDialog.getLatestDialog(), d -> true);
        assertTrue(dialogText(done), dialogText(done).contains(withdraw.getString(R.string.enterprise_trading_withdraw_success_message)));
        assertEquals(cash.subtract(new BigDecimal("1200")), StandIns.trading.cash("investor", "RMB"));

        portfolio.findViewById(R.id.button_portfolio_fund_history).performClick();
        EnterpriseFundHistoryActivity history = StandIns.launch(StandIns.nextStarted(5000));
        Calendar today = Calendar.getInstance();
        pickDate(history, R.id.relative_layout_from_date, today);
        pickDate(history, R.id.relative_layout_to_date, today);
        // Every movement of today (other tests may add some); this withdrawal among them.
        ListView rows = awaitRows(history, R.id.list_view_fund_history, StandIns.trading.funds("investor").size());
        StandIns.picture(history, "fund-history");
        assertTrue(texts(rows), texts(rows).contains("Withdraw\nRMB\n1200.00\n"));
        assertTrue(texts(rows), texts(rows).contains("Pending\n"));

        // A range that ends the day before lists nothing.
        Calendar before = (Calendar) today.clone();
        // From is today minus 7 and to is that plus 6, today minus 1; the range stops the day
        // before the withdrawal.
        before.add(Calendar.DAY_OF_MONTH, -7);
        pickDate(history, R.id.relative_layout_from_date, before);
        before.add(Calendar.DAY_OF_MONTH, 6);
        pickDate(history, R.id.relative_layout_to_date, before);
        awaitRows(history, R.id.list_view_fund_history, 0);
    }

    @Test
    public void amountsRefused() throws Exception {
        EnterprisePortfolioActivity portfolio = tradingTab(2);
        // An empty amount is refused on the screen; nothing reaches the broker.
        portfolio.findViewById(R.id.button_portfolio_withdraw).performClick();
        EnterpriseWithdrawActivity withdraw = StandIns.launch(StandIns.nextStarted(5000));
        // Cash and fund count are taken before the two attempts; an unchanged value at the end
        // shows neither attempt reached the broker's records.
        BigDecimal cash = StandIns.trading.cash("investor", "HKD");
        int funds = StandIns.trading.funds("investor").size();
        withdraw.findViewById(R.id.button_confirm).performClick();
        // A null previous dialog accepts any dialog; the empty-amount alert is then dismissed and
        // used as the one to skip.
        Dialog empty = StandIns.awaitDialog("a dialog", null, d -> true);
        assertTrue(dialogText(empty).contains(withdraw.getString(R.string.enterprise_trading_input_amount_empty)));
        empty.dismiss();
        // More than the withdrawable cash: the broker's refusal is shown and the cash stays.
        ((TextView) withdraw.findViewById(R.id.edit_text_withdraw_amount)).setText("280001");
        ((TextView) withdraw.findViewById(R.id.edit_text_withdraw_bank_code)).setText("004");
        ((TextView) withdraw.findViewById(R.id.edit_text_withdraw_bank_account)).setText("123-456789-001");
        withdraw.findViewById(R.id.button_confirm).performClick();
        Dialog refused = StandIns.awaitDialog("a dialog", empty, d -> true);
        assertTrue(dialogText(refused), dialogText(refused).contains("Insufficient cash"));
        assertEquals(cash, StandIns.trading.cash("investor", "HKD"));
        assertEquals(funds, StandIns.trading.funds("investor").size());
    }

    @Test
    public void depositNoticeInAnotherCurrency() throws Exception {
        EnterprisePortfolioActivity portfolio = tradingTab(2);
        portfolio.findViewById(R.id.button_portfolio_deposit).performClick();
        EnterpriseDepositActivity deposit = StandIns.launch(StandIns.nextStarted(5000));
        deposit.findViewById(R.id.relative_layout_deposit_currency).performClick();
        AlertDialog currencies = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third entry is USD, as the next assertion confirms.
        Shadows.shadowOf(currencies).clickOnItem(2);
        assertEquals("USD", text(deposit, R.id.text_view_deposit_currency));
        ((TextView) deposit.findViewById(R.id.edit_text_deposit_amount)).setText("5000");
        ((TextView) deposit.findViewById(R.id.edit_text_deposit_remarks)).setText("TT ref 778");
        deposit.findViewById(R.id.button_confirm).performClick();
        Dialog done = StandIns.awaitDialog("a dialog", currencies, d -> true);
        assertTrue(dialogText(done), dialogText(done).contains(deposit.getString(R.string.enterprise_trading_deposit_success_message)));
        java.util.List<String[]> funds = StandIns.trading.funds("investor");
        // The newest fund record is taken as the notice. Fields 0, 2, 3 and 5 joined give the
        // kind, currency, amount and remark, and the remark carries its own spaces.
        String[] notice = funds.get(funds.size() - 1);
        assertEquals("deposit USD 5000 TT ref 778", String.join(" ", notice[0], notice[2], notice[3], notice[5]));
    }

    @Test
    public void tradeMenuOpensThePortfolio() throws Exception {
        home.findViewById(R.id.main_menu_button_trade).performClick();
        StandIns.launch(StandIns.nextStarted(5000)); // SwitchActivity, main menu 5
        EnterpriseTradeActivity menu = StandIns.launch(StandIns.nextStarted(5000));
        // The trade menu has three rows and the third is Portfolio.
        ListView items = awaitRows(menu, R.id.list_view_enterprise_trade, 3);
        assertEquals("Portfolio", texts(items.getChildAt(2)).trim());
        items.performItemClick(items.getChildAt(2), 2, 2);
        // Only the start request is checked, by component class name; the portfolio screen itself
        // is not opened.
        assertEquals(EnterprisePortfolioActivity.class.getName(), StandIns.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void brokerInfoPageFromHome() throws Exception {
        // Row 4 of the trading tab is list position 5, because of the header row.
        EnterpriseInfoActivity info = tradingTab(4);
        assertEquals("Account Opening", text(info, R.id.text_view_title));
        android.webkit.WebView web = info.findViewById(R.id.web_view);
        assertEquals("http://www.stockapp.example/enterprise/account_en.htm", Shadows.shadowOf(web).getLastLoadedUrl());
        // A phone link on the page opens the dialer.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "telprompt:12345678");
        // The telprompt: scheme is handed to the dialer as tel: with the same number.
        assertEquals("tel:12345678", StandIns.nextStarted(5000).getData().toString());
    }

    @Test
    public void pdfLinkOnTheBrokerInfoPageWithoutAPdfViewer() throws Exception {
        EnterpriseInfoActivity info = tradingTab(4);
        android.webkit.WebView web = info.findViewById(R.id.web_view);
        // No app on the device opens PDFs: the link is left to the WebView, the screen stays up.
        Shadows.shadowOf(info.getApplication()).checkActivities(true);
        // A false return leaves the URL for the WebView to load itself, and the info screen stays
        // open.
        assertFalse(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://www.stockapp.example/enterprise/forms/account_opening.pdf"));
        assertFalse(info.isFinishing());
    }
}
