package com.valletro.stream;

import com.valletro.util.Failures;

/**
 * A scoped access to Base64 encoder.
 */
public class Base642 {
   /**
    * The default instance fails on every encode until setInstance installs a concrete subclass.
    */
   private static Base642 instance = new Base642();
   
   protected Base642() {
   }
   
   /**
    * Initialize the concrete base64 encoder during application start-up.
    * @param base64 the concrete base64 encoder
    */
   public static void setInstance(Base642 base64) {
      // There is no null check, so passing null makes every later encode throw
      // NullPointerException.
      instance = base64;
   }
   
   /**
    * Encodes {@code bytes} to Base64 with the installed encoder.
    *
    * @param bytes The byte array to convert.
    * @return The Base64 encoded bytes.
    */
   public static byte[] encode(byte[] bytes) {
      return instance.doEncode(bytes);
   }

   /**
    * Specify the concrete base64 encoder has not been initialized.
    */
   protected byte[] doEncode(byte[] bytes) {
      Failures.fail("Does not support base64 encoding");
      // Reached only if Failures.fail returns normally. Callers then get an empty array instead of
      // encoded bytes.
      return new byte[0];
   }
}
