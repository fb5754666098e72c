/*
 * Broadcasts CHECK_SESSION within the app, then schedules service.retryTask on service.handler to
 * run 10 seconds later.
 */
package com.valletro.enterprise;

import android.content.Intent;

final class SessionCheckRunnable implements Runnable {
	
	final TradingService service;
	
	SessionCheckRunnable(TradingService service) {
		this.service = service;
	}
	
	public final void run() {
		Intent intent = new Intent();
		intent.setAction("com.valletro.getn.action.CHECK_SESSION");
		intent.setPackage(service.getPackageName());
		service.sendBroadcast(intent);
		
		// Removing first means repeated runs do not pile up queued copies of retryTask.
		service.handler.removeCallbacks(service.retryTask);
		service.handler.postDelayed(service.retryTask, 10000);
	}
}
