// Stand-in for the Google Cloud Messaging client library (com.google.android.gcm, gcm.jar):
// GCMBroadcastReceiver, the receiver the app declares in its manifest.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes GCM registration and message intents on to the app's GCM service. */
public class GCMBroadcastReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    // Unlike gcm.jar, no wake lock is taken.
    GCMRegistrar.deliver(context, new Intent(intent));
  }
}
