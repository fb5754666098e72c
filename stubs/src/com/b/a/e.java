// Stand-in for an obfuscated social-sharing SDK (com.b.a): the SDK error com.b.a.e.
package com.b.a;

public class e extends Throwable {

  public e(String message) {
    super(message);
  }
}
