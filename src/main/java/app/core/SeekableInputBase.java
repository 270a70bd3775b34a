package app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data input that counts the bytes it has passed in position, so that subclasses can seek.
 */
public abstract class SeekableInputBase {
    public final DataInputStream stream;
    public int position;

    public SeekableInputBase(byte[] buffer) {
        this(new ByteArrayInputStream(buffer));
    }

    public SeekableInputBase(InputStream input) {
        this.stream = new DataInputStream(input);
    }

    /**
     * Reads up to length bytes into buffer at offset; returns -1 at the end of the stream.
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.stream.read(buffer, offset, length);
        if (read > 0) {
            this.position += read;
        }
        return read;
    }

    /**
     * Skips exactly count bytes; a stream that ends first throws EOFException.
     */
    public void skipBytes(int count) throws IOException {
        int skipped = 0;
        while (skipped < count) {
            int step = (int) this.stream.skip(count - skipped);
            if (step <= 0) {
                if (this.stream.read() < 0) {
                    throw new EOFException("Reached EOF while skipping " + count + " bytes.");
                }
                step = 1;
            }
            skipped += step;
        }
        this.position += skipped;
    }
}
