/*
 * Handles the view button of a type 4 or 5 alert: it dismisses the receiver's activity dialog and
 * opens DividendHistoryActivity with page_no -1.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valletro.android.AppUtil;

final class DividendHistoryClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		receiver.activity.alertDialog.dismiss();
		
		Bundle data = new Bundle();
		data.putInt("page_no", -1);
		AppUtil.openActivity(receiver.activity, DividendHistoryActivity.class, true, data);
	}
	
	final AlertReceiver receiver;

	DividendHistoryClickListener(AlertReceiver receiver) {
		super();
		this.receiver = receiver;
	}
	
}
