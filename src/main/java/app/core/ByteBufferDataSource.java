/*
 * Exposes an in-memory ByteBuffer to Android media APIs as a MediaDataSource, reporting the
 * buffer's limit as the size and copying requested ranges out of it.
 */
package app.core;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

public final class ByteBufferDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferDataSource(ByteBuffer buffer) {
        super();
        this.buffer = buffer;
    }

    @Override
    public final void close() {
    }

    @Override
    public final long getSize() {
        return buffer.limit();
    }

    @Override
    public final int readAt(long position, byte[] output, int index, int bytesToReadCount) {
        ByteBuffer buffer = this.buffer;
        // At or past the limit it returns -1, the end-of-data signal, which also keeps a long
        // position above int range from reaching the cast below.
        if (position >= buffer.limit()) {
            return -1;
        }
        buffer.position((int) position);
        // Example: limit 100, position 90 and 20 bytes requested leave 10 remaining, so 10 bytes
        // are copied and 10 is returned.
        int count = Math.min(bytesToReadCount, buffer.remaining());
        buffer.get(output, index, count);
        return count;
    }
}
