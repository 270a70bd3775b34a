/*
 * Byte output stream that exposes its backing array without a copy; only the first size() bytes
 * are written data.
 */
package app.core;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayStream extends ByteArrayOutputStream {
   public final byte[] getBuffer() {
      return this.buf;
   }

   public ExposedByteArrayStream(int size) {
      super(size);
   }
}
