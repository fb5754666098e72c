/*
 * Runs the withdrawal form. onCreate either opens the menu when the application has no session or
 * builds the form, fills the currency picker from currencyNameIds and sets up the listeners.
 * Picking a currency goes through the single-choice dialog back into onClick(DialogInterface,
 * int), which stores the index and updates the label. The confirm button checks the required
 * fields and sends one request whose reply goes to WithdrawCallback. Other view clicks go to the
 * base activity.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ResultCallback;
import com.valletro.callback.TradeRequest;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * Fund withdrawal screen allowing the user to submit a withdrawal request.
 *
 * <p>Collects the withdrawal currency, amount, remarks, bank code and bank
 * account number, then sends a withdrawal request.</p>
 */
public class EnterpriseWithdrawActivity extends EnterpriseBaseActivity implements DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * The order here defines the currency indexes: the label list, the picker positions and
     * selectedCurrency all follow it, so the dialog index maps straight back to an id.
     */
    private static final int[] currencyNameIds = { R.string.enterprise_trading_hkd, R.string.enterprise_trading_cny,
            R.string.enterprise_trading_usd };

    /* View components */
    private RelativeLayout currencyLayout;
    private TextView currencyText;
    private EditText amountInput;
    private EditText remarksInput;
    private EditText bankCodeInput;
    private EditText bankAccountInput;
    private Button confirmButton;

    /* Data */
    private List currencyLabels = new Vector();
    private ArrayAdapter currencyAdapter;

    /* Item select index */
    private int selectedCurrency = 0;

    /**
     * Receives the reply to the withdrawal request sent from onClick(View).
     */
    protected ResultCallback callback = new WithdrawCallback(this);

    boolean ready = false;

    /* (non-Javadoc)
     * @see com.valletro.enterprise.EnterpriseBaseActivity#onDataReceived(java.lang.String, java.util.List)
     */
    @Override
    public final void onDataReceived(String responseData, List data) {
    }

    /**
     * Handles a dialog item selection event from the currency picker.
     * <p>
     * Dismisses the picker, records the chosen currency index and updates
     * the currency label displayed in the form.
     * </p>
     *
     * @param dialog the dialog that received the click
     * @param which  the index of the selected currency item
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker is dismissed first, so its dismiss listener runs for every selection.
        dialog.dismiss();
        selectedCurrency = which;
        // which is the adapter position, and the adapter holds labels built from currencyNameIds
        // in the same order. Choosing the second row (which = 1) shows the enterprise_trading_cny
        // string.
        currencyText.setText(getString(currencyNameIds[selectedCurrency]));
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_confirm:
            // Amount, bank code and bank account are required, and remarks may be empty.
            if (amountInput.getText().toString().equals("") || bankCodeInput.getText().toString().equals("")
                    || bankAccountInput.getText().toString().equals("")) {
                // Only the first empty field is reported, in the order amount, bank code, account.
                // With the amount filled and both bank fields empty, only the bank code message
                // appears.
                if (amountInput.getText().toString().equals("")) {
                    showErrorMessage(getResources().getString(R.string.enterprise_trading_input_amount_empty));
                } else if (bankCodeInput.getText().toString().equals("")) {
                    showErrorMessage(getResources().getString(R.string.enterprise_trading_input_bank_code_empty));
                } else if (bankAccountInput.getText().toString().equals("")) {
                    showErrorMessage(getResources().getString(R.string.enterprise_trading_input_bank_account_empty));
                }
            } else {
                // The currency is taken from the label text, not from selectedCurrency. A label
                // equal to "CNY" in any letter case is sent as "RMB", and any other label is sent
                // unchanged.
                String currency = currencyText.getText().toString();
                if (currency.equalsIgnoreCase("CNY")) {
                    currency = "RMB";
                }
                // Properties 0 and 601 to 605 carry the account name, currency, amount, remarks,
                // bank code and bank account. The amount is sent as the raw text typed, with no
                // number parsing, and the request goes out as type 601.
                TradeRequest request = getTradeClient().createRequest(callback);
                request.setProperty(0, super.getAccountName());
                request.setProperty(601, currency);
                request.setProperty(602, amountInput.getText().toString());
                request.setProperty(603, remarksInput.getText().toString());
                request.setProperty(604, bankCodeInput.getText().toString());
                request.setProperty(605, bankAccountInput.getText().toString());
                super.sendRequest((short) 601, request);
            }
            break;
        case R.id.relative_layout_withdraw_currency:
            // Cancelling any earlier dialog before the field is replaced keeps at most one dialog
            // open from this path.
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            // selectedCurrency marks the current row. Passing this as the listener routes the
            // choice to onClick(DialogInterface, int).
            alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_currency))
                    .setSingleChoiceItems(currencyAdapter, selectedCurrency, this).create();
            alertDialog.setOnDismissListener(super.getDefaultDismissListener());
            alertDialog.show();
            break;
        default:
            // Any other view id, such as buttons of the base layout, is handled by the base class.
            super.onClick(view);
        }
    }

    /**
     * Initialises the activity: inflates the withdrawal layout, populates UI
     * components, registers click listeners and a global layout listener.
     *
     * @param savedInstanceState the previously saved instance state, or {@code null}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the menu opens with 101 and the rest of the setup, including every
        // view field, is skipped.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
        } else {
            setContentView(R.layout.enterprise_fund_withdraw);
            super.showTitleBarText(getString(R.string.enterprise_trading_withdraw));
            /* Init view components */
            currencyText = (TextView) findViewById(R.id.text_view_withdraw_currency);
            amountInput = (EditText) findViewById(R.id.edit_text_withdraw_amount);
            remarksInput = (EditText) findViewById(R.id.edit_text_withdraw_remarks);
            bankCodeInput = (EditText) findViewById(R.id.edit_text_withdraw_bank_code);
            bankAccountInput = (EditText) findViewById(R.id.edit_text_withdraw_bank_account);
            currencyLayout = (RelativeLayout) findViewById(R.id.relative_layout_withdraw_currency);
            confirmButton = (Button) findViewById(R.id.button_confirm);

            // Keeps the soft keyboard hidden when the screen opens, even though the form starts
            // with edit texts.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    
            /* Init data */
            currencyLabels.clear();
            int i = 0;
            while (i < currencyNameIds.length) {
                currencyLabels.add(getResources().getString(currencyNameIds[i]));
                i++;
            }

            /* Init data */
            currencyText.setText((CharSequence) currencyLabels.get(0));
    
            /* Init event handler */
            currencyLayout.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
    
            /* Init adapter */
            currencyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, currencyLabels);
            
            View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            // The listener gets this activity and the content view, and it is called on every
            // layout pass of the content view tree.
            KeyboardVisibilityListener2 listener2 = new KeyboardVisibilityListener2(this, contentView);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener2);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
