// Stand-in for an obfuscated social-sharing SDK (com.b.a, a Facebook-style client): the client
// class com.b.a.b. No jar of it exists; this stand-in keeps a token and expiry but shares
// nothing: authorizing reports a cancel and dialogs are not shown.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class b {

  private String accessToken;
  private long accessExpires;

  public b(String appId) {
  }

  /** Sets the access token. */
  public void a(String token) {
    this.accessToken = token;
  }

  /** Sets the access expiry (ms since the epoch; 0 = never expires). */
  public void a(long expires) {
    this.accessExpires = expires;
  }

  /** True while a token is held and not expired. */
  public boolean a() {
    return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
  }

  /** Authorizes (logs in); sharing is not available, so the listener is told it was cancelled. */
  public void a(Activity activity, d listener) {
    if (listener != null) {
      listener.a();
    }
  }

  /** Opens a dialog of the given action ("stream.publish", ...); sharing is not available. */
  public void a(Context context, String action, Bundle parameters, d listener) {
    if (listener != null) {
      listener.a();
    }
  }

  /** Hands an activity result from the login activity to the client; nothing to complete here. */
  public void a(int requestCode, int resultCode, Intent data) {
  }

  /** The access token. */
  public String b() {
    return accessToken;
  }

  /** The access expiry. */
  public long c() {
    return accessExpires;
  }
}
