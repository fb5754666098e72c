/*
 * Shows the account's trading orders in a list that can be filtered and sorted, and lets the user
 * modify, cancel or inspect one order. onResume registers a broadcast receiver and calls
 * requestOrders, whose reply goes to queryCallback. refreshOrderList copies allOrders into
 * displayedOrders using the filter stored by client.setCount, then sorts by client.getRank();
 * selectTab sets both values and saves them to LocalStorage. Tapping a row stores selectedOrder
 * and sets pendingAction, a code that both onClick methods read to decide which screen to open or
 * which request to send.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.LocalStorage;
import com.valletro.android.ResultCallback;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.OrderStatusAdapter;
import com.valletro.android.model.StockDetail2;
import com.valletro.android.model.StockQuote2;
import com.valletro.callback.TradeRequest;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Shows the trading orders and their status.
 *
 */
public class EnterpriseOrderStatusActivity extends EnterpriseBaseActivity implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {

    /**
     * Sort toggles for tabs 0 to 2; selectTab checks one of them and clears the other two.
     */
    private ToggleButton buttonByTime;
    private ToggleButton buttonByStatus;
    private ToggleButton buttonByBuySell;
    /**
     * Filter toggles for tabs 3 to 5, kept in step by selectTab the same way as the sort group.
     */
    private ToggleButton buttonAll;
    private ToggleButton buttonQueue;
    private ToggleButton buttonExecuted;

    private ListView orderListView;
    private OrderStatusAdapter orderAdapter;

    /**
     * Order chosen in onItemClick; the dialogs and request builders below read its fields, so it
     * must be set before any of them run.
     */
    StockDetail2 selectedOrder;
    /**
     * Meaning of the next dialog click: 1, 4 and 5 describe the item menu built in onItemClick, 7
     * marks the password dialog, 2 the cancel confirmation, and 3 makes onDismiss reload the list.
     */
    int pendingAction;

    private Dialog passwordDialog;
    private EditText passwordEditText;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Groups thousands with no decimals, so a lot size of 12000 shows as "12,000".
     */
    DecimalFormat quantityFormat = new DecimalFormat("###,###");

    /**
     * refreshOrderList picks one of these by client.getRank(): rank 1 uses statusComparator, 0
     * uses timeComparator and 2 uses priorityComparator.
     */
    private OrderCodeComparator statusComparator = new OrderCodeComparator();
    private OrderPriorityComparator priorityComparator = new OrderPriorityComparator();
    private OrderValueComparator timeComparator = new OrderValueComparator();

    /**
     * Both maps are keyed by status code and filled in onCreate, one with display text and one
     * with a color.
     */
    HashMap statusTextMap = new HashMap();
    HashMap statusColorMap = new HashMap();

    /**
     * List shown by the adapter; it is cleared and refilled in place, so it stays the same object
     * that onCreate passed to OrderStatusAdapter.
     */
    private List displayedOrders = new Vector();
    /**
     * Full order set. displayedOrders is always rebuilt from it, so filtering never removes
     * anything here.
     */
    List allOrders = new Vector();

    /**
     * Each callback is built with this activity so replies can update its lists and dialogs.
     */
    protected ResultCallback queryCallback = new OrderStatusListListener(this);
    protected ResultCallback modifyCallback = new OrderStatusReloadListener(this);
    protected ResultCallback cancelCallback = new CancelOrderListener(this);
    BroadcastReceiver updateReceiver = new OrderStatusReceiver(this);

