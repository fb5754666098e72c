/*
 * Shows one trading order's details and its execution rows on an Android page. onCreate checks for
 * a session and reads the order number, trade type and exchange code from the "bundle" intent
 * extra. It then builds the status name and colour tables, binds the views, shows the loading
 * dialog and sends request 505 with orderDetailListener as its callback. showOrderDetails fills
 * the page from an OrderRecord plus the activity's own executedQty, executedPrice and
 * transactionRecords fields, then dismisses the dialog. The static onRequest and onResult helpers
 * route errors and alerts to the base page, and tradeReceiver listens for two order-details
 * actions only between onResume and onPause.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ResultCallback;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.StockDetail2;
import com.valletro.callback.CancelResponse;
import com.valletro.callback.OrderRecord;
import com.valletro.callback.TradeRequest;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Order Status Detail page.
 */
public class EnterpriseOrderStatusDetailsActivity extends EnterpriseBaseActivity {

    /**
     * Shows the order ID, trimmed, not the stock symbol; showOrderDetails puts the symbol into
     * nameText.
     */
    TextView symbolText;

    TextView titleText;

    TextView nameText;

    TextView priceText;

    /**
     * Trade type symbol from the bundle's "trade_type" entry, turned into a display name by
     * getTradingTypeName.
     */
    String tradeType;

    TextView typeText;

    TextView statusText;

    TextView dateText;

    /**
     * Shows the record's remark text.
     */
    TextView orderNoText;

    TextView rejectReasonText;

    /**
     * Outstanding Quantity TextView.
     */
    TextView outstandingQtyText;

    /**
     * Executed Quantity TextView.
     */
    TextView executedQtyText;

    /**
     * Executed Price TextView.
     */
    TextView executedPriceText;

    /**
     * Row holding the reject reason; showOrderDetails makes it visible only when the record has a
     * status and a non-blank account number.
     */
    View rejectReasonLayout;

    /**
     * Order number from the bundle's "source_id"; the same value is sent as request property 100.
     */
    private String sourceId;

    /**
     * True only when the bundle's exchange code is exactly "HKEX"; calling equals on the literal
     * also gives false for a null code.
     */
    private boolean isHkex;

    /**
     * Transaction TableLayout.
     */
    TableLayout transactionTable;

    /**
     * Trading Type Names.
     */
    private String[] tradingTypeNames;

    /**
     * Trading Type Symbols.
     */
    private String[] tradingTypeSymbols;

    /**
     * Groups thousands and drops decimals, so 1234567 prints as "1,234,567".
     */
    DecimalFormat quantityFormat = new DecimalFormat("###,###");

    /**
     * Status symbol to localized name, built in onCreate from two parallel resource arrays; it
     * always gets the same keys as statusColors.
     */
    HashMap statusNames = new HashMap();

    /**
     * Order Status colors.
     */
    HashMap statusColors = new HashMap();

    /**
     * Transaction Records.
     */
    List transactionRecords = new Vector();

    /**
     * Executed Price
     */
    float executedPrice = 0f;

    /**
     * Executed Quantity
     */
    float executedQty = 0f;

    /**
     * Bundle passed from previous activity.
     */
    private Bundle sourceBundle = null;

    /**
     * Cancel Response.
     */
    CancelResponse transactions = null;

    protected ResultCallback statusListener = new OrderDetailsListener(this);

    /**
     * Callback handed to createRequest for the order-details request sent from onCreate.
     */
    protected ResultCallback orderDetailListener = new OrderDetailsResultListener(this);

    /**
     * Set by onDataReceived from the first item of a successful result.
     */
    private StockQuote2 orderDetail;

