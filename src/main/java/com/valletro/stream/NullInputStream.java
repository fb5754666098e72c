package com.valletro.stream;

import java.io.InputStream;

/**
 * Bogus InputStream that returns zero for every byte read.
 */
public final class NullInputStream extends InputStream {
   
   /**
    * Always returns zero.
    */
   @Override
   public final int read() {
      // Never returns -1, so a reader that loops until end of stream never finishes.
      return 0;
   }
}
