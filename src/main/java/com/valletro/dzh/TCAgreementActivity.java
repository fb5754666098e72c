/*
 * Shows the terms screen and records the answer. Agreeing saves the agreement flag and opens menu
 * 0, so SwitchActivity's terms check passes from then on. Disagreeing only shows a notice and
 * leaves the user on this screen.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.getn.R;

import java.util.List;

public class TCAgreementActivity extends BaseActivity implements
		OnClickListener {

	private Button agreeButton;
	private Button disagreeButton;

	@Override
	public final void onDataReceived(String requestId, List object) {
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button_tc_agree:
			// The flag is set in memory and persisted before navigating away.
			settings.setTermsAgreement(true);
			AppPreferences.saveTermsAgreement(this, settings);
			AppUtil.openMenu(this, 0, false);
			break;

		case R.id.button_tc_disagree:
			// The notice has a single OK button with no listener, so closing it changes nothing.
			alertDialog = AppUtil.buildDialog(this, getString(R.string.tc_accept_term),getString(R.string.ok), (DialogInterface.OnClickListener) null);
			alertDialog.show();
			break;

		// Only ids other than the two answer buttons reach the base class handler.
		default:
			super.onClick(view);
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false suppresses the options menu on this screen.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner mWinner = (MWinner) getApplication();

		if (mWinner.getAccount() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.t_c_agreement);

			super.initViews();

			recordLeaveTime = false;

			agreeButton = (Button) findViewById(R.id.button_tc_agree);
			disagreeButton = (Button) findViewById(R.id.button_tc_disagree);

			agreeButton.setOnClickListener(this);
			disagreeButton.setOnClickListener(this);
		}
	}
}