    /**
     * Tabs 0 to 2 set the sort order through client.setRank and tabs 3 to 5 set the filter through
     * client.setCount, each saved at once. Any other value changes nothing. Callers must call
     * refreshOrderList afterwards to apply the choice.
     */
    private void selectTab(int pTabID) {
        switch (pTabID) {
            case 0:
                buttonByTime.setChecked(true);
                buttonByStatus.setChecked(false);
                buttonByBuySell.setChecked(false);
                client.setRank(pTabID);
                LocalStorage.saveOrderStatusOrderBy(this, client);
                break;
            case 1:
                buttonByTime.setChecked(false);
                buttonByStatus.setChecked(true);
                buttonByBuySell.setChecked(false);
                client.setRank(pTabID);
                LocalStorage.saveOrderStatusOrderBy(this, client);
                break;
            case 2:
                buttonByTime.setChecked(false);
                buttonByStatus.setChecked(false);
                buttonByBuySell.setChecked(true);
                client.setRank(pTabID);
                LocalStorage.saveOrderStatusOrderBy(this, client);
                break;
            case 3:
                buttonAll.setChecked(true);
                buttonQueue.setChecked(false);
                buttonExecuted.setChecked(false);
                // The filter is stored as the tab number itself, which is why refreshOrderList
                // switches on 3, 4 and 5.
                client.setCount(pTabID);
                LocalStorage.saveOrderStatusShow(this, client);
                break;
            case 4:
                buttonAll.setChecked(false);
                buttonQueue.setChecked(true);
                buttonExecuted.setChecked(false);
                client.setCount(pTabID);
                LocalStorage.saveOrderStatusShow(this, client);
                break;
            case 5:
                buttonAll.setChecked(false);
                buttonQueue.setChecked(false);
                buttonExecuted.setChecked(true);
                client.setCount(pTabID);
                LocalStorage.saveOrderStatusShow(this, client);
                break;
        }
    }

    /**
     * Shows the confirmation dialog for cancelling the selected order.
     */
    void showCancelOrderConfirmDialog() {
        // When isHalted() is true the order is labelled as a buy; otherwise it is labelled as a
        // sell.
        String side = selectedOrder.isHalted() ? getString(R.string.enterprise_trading_buy)
                : getString(R.string.enterprise_trading_sell);
        // Marks the dialog as the cancel confirmation so that only then does button_right in
        // onClick(View) send the cancel request.
        pendingAction = 2;
        // Cancels any earlier dialog so that only one is open at a time.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.enterprise_trading_dialog);
        // The background follows the same isHalted() choice as the title: the bid color for buy
        // and the ask color for sell.
        if (selectedOrder.isHalted()) {
            alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
        } else {
            alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
        }
        ((TextView) alertDialog.findViewById(R.id.text_view_title)).setText(
                getString(R.string.enterprise_order_status_confirm_cancel_order_title) + " - " + side);

        LinearLayout listLayout = (LinearLayout) alertDialog.findViewById(R.id.layout_list);
        LayoutInflater inflater = LayoutInflater.from(this);

        TextView symbolView = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        symbolView.setText(getString(R.string.enterprise_trading_symbol) + " : " + selectedOrder.getSector());
        listLayout.addView(symbolView);

        // The name row is added only for orders whose note is exactly "HKEX".
        if ("HKEX".equals(selectedOrder.getNote())) {
            TextView nameView = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            nameView.setText(getString(R.string.enterprise_trading_name) + " : " + selectedOrder.getName());
            listLayout.addView(nameView);
        }

        TextView priceView = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        // Price is shown with three decimals, for example 12.5 becomes "12.500".
        priceView.setText(getString(R.string.enterprise_trading_price) + " : "
                + AppUtil.formatDecimal(selectedOrder.getWeight(), "0.000"));
        listLayout.addView(priceView);

        TextView quantityView = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        quantityView.setText(getString(R.string.enterprise_trading_quantity) + " : "
                + quantityFormat.format(selectedOrder.getLotSize()));
        listLayout.addView(quantityView);

        TextView orderNoView = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        // The value shown as the order number comes from getSymbol(), the same field sent as the
        // order identifier in the requests.
        orderNoView.setText(getString(R.string.enterprise_order_status_order_no) + " : " + selectedOrder.getSymbol());
        listLayout.addView(orderNoView);

        // Both buttons are handled by onClick(View), not by the DialogInterface listener.
        alertDialog.findViewById(R.id.button_left).setOnClickListener(this);
        alertDialog.findViewById(R.id.button_right).setOnClickListener(this);
        alertDialog.show();
    }

    /**
     * Shows the loading dialog and asks for the full order list; the reply is handled by
     * queryCallback.
     */
    void requestOrders() {
        loadingDialog.show();

        TradeRequest request = getTradeClient().createRequest(queryCallback);
        // Language code is looked up by the settings index and upper-cased before it is sent.
        request.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());

