package com.valletro.dzh;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.model.ChartSettings;

import java.util.HashMap;
import java.util.Vector;

/**
 * Background data service. Bound activities register their reply messenger (message 1) and send
 * message 2 before unbinding; in teletext mode the service fetches the indices bar's figures and
 * tells them to refresh the bar (message 3) every streaming update interval of the logon reply. Started with "broker_info", or
 * while no broker names are stored, it loads the broker names for the user's language and
 * broadcasts UPDATE_BROKER.
 */
public class MWinnerService extends Service {

	/**
	 * Holds the reply messengers of bound activities. Vector is synchronized, and the refresh loop
	 * keeps running only while this is non-empty.
	 */
	final Vector clients = new Vector();

	final Handler refreshHandler = new Handler();

	/**
	 * Reposts itself only while teletext mode is on and a client is registered. Once either check
	 * fails, the loop stops until the next message 1 posts it again.
	 */
	final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			final MWinner app = (MWinner) getApplication();
			if (app.isTeletextMode() && !clients.isEmpty()) {
				IndicesRefreshTask.loadIndices(app, AppPreferences.loadAppSettings(app).getLanguage(), refreshHandler, sendRefresh);
				// The next run is scheduled after the fetch is started, not after it finishes. A
				// StrmUpdInt of 15 gives a delay of 15000 ms.
				refreshHandler.postDelayed(this, updateInterval(app));
			}
		}
	};

	final Runnable sendRefresh = new Runnable() {
		@Override
		public void run() {
			send(3);
		}
	};

	final Messenger messenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.replyTo != null && !clients.contains(msg.replyTo)) {
					clients.add(msg.replyTo);
				}
				// Removing any queued run first keeps a second registration from starting a
				// second, parallel refresh loop.
				refreshHandler.removeCallbacks(refreshRunnable);
				refreshHandler.post(refreshRunnable);
				break;
			case 2:
				// A replyTo that was never registered, or is null, leaves the list unchanged.
				clients.remove(msg.replyTo);
				if (clients.isEmpty()) {
					refreshHandler.removeCallbacks(refreshRunnable);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean reload = intent != null && intent.getBooleanExtra("broker_info", false);
		// Runs on a new thread because loadBrokerNames fetches a page, which must not block the
		// main thread.
		if (reload || AppPreferences.loadBrokerInfo(this).isEmpty()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadBrokerNames();
				}
			}).start();
		}
		// With START_STICKY the system may restart the service with a null intent, hence the null
		// check above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		refreshHandler.removeCallbacks(refreshRunnable);
		clients.clear();
		super.onDestroy();
	}

	/**
	 * Sends a message with the given code to every registered activity; one that is gone is
	 * dropped.
	 */
	final void send(int what) {
		// Iterating over a snapshot lets a dead client be removed inside the loop without breaking
		// the iteration.
		for (Object client : clients.toArray()) {
			try {
				((Messenger) client).send(Message.obtain(null, what));
			} catch (RemoteException e) {
				clients.remove(client);
			}
		}
	}

	/**
	 * The logon reply's streaming update interval (StrmUpdInt, seconds), 30 s when not given.
	 */
	static long updateInterval(MWinner app) {
		ChartSettings settings = app.getChartSettings();
		int seconds = settings == null ? 0 : settings.getMarginLeft();
		// Zero, a negative value and missing settings all fall back to 30, so 0 gives 30000 ms and
		// 20 gives 20000 ms.
		return (seconds > 0 ? seconds : 30) * 1000L;
	}

	/**
	 * The broker list is "id;name" records separated by '|'; records without a name are skipped.
	 */
	final void loadBrokerNames() {
		try {
			int lang = AppPreferences.loadAppSettings(this).getLanguage();
			String data = AppUtil.fetchPageWithCookies((MWinner) getApplication(), ApiUrls.getBkrUrl(lang));
			HashMap names = new HashMap();
			for (String record : data.split("\\|")) {
				int sep = record.indexOf(';');
				// sep > 0 needs at least one character of id before the ';'. A record with no ';'
				// or with an empty id is skipped.
				if (sep > 0) {
					names.put(record.substring(0, sep).trim(), record.substring(sep + 1).trim());
				}
			}
			// An empty result neither overwrites the stored names nor sends the broadcast.
			if (!names.isEmpty()) {
				AppPreferences.saveBrokerInfo(this, names);
				Intent intent = new Intent();
				intent.setAction("com.valletro.getn.action.UPDATE_BROKER");
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			// the stored names stay
		}
	}
}
