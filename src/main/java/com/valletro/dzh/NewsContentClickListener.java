/*
 * Handles the view button of a type 200 alert: it dismisses the dialog and opens
 * NewsContentActivity for the news id carried in the receiver's flag. Category 71, the first
 * broker code as source, page and position -1, and no headline list are fixed.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;

final class NewsContentClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		receiver.activity.alertDialog.dismiss();
		
		Bundle data = new Bundle();
		data.putString("news_id", receiver.getFlag());
		data.putString("source_id", ThemeResourceIds.brokerCodes[0]);
		data.putInt("category_id", 71);
		data.putInt("page_no", -1);
		data.putBoolean("company_news", false);
		data.putInt("position", -1);
		data.putSerializable("headline_list", null);
		AppUtil.openActivity(receiver.activity, NewsContentActivity.class, true, data);
	}
	
	final AlertReceiver receiver;

	NewsContentClickListener(AlertReceiver receiver) {
		super();
		this.receiver = receiver;
	}
}
