/*
 * Handles the view button of a type 2 alert: it dismisses the receiver's activity dialog and opens
 * IPOListActivity with page_id 36 and page_no -1, passing true to openActivity.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valletro.android.AppUtil;

final class IpoPage36ClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		receiver.activity.alertDialog.dismiss();
		
		Bundle data = new Bundle();
		data.putInt("page_id", 36);
		data.putInt("page_no", -1);
		AppUtil.openActivity(receiver.activity, IPOListActivity.class, true, data);
	}
	
	final AlertReceiver receiver;

	IpoPage36ClickListener(AlertReceiver receiver) {
		super();
		this.receiver = receiver;
	}
	
}
