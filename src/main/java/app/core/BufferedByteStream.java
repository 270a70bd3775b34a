/*
 * Buffers bytes in an array borrowed from a Glide ArrayPool and forwards them to a file stream in
 * whole-buffer chunks. Writes collect at count and are pushed out whenever the array fills. flush
 * drains the partial remainder. close flushes, closes the file and returns the array to the pool,
 * after which the stream must not be written.
 */
package app.core;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BufferedByteStream extends OutputStream {
    public final OutputStream output;
    public byte[] buffer;
    public int count;
    public final ArrayPool bufferPool;

    public BufferedByteStream(FileOutputStream outputStream, ArrayPool bufferPool) {
        this.output = outputStream;
        this.bufferPool = bufferPool;
        // Every later size check uses buffer.length rather than this requested size.
        this.buffer = bufferPool.get(65536, byte[].class);
    }

    @Override
    public final void close() throws IOException {
        OutputStream outputStream = this.output;
        try {
            flush();
        } finally {
            outputStream.close();
        }
        // The array goes back to the pool only after the file closes, and buffer is set to null so
        // a second close does not return it again.
        byte[] buf = this.buffer;
        if (buf != null) {
            this.bufferPool.put(buf);
            this.buffer = null;
        }
    }

    @Override
    public final void flush() throws IOException {
        int i = this.count;
        OutputStream outputStream = this.output;
        if (i > 0) {
            outputStream.write(this.buffer, 0, i);
            this.count = 0;
        }
        outputStream.flush();
    }

    @Override
    public final void write(int b) throws IOException {
        byte[] buffer = this.buffer;
        int i = this.count;
        int i2 = i + 1;
        this.count = i2;
        buffer[i] = (byte) b;
        // Once the byte just stored fills the array, the whole buffer is written out and count
        // resets to 0.
        if (i2 == buffer.length && i2 > 0) {
            this.output.write(buffer, 0, i2);
            this.count = 0;
        }
    }

    @Override
    public final void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override
    public final void write(byte[] bytes, int i, int i2) throws IOException {
        int iMin;
        int i3 = 0;
        do {
            int i4 = i2 - i3;
            int i5 = i + i3;
            int i6 = this.count;
            OutputStream outputStream = this.output;
            // With a 65536-byte buffer holding 60000 bytes and a 10000-byte write, the first pass
            // copies 5536 bytes, which fills the buffer and writes it out. The next pass copies
            // the remaining 4464 bytes starting at count 0.
            if (i6 != 0 || i4 < this.buffer.length) {
                byte[] buf = this.buffer;
                iMin = Math.min(i4, buf.length - i6);
                System.arraycopy(bytes, i5, buf, this.count, iMin);
                int i7 = this.count + iMin;
                this.count = i7;
                i3 += iMin;
                byte[] current = this.buffer;
                if (i7 == current.length && i7 > 0) {
                    outputStream.write(current, 0, i7);
                    this.count = 0;
                }
            } else {
                // Nothing buffered and the chunk fills a whole buffer: write it through directly
                outputStream.write(bytes, i5, i4);
                return;
            }
        } while (i3 < i2);
    }
}
