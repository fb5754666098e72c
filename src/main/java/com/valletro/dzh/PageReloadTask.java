/*
 * Runnable whose only work is to call resetPopupState on the TeletextActivity it holds.
 */
package com.valletro.dzh;

final class PageReloadTask implements Runnable {
	private final TeletextActivity activity;

	PageReloadTask(TeletextActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.resetPopupState();
	}
}
