/*
 * Passes writes to the wrapped stream while counting bytes, failing with IOException once the
 * total passes 67108864.
 */
package app.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LimitedOutputStream extends FilterOutputStream {
    public long bytesWritten;

    @Override
    public final void write(int i) throws IOException {
        // Counted before the check, so a rejected byte still adds to the total and every later
        // write also fails.
        long total = this.bytesWritten + 1;
        this.bytesWritten = total;
        if (total > 67108864) {
            throw new IOException("API cache size limit");
        }
        this.out.write(i);
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        // A chunk that would cross the limit is rejected whole; at 67108860 bytes written, a
        // 10-byte write throws without writing any of it.
        long total = this.bytesWritten + ((long) length);
        this.bytesWritten = total;
        if (total > 67108864) {
            throw new IOException("API cache size limit");
        }
        this.out.write(buffer, offset, length);
    }

    public LimitedOutputStream(OutputStream outputStream) {
        super(outputStream);
    }
}