    /**
     * Fill the page with the given order and the transaction records.
     *
     * @param activity the page
     * @param record order record
     */
    static void showOrderDetails(EnterpriseOrderStatusDetailsActivity activity, OrderRecord record) {
        // Only 'B' gives the buy label; every other side character gets the sell label.
        if (record.getSide() == 'B') {
            String side = activity.getString(R.string.enterprise_trading_buy);
            activity.titleText.setText(activity.getString(R.string.enterprise_order_status_order_details)
                    + " - " + side);
        } else {
            String side = activity.getString(R.string.enterprise_trading_sell);
            activity.titleText.setText(activity.getString(R.string.enterprise_order_status_order_details)
                    + " - " + side);
        }
        activity.nameText.setText(record.getSymbol());
        // A null order ID leaves symbolText with whatever text it already had.
        if (record.getOrderId() != null) {
            activity.symbolText.setText(record.getOrderId().trim());
        }
        // String concatenation prints the price in Java's default float text, not in the
        // three-decimal pattern used for the executed price.
        activity.priceText.setText("" + record.getPrice());
        activity.outstandingQtyText.setText(activity.quantityFormat.format(record.getFilledQty()));
        // getTradingTypeName calls equals on this value, so tradeType must not be null here.
        activity.typeText.setText(activity.getTradingTypeName(activity.tradeType));
        // The executed quantity comes from the activity's field, not from the record.
        activity.executedQtyText.setText(activity.quantityFormat.format(activity.executedQty));
        // Queued orders ("Q") show N/A instead of an executed price; a null status falls through
        // to the formatted price.
        if (record.getStatus() != null && record.getStatus().equals("Q")) {
            activity.executedPriceText.setText(activity.getString(R.string.enterprise_order_status_na));
        } else {
            // Because -0f == 0f is true, a negative zero is passed on as plain 0.0 before the
            // "0.000" pattern is applied.
            activity.executedPriceText.setText(AppUtil.formatDecimal(
                    activity.executedPrice == 0f ? 0.0 : activity.executedPrice, "0.000"));
        }
        String status = record.getStatus();
        String statusName;
        // A null status skips the map lookup and is treated like an unknown one.
        if (status != null) {
            statusName = (String) activity.statusNames.get(status);
        } else {
            statusName = null;
        }
        // Unknown or missing statuses show empty text in the unknown-status colour.
        if (statusName == null) {
            statusName = "";
            activity.statusText.setTextColor(activity.getResources()
                    .getColor(R.color.enterprise_order_status_unknown));
        } else {
            // Every symbol added to statusNames in onCreate also got a colour, so a name found
            // above always has a matching Integer here.
            activity.statusText.setTextColor(((Integer) activity.statusColors.get(status)).intValue());
        }
        activity.statusText.setText(statusName);
        activity.orderNoText.setText(record.getRemark());
        Calendar orderDate = record.getOrderDate();
        // The two patterns are joined by a space to give "yyyy-MM-dd HH:mm:ss", printed in the
        // device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        // A null order date leaves dateText unchanged.
        if (orderDate != null) {
            activity.dateText.setText(dateFormat.format(orderDate.getTime()) + " "
                    + timeFormat.format(orderDate.getTime()));
        }
        // The row shows the record's account number as is; a blank or all-space value keeps the
        // row as it was.
        if (record.getStatus() != null && record.getAccountNo() != null
                && record.getAccountNo().trim().length() > 0) {
            activity.rejectReasonLayout.setVisibility(View.VISIBLE);
            activity.rejectReasonText.setText(record.getAccountNo());
        }
        CancelResponse transactionList = record.getCancelResponse();
        // Old rows are cleared first so that calling this method again does not stack duplicate
        // rows.
        activity.transactionTable.removeAllViews();
        // The row count comes from transactionRecords, not from the order's own transaction list,
        // and the two are walked together by index; transactionList must hold at least as many
        // rows or reportCode() is called past its end.
        int size = activity.transactionRecords.size();
        // The transaction heading is shown only when there is at least one row to list.
        if (size > 0) {
            activity.findViewById(R.id.text_view_transaction_record).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.text_view_transaction_record).setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            transactionList.reportCode(i);
            TableRow row = (TableRow) activity.getLayoutInflater()
                    .inflate(R.layout.enterprise_order_status_details_transaction_row, null);
            TextView noText = (TextView) row.findViewById(R.id.text_view_transaction_no);
            TextView transactionPriceText = (TextView) row.findViewById(R.id.text_view_transaction_price);
            TextView transactionQtyText = (TextView) row.findViewById(R.id.text_view_transaction_quantity);
            // Addition runs before concatenation, so index 0 prints as "1." and index 4 as "5.".
            noText.setText(i + 1 + ".");
            // Each entry must be a StockDetail2; its weight fills the price column and its lot
            // size the quantity column.
            StockDetail2 transaction = (StockDetail2) activity.transactionRecords.get(i);
            transactionPriceText.setText(AppUtil.formatDecimal(transaction.getWeight(), "0.000"));
            transactionQtyText.setText(activity.quantityFormat.format(transaction.getLotSize()));
            activity.transactionTable.addView(row);
        }
        // Closes the loading dialog opened in onCreate just before the request was sent.
        activity.loadingDialog.dismiss();
    }

    /**
     * Static entry points take the activity explicitly and pass to private wrappers, which call
     * the base page's handlers through super.
     */
    static void onRequestError(EnterpriseOrderStatusDetailsActivity activity, Exception e) {
        activity.baseHandleError(e);
    }

    static void onRequestAlert(EnterpriseOrderStatusDetailsActivity activity, String title, String message) {
        activity.baseShowAlert(title, message);
    }

    /**
     * Result-side errors get the same handling as request-side errors.
     */
    static void onResultError(EnterpriseOrderStatusDetailsActivity activity, Exception e) {
        activity.baseHandleError(e);
    }

    static void onResultAlert(EnterpriseOrderStatusDetailsActivity activity, String title, String message) {
        activity.baseShowAlert(title, message);
    }

    /**
     * Return the language-based trading type name.
     *
     * @param orderType trading type
     * @return trading type name, or the first one if the type is not found
     */
    final String getTradingTypeName(String orderType) {
        // The two arrays are parallel by index, both loaded in onCreate from resources.
        String[] typeNames = tradingTypeNames;
        String[] typeSymbols = tradingTypeSymbols;
        for (int i = 0; i < typeSymbols.length; i++) {
            // The first matching symbol wins, so a duplicate symbol later in the array is never
            // reached.
            if (orderType.equals(typeSymbols[i])) {
                return typeNames[i];
            }
        }
        // An unmatched type shows the first name, so typeNames must have at least one entry.
        return typeNames[0];
    }

    /**
     * Receive the result.
     */
    BroadcastReceiver tradeReceiver = new OrderDetailsReceiver(this);

    @Override
    public final void onDataReceived(String codes, List result) {
        // Only code "0" with a non-empty list updates orderDetail; any other reply leaves the last
        // stored value in place.
        if (codes.equals("0") && result != null && result.size() > 0) {
            orderDetail = (StockQuote2) result.get(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MWinner app = (MWinner) getApplication();
        // Without a session the menu is opened and none of the page setup below runs.
        if (app.getSession() == null) {
            AppUtil.openMenu(this, 101, false);
        } else {
            this.sourceBundle = getIntent().getBundleExtra("bundle");
            // A missing bundle or "source_id" entry closes the page at once.
            if (sourceBundle != null
                    && sourceBundle.getString("source_id") != null) {
                final String orderNo = sourceId = sourceBundle
                        .getString("source_id");
                tradeType = sourceBundle
                        .getString("trade_type");
                final String exchangeCode = sourceBundle
                        .getString("exchange_code");
                // A null exchange code simply gives false here.
                isHkex = "HKEX".equals(exchangeCode);

                setContentView(R.layout.enterprise_order_status_details);
                super.showTitleBarText(getString(R.string.enterprise_order_status_order_details));

                // Both arrays must be the same length and in the same order for getTradingTypeName
                // to pair symbols with names.
                tradingTypeNames = getResources().getStringArray(
                        R.array.enterprise_iasia_trading_type);
                tradingTypeSymbols = getResources().getStringArray(
                        R.array.enterprise_iasia_trading_type_symbol);

                String[] statusValues = getResources()
                        .getStringArray(R.array.enterprise_iasia_order_status);
                String[] statusSymbols = getResources().getStringArray(
                        R.array.enterprise_iasia_order_status_symbol);
                // The loop is bounded by the symbol array, so the value array must be at least as
                // long.
                for (int i = 0; i < statusSymbols.length; i++) {
                    statusNames.put(statusSymbols[i], statusValues[i]);
                    // Eight known symbols get their own colour; any other symbol falls to the
                    // unknown-status colour, resolved once here so that showOrderDetails only
                    // reads the map.
                    if (statusSymbols[i]
                            .equals("NEW")) {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_new));
                    } else if (statusSymbols[i]
                            .equals("WA")) {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_wait_for_approve));
                    } else if (statusSymbols[i]
                            .equals("PRO")) {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_processing));
                    } else if (statusSymbols[i]
                            .equals("Q")) {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_queued));
                    } else if (statusSymbols[i]
                            .equals("REJ")) {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_rejected));
                    } else if (statusSymbols[i]
                            .equals("PEX")) {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_partial_exec));
                    } else if (statusSymbols[i]
                            .equals("FEX")) {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_fully_exec));
                    } else if (statusSymbols[i]
                            .equals("CAN")) {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_cancelled));
                    } else {
                        statusColors
                                .put(statusSymbols[i],
                                        getResources()
                                                .getColor(
                                                        R.color.enterprise_order_status_unknown));
                    }
                }
                titleText = (TextView) findViewById(R.id.text_view_order_details_title);
                nameText = (TextView) findViewById(R.id.text_view_name);
                symbolText = (TextView) findViewById(R.id.text_view_symbol);
                priceText = (TextView) findViewById(R.id.text_view_price);
                outstandingQtyText = (TextView) findViewById(R.id.text_view_o_s_qty);
                executedQtyText = (TextView) findViewById(R.id.text_view_executed_qty);
                executedPriceText = (TextView) findViewById(R.id.text_view_executed_price);
                typeText = (TextView) findViewById(R.id.text_view_type);
                statusText = (TextView) findViewById(R.id.text_view_status);
                orderNoText = (TextView) findViewById(R.id.text_view_order_no);

                rejectReasonText = (TextView) findViewById(R.id.text_view_reject_reason);
                // The label beside the reject-reason row is replaced by the remark label string.
                TextView rejectReasonLabelText = (TextView) findViewById(R.id.text_view_reject_reason_label);
                rejectReasonLabelText
                        .setText(R.string.iasia_order_detail_label_remark);
                dateText = (TextView) findViewById(R.id.text_view_date);
                rejectReasonLayout = findViewById(R.id.layout_reject_reason);
                transactionTable = (TableLayout) findViewById(R.id.layout_order_status_details_transaction_table);

                // The dialog stays up until showOrderDetails dismisses it.
                loadingDialog.show();
                ChartSettings set = app.getChartSettings();

                // Replies to this request go to orderDetailListener.
                TradeRequest request = EnterpriseBaseActivity.getTradeClient()
                        .createRequest(orderDetailListener);
                // The language code is picked by the settings' language index and upper-cased
                // before sending.
                request.setProperty(2,
                        ThemeResourceIds.languageCodes[(this.settings.getLanguage())].toUpperCase());
                request.setProperty(0, super.getAccountName());
                request.setProperty(1, super.getAccountCode());
                request.setProperty(100, orderNo);
                request.setProperty(54, super.getAccountType());
                request.setProperty(57, set.getFillColor());
                // The base page sends the request with code 505.
                super.sendRequest((short) 505,
                        request);
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // page is in the foreground.
        unregisterReceiver(tradeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Both the eBroker and TopTrader order-details responses are delivered to the same
        // receiver.
        filter.addAction("com.valletro.getn.action.EBROKER_ORDER_DETAILS_RESPONSE");
        filter.addAction("com.valletro.getn.action.TOPTRADER_ORDER_DETAILS_RESPONSE");
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching this receiver.
        registerReceiver(tradeReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    /**
     * Let the base page handle the error.
     */
    private void baseHandleError(Exception e) {
        // Calls the base page's showError directly through super.
        super.showError(e);
    }

    /**
     * Let the base page show the alert.
     */
    private void baseShowAlert(String title, String message) {
        // Calls the base page's showMessageDialog directly through super.
        super.showMessageDialog(title, message);
    }
}
