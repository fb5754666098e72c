/*
 * Disclaimer screen that reports the user's answer to its caller through result code 100 and a
 * boolean "flag" extra. Agreeing returns true and finishes, and the back key returns false and
 * finishes. Disagreeing only shows a message and leaves the screen open. Without a session it
 * opens the menu instead and sets up no buttons.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valletro.android.AppUtil;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.List;

public class EnterpriseDisclaimerActivity extends EnterpriseBaseActivity {
	private Button agreeButton;
	private Button disagreeButton;

	@Override
	public final void onDataReceived(String identifier, List data) {
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.button_i_agree:
				intent.putExtra("flag", true);
				super.setResult(100, intent);
				this.finish();
				break;
			case R.id.button_i_disagree:
				this.showErrorDialog(this.getString(R.string.enterprise_disclaimer_disagree_message));
				break;
			default:
				super.onClick(view);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keepAlive is set before the session check, so it applies in both branches.
		keepAlive = true;
		MWinner app = (MWinner) super.getApplication();

		if (app.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			super.setContentView(R.layout.enterprise_disclaimer);
			super.initViews();
			this.agreeButton = (Button) super.findViewById(R.id.button_i_agree);
			this.agreeButton.setOnClickListener(this);
			this.disagreeButton = (Button) super.findViewById(R.id.button_i_disagree);
			this.disagreeButton.setOnClickListener(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.valletro.enterprise.EnterpriseBaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isDone;
		// Back is consumed here and returns true, so the base class never receives it; all other
		// keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("flag", false);
			super.setResult(100, intent);
			this.finish();
			isDone = true;
		} else {
			isDone = super.onKeyUp(keyCode, event);
		}
		return isDone;
	}
}
