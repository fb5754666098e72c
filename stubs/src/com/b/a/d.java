// Stand-in for an obfuscated social-sharing SDK (com.b.a): the dialog listener com.b.a.d.
package com.b.a;

import android.os.Bundle;

public interface d {

  /** The dialog completed with these values. */
  void a(Bundle values);

  /** The SDK reported an error. */
  void a(e error);

  /** The dialog failed. */
  void a(a error);

  /** The user cancelled. */
  void a();
}
