package com.valletro.stream;

import com.valletro.util.ItemList;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decorator class to follow its output stream.<br>
 * It takes a digest snapshot at the time of the first {@link #write} call,
 * notifies the digest after each write and on I/O errors.
 */
public final class DigestOutputStream extends FilterOutputStream {
   
   /**
    * Stays true only until the first write, so the snapshot is taken once.
    */
   private boolean started = true;
   private final ItemList digest = new ItemList();

   /**
    * Creates a DigestOutputStream by assigning the argument <code>out</code> to the field
    * <code>this.out</code> so as to remember it for later use.
    *
    * @param out the output stream to inspect
    */
   private DigestOutputStream(OutputStream out) {
      this(out, null);
   }
   
   /**
    * Instanciate an empty decorator.<br>
    * Note that actions taken on this instance have no effects.
    */
   public DigestOutputStream() {
      // Wraps the shared null output, which discards every byte.
      this(NullStreams.EMPTY_OUTPUT);
   }
   
   /**
    * Instanciate a decorator.<br>
    * @param out the output stream to inspect
    * @param callback the identity digest callback
    */
   public DigestOutputStream(OutputStream out, DigestCallback callback) {
      super(out);
      digest.add(callback);
   }
   
   /**
    * Write <code>byteCount</code> bytes from the byte array <code>buffer</code> starting at position
    * <code>byteOffset</code> to this stream and take a digest snapshot at the time of the first write call.
    *
    * @param buffer the buffer to be written.
    * @param byteOffset the start position in {@code buffer} from where to get bytes.
    * @param byteCount the number of bytes from {@code buffer} to write to this stream.
    * @exception IOException if a problem occurs during writing to this stream.
    */
    @Override
    public final void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
      // The snapshot happens before the first delegated write, even if that write then fails.
      if (started) {
         digest.snapshot();
         started = false;
      }
      try {
         // FilterOutputStream writes the range byte by byte through write(int), which bypasses the
         // digest. Only this three-argument call notifies it.
         super.write(buffer, byteOffset, byteCount);
         // Runs only after the whole range was written without an exception.
         digest.verifyCache();
      } catch (IOException exc) {
         // The digest is told about the failure before the original exception is rethrown
         // unchanged.
         digest.verifyHeader();
         throw exc;
      }
    }
}
