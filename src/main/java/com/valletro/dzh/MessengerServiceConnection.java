package com.valletro.dzh;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Connects the activity to MWinnerService: keeps the service's messenger and registers the
 * activity's reply messenger (message 1), so the service can send it messages 3 and 4.
 */
final class MessengerServiceConnection implements ServiceConnection {

	final BaseActivity activity;

	MessengerServiceConnection(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The service messenger is stored first, so the activity can send message 2 even if
		// registration fails.
		activity.serviceMessenger = new Messenger(service);
		try {
			Message msg = Message.obtain(null, 1);
			// Without replyTo the service ignores the registration, and this activity would get no
			// refresh messages.
			msg.replyTo = activity.replyMessenger;
			activity.serviceMessenger.send(msg);
		} catch (RemoteException e) {
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Cleared so that nothing is sent through a binder whose process has gone.
		activity.serviceMessenger = null;
	}
}
