/*
 * Shows one existing trade order and lets the user change its price and quantity before sending a
 * modify request. onCreate checks the session and the intent bundle, builds the status name and
 * colour maps, wires the views, and sends a detail request (type 505) keyed by the order's source
 * id. showOrderDetail fills the views from an OrderRecord and rebuilds the price and quantity
 * picker lists. The field dialogAction is shared state: it records which dialog is open, so both
 * onClick methods know what a click means. The confirm button sends a type 519 request, after a
 * password prompt for verified accounts. The confirmation dialog's right button sends a type 502
 * request.
 */
package com.valletro.enterprise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.ResultCallback;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.StockQuote2;
import com.valletro.callback.OrderRecord;
import com.valletro.callback.TradeRequest;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class EnterpriseOrderStatusEditActivity extends EnterpriseBaseActivity implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Read from the intent bundle in onCreate and sent as property 100 in the detail request and
     * the confirmed modify request.
     */
    private String sourceId;
    private String symbol;
    String tradeType;
    private boolean isHkex;

    /**
     * Built once in onCreate and reused for every prompt; onPause dismisses it if it is showing.
     */
    private Dialog passwordDialog;
    /**
     * Its text is sent as property 155 from the dialogAction 7 branch, and from the confirmation
     * branch when the account is verified.
     */
    private EditText passwordInput;

    private StockQuote2 stockInfo;
    /**
     * Parallel to tradingTypeSymbols: the name at index i belongs to the symbol at index i.
     */
    private String[] tradingTypeNames;
    private String[] tradingTypeSymbols;
    /**
     * Both maps are keyed by order status code; onCreate gives every code in statusNames a colour
     * in statusColors.
     */
    HashMap statusNames = new HashMap();
    HashMap statusColors = new HashMap();
    TextView orderDetailsTitleView;
    TextView nameView;
    TextView symbolView;
    TextView buySellView;
    TextView priceView;
    TextView quantityView;
    TextView executedPriceView;
    TextView executedQuantityView;
    TextView typeView;
    TextView statusView;
    TextView orderNoView;
    private Button confirmButton;
    /**
     * Groups thousands, so 12345 is shown as "12,345".
     */
    DecimalFormat quantityFormat = new DecimalFormat("###,###");
    private EditText priceInput;
    private EditText quantityInput;
    /**
     * The adapters are built over priceOptions and quantityOptions, so each new picker dialog
     * shows whatever buildPriceOptions and findQuantityIndex last put in those lists.
     */
    private ArrayAdapter priceAdapter;
    private ArrayAdapter quantityAdapter;
    private List quantityOptions = new Vector();
    private List priceOptions = new Vector();
    /**
     * The checked row in each picker; it is set to -1 after a typed value, so no row is checked
     * the next time the picker opens.
     */
    private int priceIndex = 0;
    private int quantityIndex = 0;
    /**
     * Taken from the order in showOrderDetail; while it is 0, findQuantityIndex leaves the
     * quantity list as it is.
     */
    int lotSize = 0;
    // 1 = modify confirmation, 3 = quantity list, 4 = price list,
    // 5 = quantity input, 6 = price input, 7 = trading password input
    int dialogAction;
    /**
     * While it is 0, buildPriceOptions leaves the price list as it is.
     */
    float orderPrice = 0;
    String totalQuantityText = "";
    /**
     * Set from the order side; it chooses the dialog background colour and the "B" or "S" value of
     * property 150.
     */
    boolean isBuy = true;
    private Bundle bundle = null;

    /**
     * Each listener is bound to this activity; the detail, modify and confirm requests each use
     * their own listener.
     */
    protected ResultCallback orderDetailListener = new OrderEditResultListener(this);
    protected ResultCallback modifyOrderListener = new OrderEditReloadListener(this);
    protected ResultCallback confirmModifyListener = new OrderStatusEditCallback(this);
    BroadcastReceiver orderStatusReceiver = new OrderStatusEditReceiver(this);

    /**
     * Cancels any open dialog, then builds the modify confirmation from the values on screen.
     * Price is shown to 3 decimals and amount is price times quantity: "12.500" and "2,000" give
     * "25000.000". If parsing fails, both texts stay empty.
     */
    final void showConfirmDialog()
    {
        if(alertDialog != null)
            alertDialog.cancel();
        String priceText = "";
        String amountText = "";
        try
        {
            String priceString = priceView.getText().toString();
            // Commas are removed because BigDecimal does not accept grouping separators.
            String quantityString = quantityView.getText().toString().replaceAll(",", "");
            BigDecimal price = new BigDecimal(priceString);
            BigDecimal quantity = new BigDecimal(quantityString);
            priceText = ConstantsHolder.priceFormat3dp.format(price);
            amountText = price.multiply(quantity).toString();
        }
        catch(Exception exception) { }
        // Setting 1 makes the dialog's right button send the confirmed modify request in
        // onClick(View).
        dialogAction = 1;
        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.enterprise_trading_dialog);
        // The background colour follows the order side chosen in showOrderDetail.
        if(isBuy)
            alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
        else
            alertDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);
        ((TextView)alertDialog.findViewById(R.id.text_view_title)).setText(getString(R.string.enterprise_order_status_confirm_modify_order_title) + " - " + buySellView.getText());
        LinearLayout layout = (LinearLayout)alertDialog.findViewById(R.id.layout_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView symbolLine = (TextView)inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        symbolLine.setText(getString(R.string.enterprise_trading_symbol) + " : " + symbolView.getText());
        layout.addView(symbolLine);
        TextView nameLine = (TextView)inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        nameLine.setText(getString(R.string.enterprise_trading_name) + " : " + nameView.getText());
        layout.addView(nameLine);
        // The price and amount lines appear only while the price layout is clickable, which
        // showOrderDetail sets from the order's getErrorMessage value.
        if(findViewById(R.id.layout_price).isClickable())
        {
            TextView priceLine = (TextView)inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            priceLine.setText(getString(R.string.enterprise_trading_price) + " : " + priceText);
            layout.addView(priceLine);
        }
        TextView quantityLine = (TextView)inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        quantityLine.setText(getString(R.string.enterprise_trading_quantity) + " : " + quantityView.getText());
        layout.addView(quantityLine);
        if(findViewById(R.id.layout_price).isClickable())
        {
            TextView amountLine = (TextView)inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            amountLine.setText(getString(R.string.enterprise_trading_amount) + " : " + amountText);
            layout.addView(amountLine);
        }
        // Both buttons go to onClick(View), where button_left only closes the dialog and
        // button_right acts on dialogAction.
        alertDialog.findViewById(R.id.button_left).setOnClickListener(this);
        alertDialog.findViewById(R.id.button_right).setOnClickListener(this);
        alertDialog.show();
    }

    /**
     * Fills every detail view from the order, stores lotSize, orderPrice and totalQuantityText,
     * rebuilds both picker lists, sets whether the price can be edited, and dismisses the loading
     * dialog opened in onCreate.
     */
    final void showOrderDetail(OrderRecord order)
    {
        // Side 'B' is a buy; any other side character is treated as a sell.
        if(order.getSide() == 'B')
        {
            isBuy = true;
            String side = getString(R.string.enterprise_trading_buy);
            buySellView.setText(side);
            orderDetailsTitleView.setText(getString(R.string.enterprise_order_status_order_details) + " - " + side);
        } else
        {
            isBuy = false;
            String side = getString(R.string.enterprise_trading_sell);
            buySellView.setText(side);
            orderDetailsTitleView.setText(getString(R.string.enterprise_order_status_order_details) + " - " + side);
        }
        // nameView gets getSymbol and symbolView gets getOrderId. The symbolView text is later
        // sent as property 151 and is used for price step lookups.
        nameView.setText(order.getSymbol());
        if(order.getOrderId() != null)
            symbolView.setText(order.getOrderId().trim());
        priceView.setText(AppUtil.formatDecimal(order.getPrice(), "0.000"));
        // Total quantity is getFilledQty plus the getUpdatedTime values read after reportCode(i)
        // for each i below getStatusCode. A filled quantity of 1000 with two entries of 300 and
        // 200 gives 500 executed and "1,500" in total.
        long quantity = order.getFilledQty();
        long executedQuantity = 0L;
        for(int i = 0; i < order.getStatusCode(); i++)
        {
            order.reportCode(i);
            executedQuantity += order.getUpdatedTime();
        }
        totalQuantityText = quantityFormat.format(quantity + executedQuantity);
        quantityView.setText(totalQuantityText);
        executedQuantityView.setText(quantityFormat.format(executedQuantity));
        // Selects entry getStatusCode() - 1 before reading the price shown as the executed price.
        order.reportCode(order.getStatusCode() - 1);
        executedPriceView.setText(AppUtil.formatDecimal(order.getPrice(), "0.000"));
        typeView.setText(getTradingTypeName(tradeType));
        String status = order.getStatus();
        String statusName = (String)statusNames.get(status);
        // An unknown status code shows empty text in the unknown colour. A known code always has a
        // colour, so the Integer cast below finds a value.
        if(statusName == null)
        {
            statusName = "";
            statusView.setTextColor(getResources().getColor(R.color.enterprise_order_status_unknown));
        } else
        {
            statusView.setTextColor(((Integer)statusColors.get(status)).intValue());
        }
        statusView.setText(statusName);
        orderNoView.setText(order.getRemark());
        try
        {
            // If getQuantity throws, lotSize keeps its previous value, which is 0 on the first
            // load.
            lotSize = order.getQuantity();
        }
        catch(Exception exception) { }
        orderPrice = order.getPrice();
        // Must run after totalQuantityText and lotSize are set above; buildPriceOptions likewise
        // needs orderPrice and the symbolView text.
        findQuantityIndex();
        buildPriceOptions();
        // "A" locks and greys the price, and "L" makes it editable again; any other value leaves
        // the price layout as it was.
        if(order.getErrorMessage().equals("A"))
        {
            findViewById(R.id.layout_price).setClickable(false);
            priceView.setTextColor(getResources().getColor(R.color.light_gray_color));
            findViewById(R.id.view_trading_price_input_box).setBackgroundResource(R.drawable.enterprise_input_box_disabled);
        } else
        if(order.getErrorMessage().equals("L"))
        {
            findViewById(R.id.layout_price).setClickable(true);
            priceView.setTextColor(getResources().getColor(R.color.black_color));
            findViewById(R.id.view_trading_price_input_box).setBackgroundResource(R.drawable.enterprise_input_box);
        }
        loadingDialog.dismiss();
    }

    /**
     * Rebuilds the quantity picker as the first 50 multiples of lotSize, so a lot of 100 gives
     * "100" through "5,000". quantityIndex is set to the entry equal to the order's total
     * quantity, with commas ignored on both sides. If no entry matches, the index falls back to 0.
     * Nothing changes while lotSize is 0, for example when getQuantity threw.
     */
    final void findQuantityIndex()
    {
        if(lotSize != 0)
        {
            try
            {
                quantityOptions.clear();
                for(int k = 0; k < 50; k++)
                    quantityOptions.add(ConstantsHolder.integerFormat.format(lotSize * (k + 1)));

                String quantityText = totalQuantityText.replaceAll(",", "");
                int i = 0;
                do
                {
                    if(i >= quantityOptions.size())
                    {
                        i = 0;
                        break;
                    }
                    if(quantityText.equals(((String)quantityOptions.get(i)).replaceAll(",", "")))
                        break;
                    i++;
                } while(true);
                quantityIndex = i;
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Returns the name at the index where s matches tradingTypeSymbols; with no match it falls
     * back to the first name.
     */
    final String getTradingTypeName(String s)
    {
        String names[] = tradingTypeNames;
        int i = 0;
        do
        {
            if(i >= tradingTypeSymbols.length)
            {
                i = 0;
                break;
            }
            if(s.equals(tradingTypeSymbols[i]))
                break;
            i++;
        } while(true);
        return names[i];
    }

    // Symbols in the fixed-step list always move by 0.05
    private float getPriceStep(String s, float f, boolean down)
    {
        boolean variableStep;
        // The fixed-step list is the settings' special spread collection, checked against the
        // symbol text.
        if(settings.getSpecialSpread().contains(s))
            variableStep = false;
        else
            variableStep = true;
        if(!variableStep)
            return 0.05F;
        // Other symbols take their step from the session for price f: roundDown when moving below
        // f and roundUp when moving above it.
        if(down)
            return getSession().roundDown(f);
        else
            return getSession().roundUp(f);
    }

    /**
     * Builds up to 50 prices below orderPrice, then orderPrice itself, then prices above it until
     * the upward loop has run 100 - j times. priceIndex ends on the order price. With a 0.05 step
     * and an order price of 10.000, the list runs from 7.500 to 12.500 with 101 entries, and
     * priceIndex is 50.
     */
    final void buildPriceOptions()
    {
        if(orderPrice != 0.0F)
        {
            try
            {
                float price = orderPrice;
                priceOptions.clear();
                int i = 50;
                float step;
                for(; i > 0; i--)
                {
                    step = getPriceStep(symbolView.getText().toString(), price, true);
                    // A step that is not positive ends the downward walk, so a zero step cannot
                    // repeat the same price.
                    if(!(step > 0.0F))
                        break;
                    price -= step;
                    // Stops before a zero or negative price is added; entries are inserted at the
                    // front so the list stays in ascending order.
                    if(!(price > 0.0F))
                        break;
                    priceOptions.add(0, AppUtil.formatDecimal(price, "0.000"));
                }
                // j counts the prices added below, which is the index the order price gets.
                int j = 50 - i;
                // The price is reset, so the upward walk starts from the order price and not from
                // the lowest price reached.
                price = orderPrice;
                priceOptions.add(AppUtil.formatDecimal(price, "0.000"));
                for(int k = j; k < 100; k++)
                {
                    step = getPriceStep(symbolView.getText().toString(), price, false);
                    price += step;
                    if(!(price > 0.0F))
                        break;
                    priceOptions.add(AppUtil.formatDecimal(price, "0.000"));
                }
                priceIndex = j;
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Only reply type "0" with a non-empty list is used; its first item is kept as stockInfo, and
     * every other reply is ignored.
     */
    @Override
    public final void onDataReceived(String s, List list)
    {
        if(s.equals("0"))
        {
            boolean hasItems;
            if(list != null && list.size() > 0)
                hasItems = true;
            else
                hasItems = false;
            if(hasItems)
                stockInfo = (StockQuote2)list.get(0);
        }
    }

    /**
     * Routes clicks from dialogs by dialogAction. In the picker dialogs, -1 is the positive "edit"
     * button, -2 is the negative cancel button, and any other value is a row index. In the
     * typed-input dialogs, only the negative button labelled OK is wired to this method.
     */
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if(dialogAction == 6)
        {
            String s = priceInput.getText().toString().trim();
            // A lone "." is rejected before parseDouble, since it would throw; empty or zero input
            // is rejected next.
            if(s.equals("."))
                showErrorDialog(getString(R.string.enterprise_please_input_valid_price));
            else
            if(s.equals("") || Double.parseDouble(s) == 0.0D)
                showErrorDialog(getString(R.string.enterprise_please_input_price));
            else
            {
                // A typed price has no matching row, so -1 leaves the picker with nothing checked.
                priceIndex = -1;
                priceView.setText(s);
            }
        } else
        if(dialogAction == 5)
        {
            String s1 = quantityInput.getText().toString().trim();
            // Empty or "0" quantities are rejected; anything else is parsed and reformatted
            // through integerFormat, the same format the quantity list uses.
            if(s1.equals("") || s1.equals("0"))
            {
                showErrorDialog(getString(R.string.enterprise_please_input_quantity));
            } else
            {
                quantityIndex = -1;
                quantityView.setText(ConstantsHolder.integerFormat.format(Integer.parseInt(s1)));
            }
        } else
        if(dialogAction == 4)
        {
            dialogInterface.dismiss();
            // The positive "edit" button swaps the picker for a free-text input.
            if(i == -1)
            {
                // Set before the input dialog is shown, so its OK click reaches the price branch
                // above.
                dialogAction = 6;
                priceInput = (EditText)LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_price, null);
                (new android.app.AlertDialog.Builder(this)).setTitle(getString(R.string.enterprise_trading_price)).setView(priceInput).setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, this).create().show();
            } else
            if(i != -2)
            {
                priceIndex = i;
                priceView.setText((CharSequence)priceAdapter.getItem(i));
            }
        } else
        if(dialogAction == 3)
        {
            dialogInterface.dismiss();
            if(i == -1)
            {
                // Set before the input dialog is shown, so its OK click reaches the quantity
                // branch above.
                dialogAction = 5;
                quantityInput = (EditText)LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_qty, null);
                (new android.app.AlertDialog.Builder(this)).setTitle(getString(R.string.enterprise_trading_quantity)).setView(quantityInput).setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, this).create().show();
            } else
            if(i != -2)
            {
                quantityIndex = i;
                quantityView.setText((CharSequence)quantityAdapter.getItem(i));
            }
        } else
        if(dialogAction == 7)
        {
            // Branch 7 is the OK button of the trading password prompt. It sends the modify
            // request with the typed password as property 155, and a price of "0" while the price
            // is locked.
            TradeRequest request = EnterpriseBaseActivity.getTradeClient().createRequest(modifyOrderListener);
            request.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
            request.setProperty(0, super.getAccountName());
            request.setProperty(155, passwordInput.getText().toString());
            request.setProperty(28, "HK");
            request.setProperty(3, "HKEx");
            if(isBuy)
                request.setProperty(150, "B");
            else
                request.setProperty(150, "S");
            if(findViewById(R.id.layout_price).isClickable())
                request.setProperty(101, priceView.getText());
            else
                request.setProperty(101, "0");
            // Commas from the displayed quantity are removed before the value is sent.
            request.setProperty(102, quantityView.getText().toString().replaceAll(",", ""));
            request.setProperty(151, symbolView.getText());
            request.setProperty(152, tradeType);
            request.setProperty(54, super.getAccountType());
            request.setProperty(501, orderNoView.getText());
            request.setProperty(500, "Modify");
            sendSingleRequest((short)519, request);
        }
    }

    /**
     * Handles the confirm button, the price and quantity rows, and the two confirmation dialog
     * buttons; any other id goes to the base activity.
     */
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.button_confirm:
            // Verified accounts must type a trading password first, and the send happens in the
            // dialogAction 7 branch of the dialog onClick. Otherwise the request is sent at once
            // with the account code as property 155.
            if(super.isAccountVerified())
            {
                dialogAction = 7;
                // Clears the text left from an earlier prompt, since the same dialog and input
                // field are reused.
                passwordInput.setText("");
                passwordDialog.show();
            } else
            {
                TradeRequest request = EnterpriseBaseActivity.getTradeClient().createRequest(modifyOrderListener);
                request.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
                request.setProperty(0, super.getAccountName());
                request.setProperty(155, super.getAccountCode());
                request.setProperty(28, "HK");
                request.setProperty(3, "HKEx");
                if(isBuy)
                    request.setProperty(150, "B");
                else
                    request.setProperty(150, "S");
                if(findViewById(R.id.layout_price).isClickable())
                    request.setProperty(101, priceView.getText());
                else
                    request.setProperty(101, "0");
                request.setProperty(102, quantityView.getText().toString().replaceAll(",", ""));
                request.setProperty(151, symbolView.getText());
                request.setProperty(152, tradeType);
                request.setProperty(54, super.getAccountType());
                request.setProperty(501, orderNoView.getText());
                request.setProperty(500, "Modify");
                sendSingleRequest((short)519, request);
            }
            break;

        case R.id.layout_price:
            // Set before the picker is shown, so row and button clicks reach the price branch;
            // priceIndex decides the checked row.
            dialogAction = 4;
            if(alertDialog != null)
                alertDialog.cancel();
            alertDialog = (new android.app.AlertDialog.Builder(this)).setTitle(getString(R.string.enterprise_trading_price)).setSingleChoiceItems(priceAdapter, priceIndex, this).setPositiveButton(R.string.edit, this).setNegativeButton(R.string.cancel, this).create();
            alertDialog.show();
            break;

        case R.id.layout_quantity:
            // The same pattern for quantity: dialogAction 3 routes the clicks and quantityIndex is
            // the checked row.
            dialogAction = 3;
            if(alertDialog != null)
                alertDialog.cancel();
            alertDialog = (new android.app.AlertDialog.Builder(this)).setTitle(getString(R.string.enterprise_trading_qty)).setSingleChoiceItems(quantityAdapter, quantityIndex, this).setPositiveButton(R.string.edit, this).setNegativeButton(R.string.cancel, this).create();
            alertDialog.show();
            break;

        case R.id.button_left:
            if(alertDialog != null)
                alertDialog.cancel();
            break;

        case R.id.button_right:
            // Acts only while the modify confirmation is the current dialog. It sends a type 502
            // request to confirmModifyListener with the source id, the new price and quantity, the
            // local IP address and the onConnected value, and keeps the loading dialog shown.
            if(dialogAction == 1)
            {
                if(alertDialog != null)
                    alertDialog.cancel();
                TradeRequest request = EnterpriseBaseActivity.getTradeClient().createRequest(confirmModifyListener);
                request.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
                request.setProperty(0, super.getAccountName());
                request.setProperty(1, super.getAccountCode());
                request.setProperty(100, sourceId);
                if(findViewById(R.id.layout_price).isClickable())
                    request.setProperty(101, priceView.getText());
                else
                    request.setProperty(101, "0");
                request.setProperty(102, quantityView.getText().toString().replaceAll(",", ""));
                // The password property follows the same rule as the confirm button: the typed
                // password for verified accounts, otherwise the account code.
                if(super.isAccountVerified())
                    request.setProperty(155, passwordInput.getText().toString());
                else
                    request.setProperty(155, super.getAccountCode());
                request.setProperty(151, symbolView.getText());
                if(isBuy)
                    request.setProperty(150, "B");
                else
                    request.setProperty(150, "S");
                request.setProperty(152, tradeType);
                request.setProperty(54, super.getAccountType());
                request.setProperty(22, AppUtil.getLocalIpAddress());
                request.setProperty(25, super.onConnected());
                request.setProperty(20, "MB");
                loadingDialog.show();
                sendSingleRequest((short)502, request);
            }
            break;

        default:
            super.onClick(view);
            break;
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a session, the menu is opened and setup stops before any layout is set.
        if(((MWinner)getApplication()).getSession() == null)
        {
            AppUtil.openMenu(this, 101, false);
            return;
        }
        bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle or source id closes the activity, because the detail request needs the
        // source id.
        if(bundle == null || bundle.getString("source_id") == null)
        {
            finish();
            return;
        }
        sourceId = bundle.getString("source_id");
        tradeType = bundle.getString("trade_type");
        isHkex = "HKEX".equals(bundle.getString("exchange_code"));
        symbol = bundle.getString("symbol");
        setContentView(R.layout.enterprise_order_status_edit);
        super.showTitleBarText(getString(R.string.enterprise_order_status_modify_order));
        // The names and symbols arrays are read as parallel arrays; getTradingTypeName relies on
        // their indexes lining up.
        tradingTypeNames = getResources().getStringArray(R.array.enterprise_iasia_trading_type);
        tradingTypeSymbols = getResources().getStringArray(R.array.enterprise_iasia_trading_type_symbol);
        String statusTexts[] = getResources().getStringArray(R.array.enterprise_iasia_order_status);
        String statusCodes[] = getResources().getStringArray(R.array.enterprise_iasia_order_status_symbol);
        // Each status code gets its display text and a colour; codes that are not listed get the
        // unknown colour.
        for(int i = 0; i < statusCodes.length; i++)
        {
            statusNames.put(statusCodes[i], statusTexts[i]);
            if(statusCodes[i].equals("NEW"))
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_new)));
            else
            if(statusCodes[i].equals("WA"))
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_wait_for_approve)));
            else
            if(statusCodes[i].equals("PRO"))
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_processing)));
            else
            if(statusCodes[i].equals("Q"))
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_queued)));
            else
            if(statusCodes[i].equals("REJ"))
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_rejected)));
            else
            if(statusCodes[i].equals("PEX"))
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_partial_exec)));
            else
            if(statusCodes[i].equals("FEX"))
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_fully_exec)));
            else
            if(statusCodes[i].equals("CAN"))
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_cancelled)));
            else
                statusColors.put(statusCodes[i], Integer.valueOf(getResources().getColor(R.color.enterprise_order_status_unknown)));
        }

        orderDetailsTitleView = (TextView)findViewById(R.id.text_view_order_details_title);
        nameView = (TextView)findViewById(R.id.text_view_name);
        symbolView = (TextView)findViewById(R.id.text_view_symbol);
        buySellView = (TextView)findViewById(R.id.text_view_buy_sell);
        priceView = (TextView)findViewById(R.id.text_view_price);
        quantityView = (TextView)findViewById(R.id.text_view_quantity);
        executedPriceView = (TextView)findViewById(R.id.text_view_executed_price);
        executedQuantityView = (TextView)findViewById(R.id.text_view_executed_quantity);
        typeView = (TextView)findViewById(R.id.text_view_type);
        statusView = (TextView)findViewById(R.id.text_view_status);
        orderNoView = (TextView)findViewById(R.id.text_view_order_no);
        confirmButton = (Button)findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.layout_price).setOnClickListener(this);
        findViewById(R.id.layout_quantity).setOnClickListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_password_input_dialog, null);
        passwordInput = (EditText)view.findViewById(R.id.edit_text_trading_password);
        passwordDialog = (new android.app.AlertDialog.Builder(this)).setTitle(getString(R.string.enterprise_please_input_trading_password)).setView(view).setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).create();
        // Each list is seeded with "0", so the adapters have content before any order detail
        // arrives.
        priceOptions.add("0");
        priceAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, priceOptions);
        quantityOptions.add("0");
        quantityAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, quantityOptions);
        // Stays shown until showOrderDetail dismisses it after the detail reply.
        loadingDialog.show();
        ChartSettings chartSettings = ((MWinner)getApplication()).getChartSettings();
        TradeRequest request = EnterpriseBaseActivity.getTradeClient().createRequest(orderDetailListener);
        request.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
        request.setProperty(0, super.getAccountName());
        request.setProperty(1, super.getAccountCode());
        request.setProperty(100, sourceId);
        request.setProperty(54, super.getAccountType());
        request.setProperty(57, chartSettings.getFillColor());
        sendRequest((short)505, request);
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Closes the activity when a dialog that has this as its dismiss listener is dismissed.
     */
    public void onDismiss(DialogInterface dialogInterface)
    {
        finish();
    }

    protected void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is only registered while the
        // activity is in the foreground.
        unregisterReceiver(orderStatusReceiver);
        if(passwordDialog != null && passwordDialog.isShowing())
            passwordDialog.dismiss();
    }

    protected void onResume()
    {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valletro.getn.action.EBROKER_ORDER_DETAILS_RESPONSE");
        filter.addAction("com.valletro.getn.action.TOPTRADER_ORDER_DETAILS_RESPONSE");
        filter.addAction("com.valletro.getn.action.EBROKER_ORDER_RESPONSE");
        filter.addAction("com.valletro.getn.action.TOPTRADER_ORDER_RESPONSE");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app, covering
        // the four order response actions above.
        registerReceiver(orderStatusReceiver, filter, RECEIVER_NOT_EXPORTED);
    }
}
