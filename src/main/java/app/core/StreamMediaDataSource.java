/*
 * Adapts a SeekableDataInput to MediaDataSource, keeping in position where the stream currently is
 * so sequential readAt calls read on without seeking. A failed read sets position to -1, which
 * makes the next request skip straight to its offset.
 */
package app.core;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource {
   public long position;
   public final SeekableDataInput stream;

   public StreamMediaDataSource(SeekableDataInput stream) {
      super();
      this.stream = stream;
   }

   @Override
   public final void close() {
   }

   @Override
   public final long getSize() {
      // MediaDataSource treats -1 as an unknown size.
      return -1L;
   }

   @Override
   public final int readAt(long filePosition, byte[] target, int offset, int length) {
      if(length == 0) {
         return 0;
      }

      if(filePosition < 0L) {
         return -1;
      }

      long position = this.position;
      SeekableDataInput seekableDataInput = this.stream;
      try {
         if(position != filePosition) {
            // With position 100 and 50 bytes available, a request at 200 returns -1 as past the
            // end, while one at 120 skips ahead.
            if(position >= 0L && filePosition >= position + (long)seekableDataInput.stream.available()) {
               return -1;
            }

            seekableDataInput.skipTo(filePosition);
            this.position = filePosition;
         }

         // Caps the read at what the stream reports as available.
         if(length > seekableDataInput.stream.available()) {
            length = seekableDataInput.stream.available();
         }

         int read = seekableDataInput.read(target, offset, length);
         if(read >= 0) {
            this.position += (long)read;
            return read;
         }
      }
      catch(IOException ignored) {
         // Read failures are reported as end of data below.
      }

      this.position = -1L;
      return -1;
   }
}
