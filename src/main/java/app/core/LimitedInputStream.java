/*
 * Wraps a RecordingInputStream so that, after mark(n), at most n bytes can be read or skipped
 * before reset. limit holds the remaining budget, and Integer.MIN_VALUE means unlimited. Each read
 * or skip first asks clampToLimit for an allowed size, then calls consumeLimit with what was
 * actually used.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;

public final class LimitedInputStream
extends FilterInputStream {
    public int limit = Integer.MIN_VALUE;

    public LimitedInputStream(RecordingInputStream inputStream) {
        super(inputStream);
    }

    /**
     * Returns -1 once the budget is spent, otherwise the request capped at the budget: limit 10,
     * request 100, gives 10.
     */
    public final long clampToLimit(long bytes) {
        if (this.limit == 0) {
            return -1L;
        }
        if (this.limit != Integer.MIN_VALUE && bytes > (long)this.limit) {
            return this.limit;
        }
        return bytes;
    }

    public final void consumeLimit(long count) {
        if (this.limit != Integer.MIN_VALUE) {
            // A -1 count is an end-of-stream result and leaves the budget unchanged.
            if (count != -1L) {
                this.limit = (int)((long)this.limit - count);
            }
        }
    }

    @Override
    public final int available() throws IOException {
        int n = this.limit == Integer.MIN_VALUE ? super.available() : Math.min(this.limit, super.available());
        return n;
    }

    @Override
    public final synchronized void mark(int limit) {
        super.mark(limit);
        // The mark read-limit doubles as the byte budget: mark(10) then read(buf,0,100) reads at
        // most 10 bytes, and the next read returns -1.
        this.limit = limit;
    }

    @Override
    public final int read() throws IOException {
        if (this.clampToLimit(1L) == -1L) {
            return -1;
        }
        int n = super.read();
        this.consumeLimit(1L);
        return n;
    }

    @Override
    public final synchronized void reset() throws IOException {
        super.reset();
        // Restores unlimited reading until the next mark.
        this.limit = Integer.MIN_VALUE;
    }

    @Override
    public final long skip(long n) throws IOException {
        long clamped = this.clampToLimit(n);
        if (clamped == -1L) {
            // An exhausted budget makes skip report 0 bytes rather than -1.
            return 0L;
        }
        long l = super.skip(clamped);
        this.consumeLimit(l);
        return l;
    }

    @Override
    public final int read(byte[] buffer, int off, int len) throws IOException {
        int clamped = (int)this.clampToLimit(len);
        if (clamped == -1) {
            return -1;
        }
        int n = super.read(buffer, off, clamped);
        this.consumeLimit(n);
        return n;
    }
}
