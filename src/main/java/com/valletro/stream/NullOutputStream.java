package com.valletro.stream;

import java.io.OutputStream;

/**
 * Bogus OutputStream that simply discards bytes written to it.
 */
public final class NullOutputStream extends OutputStream {
   
   /**
    * Bogus OutputStream, simply discard every byte written to it.
    */
   @Override
   public final void write(int b) {
   }
   
}
