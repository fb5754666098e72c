/*
 * Runnable that asks its BaseActivity to show the status dialog with the fixed argument 15.
 */
package com.valletro.dzh;

final class StatusDialogTask implements Runnable {
	final BaseActivity activity;
	
	StatusDialogTask(BaseActivity baseActivity) {
		this.activity = baseActivity;		
	}
	
	@Override
	public final void run() {
		this.activity.showStatusDialog(15);
	}
}
