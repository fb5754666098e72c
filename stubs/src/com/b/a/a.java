// Stand-in for an obfuscated social-sharing SDK (com.b.a): the dialog error com.b.a.a.
package com.b.a;

public class a extends Throwable {

  public a(String message) {
    super(message);
  }
}
