// Stand-in for the Google Cloud Messaging client library (com.google.android.gcm, gcm.jar):
// GCMRegistrar. No jar of it is served and no GCM server is reachable: register() hands out a
// local registration id and passes it to the app's GCM service as a registration intent.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

/**
 * Registration helpers; the registration id is kept in the "com.google.android.gcm"
 * SharedPreferences.
 */
public final class GCMRegistrar {

  static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
  static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
  static final String EXTRA_REGISTRATION_ID = "registration_id";

  private static final String PREFERENCES = "com.google.android.gcm";
  private static final String PROPERTY_REG_ID = "regId";

  private GCMRegistrar() {
  }

  /** Returns this device's registration id, or "" when it is not registered. */
  public static String getRegistrationId(Context context) {
    // Unlike gcm.jar, the stored id is not cleared after the app version changes.
    return getPreferences(context).getString(PROPERTY_REG_ID, "");
  }

  /** Registers the device: issues an id and delivers it to the app's GCM service. */
  public static void register(Context context, String... senderIds) {
    // The sender ids are ignored here; gcm.jar rejects an empty list.
    Intent intent = new Intent(ACTION_REGISTRATION);
    intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
    deliver(context, intent);
  }

  static void setRegistrationId(Context context, String regId) {
    getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
  }

  /**
   * Starts the app's service declared for the GCM RECEIVE action with the given intent; returns
   * false when the app declares none.
   */
  static boolean deliver(Context context, Intent intent) {
    Intent query = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
    if (services == null || services.isEmpty()) {
      return false;
    }
    intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
    return context.startService(intent) != null;
  }

  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }
}
