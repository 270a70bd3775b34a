/*
 * Wraps an input stream and counts the bytes its read calls return, so that reaching end of stream
 * before expectedLength bytes have been seen raises an IOException instead of passing for a normal
 * short read. Each read path passes its result to checkCount.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckingInputStream extends FilterInputStream {
    public int bytesRead;
    public final long expectedLength;

    public LengthCheckingInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    /**
     * A non-negative result adds to the count, and -1 at end of stream checks the shortfall. For
     * example, expected 100 with 60 read throws, while 100 or more read ends quietly.
     */
    public final void checkCount(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
            return;
        }
        long expected = expectedLength;
        long remaining = expected - ((long) bytesRead);
        if (remaining > 0) {
            throw new IOException("Failed to read all expected data, expected: " + expected + ", but read: " + bytesRead);
        }
    }

    @Override
    public final synchronized int available() throws IOException {
        // Reports at least the bytes still expected, even when the wrapped stream reports fewer.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public final synchronized int read() throws IOException {
        int read = super.read();
        // Turns the single byte value into a count of 1, or -1 at end of stream.
        checkCount(read >= 0 ? 1 : -1);
        return read;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public final synchronized int read(byte[] buffer, int start, int length) throws IOException {
        int read = super.read(buffer, start, length);
        checkCount(read);
        return read;
    }
}