        request.setProperty(0, super.getAccountName());
        request.setProperty(1, super.getAccountCode());
        request.setProperty(200, "");
        request.setProperty(54, super.getAccountType());
        request.setProperty(201, Boolean.valueOf(true));
        request.setProperty(202, "ALL");
        request.setProperty(25, super.onConnected());
        request.setProperty(20, "MB");
        super.sendSingleRequest((short) 504, request);
    }

    @Override
    public final void onDataReceived(String requestType, List data) {
        // Only replies of type "2" carry quote data; all other types are ignored.
        if (requestType.equals("2")) {
            HashMap stockMap = new HashMap();

            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    // Builds a map from stock code to symbol. A code that starts with "0" is
                    // stored without its first character, so "00005" is keyed as "0005" and other
                    // codes are kept as they are.
                    if (((StockQuote2) data.get(i)).getStockCode() != null
                            && !((StockQuote2) data.get(i)).getStockCode().startsWith("0"))
                        stockMap.put(((StockQuote2) data.get(i)).getStockCode(), ((StockQuote2) data.get(i)).getSymbol());
                    else
                        stockMap.put(((StockQuote2) data.get(i)).getStockCode().substring(1),
                                ((StockQuote2) data.get(i)).getSymbol());
                }
            }

            // Each order's name is looked up by getSector(); an order with no matching code gets a
            // null name.
            for (int i = 0; i < allOrders.size(); i++)
                ((StockDetail2) allOrders.get(i)).setName((String) stockMap.get(((StockDetail2) allOrders.get(i)).getSector()));

            // Redraws the list so the new names appear.
            refreshOrderList();
        }
    }

    @Override
    public void onClick(DialogInterface pDialog, int pWhich) {
        // Set only when the click comes from the password dialog, so the second pass through case
        // 1 sends the request instead of asking again.
        boolean isPasswordDialog = false;

        // Converts the item index of the current menu into a shared action number: 0 opens the
        // edit screen, 1 cancels and 2 opens details.
        switch (pendingAction) {
            // Details-only menu: its single item 0 becomes action 2.
            case 4:
                switch (pWhich) {
                    case 0:
                        pWhich = 2;
                        break;
                }
                break;
            // Cancel-and-details menu: item 0 becomes cancel (1) and item 1 becomes details (2).
            case 5:
                switch (pWhich) {
                    case 0:
                        pWhich = 1;
                        break;
                    case 1:
                        pWhich = 2;
                        break;
                }
                break;
            // The password dialog's positive button always continues the cancel, whatever value
            // pWhich carries.
            case 7:
                pWhich = 1;
                isPasswordDialog = true;
                break;
        }

        switch (pWhich) {
            case 0:
                // Opens the edit screen with the order id, trade type, symbol and exchange of
                // selectedOrder.
                Bundle args = new Bundle();
                args.putString("source_id", selectedOrder.getSymbol());
                args.putString("trade_type", selectedOrder.getTag());
                args.putString("symbol", selectedOrder.getSector());
                args.putString("exchange_code", selectedOrder.getNote());

                AppUtil.openActivity(this, EnterpriseOrderStatusEditActivity.class, true, args);
                break;
            case 1:
                // For a verified account the first click only shows an empty password dialog; its
                // OK button calls back here with pendingAction 7.
                if (super.isAccountVerified() && !isPasswordDialog) {
                    pendingAction = 7;
                    passwordEditText.setText("");
                    passwordDialog.show();
                    break;
                }
                // Sends the cancel through the modify request, marked "Cancel", and its reply goes
                // to modifyCallback.
                TradeRequest request = getTradeClient().createRequest(modifyCallback);
                request.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
                request.setProperty(0, super.getAccountName());
                String accountCode = "";
                // After the password dialog the typed password is sent; otherwise the account code
                // is used.
                if (super.isAccountVerified() && isPasswordDialog) {
                    accountCode = passwordEditText.getText().toString();
                } else
                    accountCode = super.getAccountCode();
                request.setProperty(155, accountCode);
                // "B" goes with isHalted() true and "S" otherwise, matching the buy and sell
                // labels in the confirm dialog.
                if (selectedOrder.isHalted())
                    request.setProperty(150, "B");
                else
                    request.setProperty(150, "S");
                request.setProperty(101, "" + selectedOrder.getWeight());
                request.setProperty(102, "" + selectedOrder.getLotSize());
                // Any note equal to "US", in any case, is sent as-is with "NYSE"; every other note
                // is sent as "HK" with "HKEx".
                if (selectedOrder.getNote().equalsIgnoreCase("US")) {
                    request.setProperty(28, selectedOrder.getNote());
                    request.setProperty(3, "NYSE");
                } else {
                    request.setProperty(28, "HK");
                    request.setProperty(3, "HKEx");
                }
                request.setProperty(151, selectedOrder.getSector());
                request.setProperty(152, selectedOrder.getTag());
                request.setProperty(54, super.getAccountType());
                request.setProperty(501, selectedOrder.getSymbol());
                request.setProperty(500, "Cancel");

                super.sendSingleRequest((short) 519, request);
                break;
            case 2:
                // Opens the details screen, which gets no symbol, unlike the edit screen.
                args = new Bundle();
                args.putString("source_id", selectedOrder.getSymbol());
                args.putString("trade_type", selectedOrder.getTag());
                args.putString("exchange_code", selectedOrder.getNote());
                AppUtil.openActivity(this, EnterpriseOrderStatusDetailsActivity.class, true, args);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each sort or filter toggle stores its tab and then rebuilds the list.
            case R.id.button_by_time:
                selectTab(0);
                refreshOrderList();
                break;
            case R.id.button_by_status:
                selectTab(1);
                refreshOrderList();
                break;
            case R.id.button_by_buy_sell:
                selectTab(2);
                refreshOrderList();
                break;
            case R.id.button_all:
                selectTab(3);
                refreshOrderList();
                break;
            case R.id.button_queue:
                selectTab(4);
                refreshOrderList();
                break;
            case R.id.button_executed:
                selectTab(5);
                refreshOrderList();
                break;
            // Left button of the confirm dialog only closes it.
            case R.id.button_left:
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                break;
            case R.id.button_right:
                // Acts only after showCancelOrderConfirmDialog set pendingAction to 2.
                if (pendingAction == 2) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }

                    TradeRequest request = getTradeClient().createRequest(cancelCallback);
                    request.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()]
                            .toUpperCase());

                    request.setProperty(0, super.getAccountName());
                    request.setProperty(1, super.getAccountCode());

                    request.setProperty(100, selectedOrder.getSymbol());
                    // For a verified account the current text of the password field is sent; it is
                    // whatever that field last held.
                    if (super.isAccountVerified()) {
                        request.setProperty(155, passwordEditText.getText().toString());
                    } else {
                        request.setProperty(155, super.getAccountCode());

                    }
                    request.setProperty(151, selectedOrder.getSector());
                    if (selectedOrder.isHalted())
                        request.setProperty(150, "B");
                    else
                        request.setProperty(150, "S");
                    // Price and quantity are sent here as Float and Integer objects, while the
                    // modify path sends them as strings.
                    request.setProperty(101, Float.valueOf(selectedOrder.getWeight()));
                    request.setProperty(102, Integer.valueOf(selectedOrder.getLotSize()));
                    request.setProperty(152, selectedOrder.getTag());
                    request.setProperty(54, super.getAccountType());
                    request.setProperty(22, AppUtil.getLocalIpAddress());
                    request.setProperty(25, super.onConnected());
                    request.setProperty(20, "MB");
                    if (selectedOrder.getNote().equalsIgnoreCase("US")) {
                        request.setProperty(28, selectedOrder.getNote());
                        request.setProperty(3, "NYSE");
                    } else {
                        request.setProperty(28, "HK");
                        request.setProperty(3, "HKEx");
                    }
                    // The loading dialog is shown before sending, as in requestOrders.
                    loadingDialog.show();
                    super.sendSingleRequest((short) 503, request);
                }
                break;
            case R.id.button_refresh:
                // The title-bar refresh button reloads the whole list from the server.
                requestOrders();
                break;
            default:
                // Any other view is passed to the base activity.
                super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Without a session it opens menu 101 and returns before any view, map or dialog is set
        // up.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
            return;
        }

        setContentView(R.layout.enterprise_order_status);

        super.showTitleBarText(getString(R.string.home_menu_enterprise_order_status));
        titleBar.showButton(R.id.button_refresh);

        // The two arrays are read in parallel by index, so the text array needs at least as many
        // entries as the code array.
        String[] statusTextList = this.getResources().getStringArray(R.array.enterprise_iasia_order_status);
        String[] statusCodeList = this.getResources().getStringArray(R.array.enterprise_iasia_order_status_symbol);

        for (int i = 0; i < statusCodeList.length; i++) {
            statusTextMap.put(statusCodeList[i], statusTextList[i]);

            // Each known code gets its own color; any other code gets the unknown-status color.
            if (statusCodeList[i].equals("NEW"))
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_new));
            else if (statusCodeList[i].equals("WA"))
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_wait_for_approve));
            else if (statusCodeList[i].equals("PRO"))
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_processing));
            else if (statusCodeList[i].equals("Q"))
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_queued));
            else if (statusCodeList[i].equals("REJ"))
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_rejected));
            else if (statusCodeList[i].equals("PEX"))
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_partial_exec));
            else if (statusCodeList[i].equals("FEX"))
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_fully_exec));
            else if (statusCodeList[i].equals("CAN"))
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_cancelled));
            else
                statusColorMap.put(statusCodeList[i], getResources().getColor(R.color.enterprise_order_status_unknown));
        }

        buttonByTime = (ToggleButton) findViewById(R.id.button_by_time);
        buttonByStatus = (ToggleButton) findViewById(R.id.button_by_status);
        buttonByBuySell = (ToggleButton) findViewById(R.id.button_by_buy_sell);
        buttonAll = (ToggleButton) findViewById(R.id.button_all);
        buttonQueue = (ToggleButton) findViewById(R.id.button_queue);
        buttonExecuted = (ToggleButton) findViewById(R.id.button_executed);

        // All six toggles route to onClick(View), which calls selectTab and refreshOrderList.
        buttonByTime.setOnClickListener(this);
        buttonByStatus.setOnClickListener(this);
        buttonByBuySell.setOnClickListener(this);
        buttonAll.setOnClickListener(this);
        buttonQueue.setOnClickListener(this);
        buttonExecuted.setOnClickListener(this);

        // Initialize listview
        orderAdapter = new OrderStatusAdapter(this, displayedOrders);

        orderListView = (ListView) findViewById(R.id.list_view_order_status);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(this);
        // Restores the saved sort tab and then the saved filter tab; each call also saves the
        // value again.
        selectTab(client.getRank());
        selectTab(client.getCount());

        // Initialize password dialog
        View dialogView = LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_password_input_dialog, null);
        passwordEditText = (EditText) dialogView.findViewById(R.id.edit_text_trading_password);
        // OK calls back into onClick(DialogInterface,int) while pendingAction is 7; Cancel has no
        // listener and just closes the dialog.
        passwordDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_please_input_trading_password))
                .setView(dialogView).setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).create();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface pDialog) {
        // Only when pendingAction is 3 does a dismiss reload the orders and pass on to the default
        // dismiss listener, with a null dialog.
        if (pendingAction == 3) {
            requestOrders();
            if (super.getDefaultDismissListener() != null)
                super.getDefaultDismissListener().onDismiss(null);
        }
    }

    @Override
    public void onItemClick(AdapterView pParent, View pView, int pPosition, long pId) {
        // Stores the tapped row for the dialog and request code that follows.
        selectedOrder = (StockDetail2) displayedOrders.get(pPosition);

        if (alertDialog != null)
            alertDialog.cancel();

        String statusCode = selectedOrder.getIndustry();
        CharSequence[] items = null;

        String[] rejectedStatusList = ConstantsHolder.pendingOrderStatuses;
        String[] ApprovedStatusList = ConstantsHolder.inactiveOrderCodes;
        String[] executedStatusList = ConstantsHolder.executedOrderStatuses;
        String[] canModifyStatusList = ConstantsHolder.activeOrderStatusLabels;
        String[] canCancelStatusList = ConstantsHolder.cancellableOrderStatuses;
        String[] canDetailsStatusList = ConstantsHolder.orderStatusesWithDetails;

        // The exchange code is read through the adapter at the same position as the order above.
        String exchangeCode = ((StockDetail2) orderAdapter.getItem(pPosition)).getNote();

        // A non-empty exchange other than "HK" gives at most cancel and details. Modifiable
        // statuses get both (action 5) and the rest get details only (action 4).
        if (exchangeCode != null && !"".equals(exchangeCode) && !exchangeCode.equalsIgnoreCase("HK")) {
            if (Arrays.asList(canModifyStatusList).contains(statusCode)) {
                items = new CharSequence[] { getString(R.string.enterprise_order_status_menu_cancel_order),
                        getString(R.string.enterprise_order_status_menu_order_details) };
                pendingAction = 5;
            } else {
                items = new CharSequence[] { getString(R.string.enterprise_order_status_menu_order_details) };
                pendingAction = 4;
            }
        } else {
            // For HK or an empty exchange, modifiable statuses get modify, cancel and details
            // (action 1), cancellable ones get cancel and details (5), and all others get details
            // only (4).
            if (Arrays.asList(canModifyStatusList).contains(statusCode)) {
                items = new CharSequence[] { getString(R.string.enterprise_order_status_menu_modify_order),
                        getString(R.string.enterprise_order_status_menu_cancel_order),
                        getString(R.string.enterprise_order_status_menu_order_details) };
                pendingAction = 1;
            } else if (Arrays.asList(canCancelStatusList).contains(statusCode)) {
                items = new CharSequence[] { getString(R.string.enterprise_order_status_menu_cancel_order),
                        getString(R.string.enterprise_order_status_menu_order_details) };
                pendingAction = 5;
            } else if (Arrays.asList(canDetailsStatusList).contains(statusCode)) {
                // pendingAction 4 remaps item 0 to action 2, which opens the details screen.
                items = new CharSequence[] { getString(R.string.enterprise_order_status_menu_order_details) };
                pendingAction = 4;
            } else {
                items = new CharSequence[] { getString(R.string.enterprise_order_status_menu_order_details) };
                pendingAction = 4;
            }
        }

        // Item clicks reach onClick(DialogInterface,int) with the item index, which pendingAction
        // then remaps; the cancel button has no listener.
        alertDialog = new AlertDialog.Builder(this).setTitle(
                getString(R.string.enterprise_order_status_order_no) + " : " + selectedOrder.getSymbol()).setItems(items, this)
                .setPositiveButton(R.string.cancel, null).create();

        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is only active while the screen
        // is in front.
        unregisterReceiver(updateReceiver);

        // Hide the password dialog if it is showing
        if (passwordDialog != null && passwordDialog.isShowing())
            passwordDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // These four actions are the order-status and order replies handled by updateReceiver.
        filter.addAction("com.valletro.getn.action.EBROKER_ORDER_STATUS_RESPONSE");
        filter.addAction("com.valletro.getn.action.TOPTRADER_ORDER_STATUS_RESPONSE");
        filter.addAction("com.valletro.getn.action.EBROKER_ORDER_RESPONSE");
        filter.addAction("com.valletro.getn.action.TOPTRADER_ORDER_RESPONSE");
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching the receiver.
        registerReceiver(updateReceiver, filter, RECEIVER_NOT_EXPORTED);

        // The list is reloaded on every resume, so it is fresh after returning from the edit or
        // details screens.
        requestOrders();
    }

    /**
     * Rebuilds displayedOrders from allOrders by filtering on client.getCount() and then sorting
     * on client.getRank(); an order's position in allOrders decides ties only as far as the sort
     * keeps them.
     */
    public final void refreshOrderList() {
        displayedOrders.clear();
        for (int i = 0; i < allOrders.size(); i++) {
            // Filter 3 keeps all orders, 4 keeps five working statuses and 5 keeps orders with
            // getRank() above 0. Any other value leaves the list empty.
            switch (client.getCount()) {
                case 3:
                    displayedOrders.add(allOrders.get(i));
                    break;
                case 4:
                    // The status is compared by exact, case-sensitive text, for example "In
                    // Market".
                    if (((StockDetail2) allOrders.get(i)).getIndustry().equals("Partially Filled")
                            || ((StockDetail2) allOrders.get(i)).getIndustry().equals("In Market")
                            || ((StockDetail2) allOrders.get(i)).getIndustry().equals("Approval Required")
                            || ((StockDetail2) allOrders.get(i)).getIndustry().equals("Approving")
                            || ((StockDetail2) allOrders.get(i)).getIndustry().equals("Waiting"))
                        displayedOrders.add(allOrders.get(i));
                    break;
                case 5:
                    // For example, an order whose getRank() is 0 is dropped here and one with 3 is
                    // kept.
                    if (((StockDetail2) allOrders.get(i)).getRank() > 0)
                        displayedOrders.add(allOrders.get(i));
                    break;
            }
        }
        // A rank outside 0 to 2 leaves the orders in the order they have in allOrders.
        switch (client.getRank()) {
            case 1:
                Collections.sort(displayedOrders, statusComparator);
                break;
            case 0:
                Collections.sort(displayedOrders, timeComparator);
                break;
            case 2:
                Collections.sort(displayedOrders, priorityComparator);
                break;
        }
        // The adapter is told to redraw because its list was changed in place.
        orderAdapter.notifyDataSetChanged();
    }

}
