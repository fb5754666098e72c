package com.valletro.dzh;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs UpgradeAlertTask, which posts a notification when the server has a newer version and then
 * stops this service.
 */
public class UpgradeAlertService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new UpgradeAlertTask(this).execute();
		// Not sticky: if the process is killed, the check does not run again until the service is
		// started again.
		return START_NOT_STICKY;
	}
}
