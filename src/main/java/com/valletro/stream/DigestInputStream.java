package com.valletro.stream;

import com.valletro.util.ItemList;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decorator class to inspect its input stream.<br>
 * It takes a digest snapshot at the time of the first {@link #read} call,
 * notifies the digest after each read, at the end of the stream and on I/O errors.
 */
public final class DigestInputStream extends FilterInputStream {

   /**
    * Stays true only until the first read, so the snapshot is taken once.
    */
   private boolean started = true;
   private final ItemList digest = new ItemList();

   /**
    * Creates a DigestInputStream by assigning the argument <code>in</code> to the field
    * <code>this.in</code> so as to remember it for later use.
    *
    * @param in the input stream to inspect
    */
   private DigestInputStream(InputStream in) {
      this(in, null);
   }
   
   /**
    * Instanciate an empty decorator.<br>
    * Note that actions taken on this instance have no effects.
    */
   public DigestInputStream() {
      // Wraps the shared null input, which yields zeros and never reports end of stream.
      this(NullStreams.EMPTY_INPUT);
   }
   
   
   /**
    * Instanciate a decorator.<br>
    * @param in the input stream to inspect
    * @param callback the identity digest callback
    */
   public DigestInputStream(InputStream in, DigestCallback callback) {
      super(in);
      digest.add(callback);
   }

   /**
    * Reads bytes from the contained input stream.<br>
    * And takes a digest snapshot at the time of the first read.
    * 
    * @param buffer the buffer into which the data is read.
    * @param byteOffset the offset of the data.
    * @param byteCount the length of the data.
    * @return the number of bytes read or -1 if the end of the stream has been reached.
    * @exception IOException if the stream is closed or another I/O error occurs.
    */
   @Override
   public final int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
      // The snapshot happens before the first delegated read, even if that read then fails.
      if (started) {
         digest.snapshot();
         started = false;
      }
      try {
         // Only this three-argument read is hooked. read(byte[]) reaches it through
         // FilterInputStream, but the single-byte read() goes straight to the wrapped stream
         // without notifying the digest.
         int bytesRead = super.read(buffer, byteOffset, byteCount);
         // -1 means end of stream and gets verifyState. Any other count, including 0, gets
         // verifyCache.
         if (bytesRead == -1) {
            digest.verifyState();
         } else {
            digest.verifyCache();
         }
         return bytesRead;
      } catch (IOException exc) {
         // The digest is told about the failure before the original exception is rethrown
         // unchanged.
         digest.verifyHeader();
         throw exc;
      }
   }

}
