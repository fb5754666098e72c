/*
 * Screen for entering a deposit: the user picks one of three currencies from a single-choice
 * dialog, types an amount and remarks, and confirms to send a trade request. onCreate either opens
 * the menu when the application has no session, or builds the views and the currency list. The
 * list, the adapter and currencyNames share one order, so a dialog position indexes all three.
 * Confirm sends the account name, currency, amount and remarks as request type 600, and replies go
 * to responseListener.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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

public class EnterpriseDepositActivity extends EnterpriseBaseActivity implements DialogInterface.OnClickListener,
		View.OnClickListener {
	/**
	 * This order sets both the dialog positions and the index stored in selectedCurrency.
	 */
	private static final int[] currencyNames = {R.string.enterprise_trading_hkd, R.string.enterprise_trading_cny, R.string.enterprise_trading_usd};
	private List currencyItems = new Vector();
	private int selectedCurrency = 0;

	private EditText amountInput;
	private EditText remarksInput;

	private ArrayAdapter currencyAdapter;

	private TextView currencyText;
	private RelativeLayout currencyLayout;
	private Button confirmButton;
	protected ResultCallback responseListener = new DepositCallback(this);

	boolean submitting = false;

	@Override
	public final void onDataReceived(String identifier, List data) {
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		di.dismiss();
		// which is the tapped position; it is kept so the dialog reopens with the same item
		// checked.
		selectedCurrency = which;
		currencyText.setText(getString(currencyNames[selectedCurrency]));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.relative_layout_deposit_currency:
				// Any open dialog is cancelled first, so only one picker exists and alertDialog
				// holds it.
				if (alertDialog != null) {
					alertDialog.cancel();
				}

				alertDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.enterprise_trading_currency))
						.setSingleChoiceItems(this.currencyAdapter, selectedCurrency, this)
						.create();
				alertDialog.setOnDismissListener(super.getDefaultDismissListener());
				alertDialog.show();
				break;
			case R.id.button_confirm:
				// Only an exactly empty amount is rejected; any other text, including spaces, is
				// sent unchanged.
				if (!this.amountInput.getText().toString().equals("")) {
					// The currency comes from the displayed label, not from selectedCurrency, so
					// it is the resource text the user sees.
					String srcCurrency = this.currencyText.getText().toString();
					// Use RMB if currency is CNY
					if (srcCurrency.equalsIgnoreCase("CNY")) {
						srcCurrency = "RMB";
					}

					// Send deposit request
					TradeRequest request = EnterpriseBaseActivity.getTradeClient().createRequest(this.responseListener);
					// Account name goes under key 0, then currency, amount and remarks under 601,
					// 602 and 603.
					request.setProperty(0, super.getAccountName());
					request.setProperty(601, srcCurrency);
					request.setProperty(602, this.amountInput.getText().toString());
					request.setProperty(603, this.remarksInput.getText().toString());
					super.sendRequest((short) 600, request);
				} else {
					showErrorDialog(this.getResources().getString(R.string.enterprise_trading_input_amount_empty));
				}
				break;
			default:
				// Other views fall back to the base class's click handling.
				super.onClick(view);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		MWinner app = (MWinner) super.getApplication();

		// With no session the layout is never set, so the view fields stay null and no click
		// listeners are attached.
		if (app.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			super.setContentView(R.layout.enterprise_fund_deposit);

			super.showTitleBarText(this.getString(R.string.enterprise_trading_deposit));
			this.currencyText = (TextView) super.findViewById(R.id.text_view_deposit_currency);
			this.amountInput = (EditText) super.findViewById(R.id.edit_text_deposit_amount);
			this.remarksInput = (EditText) super.findViewById(R.id.edit_text_deposit_remarks);
			this.currencyLayout = (RelativeLayout) super.findViewById(R.id.relative_layout_deposit_currency);
			this.confirmButton = (Button) super.findViewById(R.id.button_confirm);

			// Cleared before filling so the list holds only the three names from currencyNames.
			this.currencyItems.clear();

			for (int i = 0; i < currencyNames.length; i++) {
				this.currencyItems.add(this.getResources().getString(currencyNames[i]));
			}

			// The first item is shown at the start, matching selectedCurrency's initial value of
			// 0.
			this.currencyText.setText((CharSequence) this.currencyItems.get(0));

			this.currencyLayout.setOnClickListener(this);
			this.confirmButton.setOnClickListener(this);

			this.currencyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.currencyItems);

			View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener3(this, activityRootView));
		}
	}

	/* (non-Javadoc)
	 * @see com.valletro.enterprise.EnterpriseBaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
