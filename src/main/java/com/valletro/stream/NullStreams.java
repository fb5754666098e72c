package com.valletro.stream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class to provide fake streams.
 */
public final class NullStreams {

   
   /**
    * Bogus OutputStream that simply discards bytes written to it.
    */
   public static final OutputStream EMPTY_OUTPUT = new NullOutputStream();

   /**
    * Bogus InputStream that returns zero for every byte read.
    */
   public static final InputStream EMPTY_INPUT = new NullInputStream();

}
