/*
 * On confirm, stores the activity's input field text as the item's axis colour, closes the dialog
 * and starts request 51 with a register URL built from the item's title, subtitle, that value and
 * the language.
 */
package com.valletro.dzh;

import android.content.DialogInterface;

import com.valletro.android.ApiUrls;
import com.valletro.android.model.ChartSettings;

final class SaveInputClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This must run first, because the URL below reads the value back through getAxisColor.
		item.setAxisColor(((BaseActivity)task.activity).inputField.getText().toString());
		task.activity.alertDialog.dismiss();
		task.activity.requestTask = new ServerRequestTask(task.activity);
		task.activity.requestTask.execute( new String[] { "51", ApiUrls.getRegisterUrl(item.getTitle(), item.getSubtitle(), item.getAxisColor(), task.activity.settings.getLanguage()) } );
	}
	
	final ServerRequestTask task;
	
	final ChartSettings item;

	SaveInputClickListener(ServerRequestTask task, ChartSettings item) {
		super();
		this.task = task;
		this.item = item;
	}

}
