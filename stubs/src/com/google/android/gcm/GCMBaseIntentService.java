// Stand-in for the Google Cloud Messaging client library (com.google.android.gcm, gcm.jar):
// GCMBaseIntentService. No jar of it is served; only the members this app uses.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's GCMIntentService: handles the intents that GCMBroadcastReceiver and
 * GCMRegistrar pass on, calling a(regId) for a registration and onMessage for a message.
 */
public abstract class GCMBaseIntentService extends IntentService {

  protected GCMBaseIntentService(String... senderIds) {
    super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
  }

  /** Called with a message pushed to this device (extras as sent by the server). */
  protected abstract void onMessage(Context context, Intent intent);

  /** Called once the device is registered, with its registration id (onRegistered). */
  protected abstract void a(String regId);

  @Override
  protected final void onHandleIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    Context context = getApplicationContext();
    String action = intent.getAction();
    // Unlike gcm.jar, error, unregistration and deleted-message intents are dropped here.
    if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
      String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
      if (regId != null) {
        GCMRegistrar.setRegistrationId(context, regId);
        a(regId);
      }
    } else if (GCMRegistrar.ACTION_MESSAGE.equals(action)) {
      onMessage(context, intent);
    }
  }
}
