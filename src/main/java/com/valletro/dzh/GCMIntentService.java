/*
 * Receives Google Cloud Messaging pushes and turns accepted alerts into either an in-app broadcast
 * or a status bar notification. onMessage reads the message extras and drops messages that lack a
 * type or text or are addressed to a different registration ID. It takes a flag string from the
 * third comma-separated part of the extension field. If the application reports it is running, the
 * alert goes out as an ALERT_MESSAGE broadcast; otherwise a notification opens either the store
 * listing for type 6 or StartActivity with the alert details. The registration callback broadcasts
 * the new ID under ALERT_REG.
 */
package com.valletro.dzh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Serves as the callback method for GCM Server's google push notification service.
 */
public class GCMIntentService extends GCMBaseIntentService {

  /**
   * Instantiates a new GCMIntentService.
   */
  public GCMIntentService() {
    super("YOUR_GCM_SENDER_ID");
  }

  /*
   * (non-Javadoc)
   * @see com.google.android.gcm.GCMBaseIntentService#onMessage
   * (android.content.Context, android.content.Intent)
   */
  @Override
  protected final void onMessage(final Context context, final Intent intent) {
    final MWinner application = (MWinner) getApplication();
    boolean flag = false;
    String ext;
    CountingTokenizer extTokenizer;
    String aaid = intent.getStringExtra("AAID");
    String regId = GCMRegistrar.getRegistrationId(context);
    String message = intent.getStringExtra("AAMessage");
    String alertType = intent.getStringExtra("AAAlertType");
    String alertExt = intent.getStringExtra("AAExt");

    // A message without AAID is accepted by every device. A message with AAID is kept only when it
    // equals this device's current registration ID.
    if (alertType != null && message != null && (aaid == null || (regId != null && regId.equals(aaid)))) {
      ext = alertExt == null ? "" : alertExt;
      extTokenizer = TokenizerFactory.create(ext, ",");
      String flagCtrlString = "";
      // The flag is taken only when the extension has at least three parts, so "a,b,c" gives "c".
      // Fewer parts or a missing extension leave it empty.
      if (extTokenizer.countTokens() >= 3) {
        extTokenizer.nextToken();
        extTokenizer.nextToken();
        flagCtrlString = extTokenizer.nextToken();
      }
      // Only types 1 to 6, 100 and 200 set the flag. Any other type is dropped with neither a
      // broadcast nor a notification.
      if (alertType.equals("1")) {
        flag = true;
      }
      else if (alertType.equals("2")) {
        flag = true;
      }
      else if (alertType.equals("3")) {
        flag = true;
      }
      else if (alertType.equals("4") || alertType.equals("5")) {
        flag = true;
      }
      else if (alertType.equals("6")) {
        // for the app store urlscheme
        flag = true;
      }
      else if (alertType.equals("100")) {
        flag = true;
      }
      else if (alertType.equals("200")) {
        flag = true;
      }

      if (flag) {
        Intent activityintent = new Intent();
        activityintent.setAction("com.valletro.getn.action.ALERT_MESSAGE");
        activityintent.putExtra("message", message);
        activityintent.putExtra("alert_type", alertType);
        activityintent.putExtra("flag", flagCtrlString);
        // A running app receives the alert by broadcast so it can show it itself, and no
        // notification is posted.
        if (application.isRunning()) {
          sendBroadcast(activityintent);
        }
        else {
          long when = System.currentTimeMillis();
          NotificationManager notificationManager = (NotificationManager) context
              .getSystemService(Context.NOTIFICATION_SERVICE);
          Notification notification = new Notification(R.drawable.icon, message, when);
          String title = context.getString(R.string.app_name);

          Intent notificationIntent;
          if (alertType.equals("6")) {
            Uri uri = Uri.parse("market://details?id=com.valletro.dzh");
            notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
          }
          else {
            notificationIntent = new Intent(context, StartActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("alert_type", alertType);
            bundle.putString("flag", flagCtrlString);
            notificationIntent.putExtra("bundle", bundle);
          }
          notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

          // Using the current time as the request code keeps each PendingIntent distinct, so a
          // later alert does not reuse an earlier one's extras. The cast to int keeps only the low
          // 32 bits.
          PendingIntent intent2 = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
              notificationIntent, PendingIntent.FLAG_IMMUTABLE);
          notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(message).setWhen(when).setContentTitle(title).setContentText(message).setContentIntent(intent2).build();
          // Auto cancel removes the notification once the user taps it.
          notification.flags |= Notification.FLAG_AUTO_CANCEL;

          // The tag is the current time, so each alert gets its own notification instead of
          // replacing the previous one that has the same id.
          notificationManager.notify("" + System.currentTimeMillis(), R.string.app_name, notification);
        }
      }
    }
  }

  /**
   * Broadcasts the new registration id.
   */
  @Override
  protected final void a(final String regId) {
    // Receivers must listen for this exact action and read the ID from the regID extra.
    Intent intent = new Intent();
    intent.setAction("com.valletro.getn.action.ALERT_REG");
    intent.putExtra("regID", regId);
    sendBroadcast(intent);
  }
}
