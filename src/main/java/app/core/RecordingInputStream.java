/*
 * Forwards its InputStream calls to the stream held in delegate. When read or skip throws an
 * IOException, it keeps that exception in pendingError and then rethrows it, so the failure is
 * still visible to code that only checks the field later.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class RecordingInputStream extends InputStream {
    public static final ArrayDeque BUFFER_POOL = new ArrayDeque(0);
    /**
     * Must be assigned before any call, because every overridden method dereferences it.
     */
    public InputStream delegate;
    /**
     * Only read and skip failures are kept here, and each new failure overwrites the previous one;
     * errors from available, close, mark and reset are not recorded.
     */
    public IOException pendingError;

    @Override // java.io.InputStream
    public final int available() throws IOException {
        return this.delegate.available();
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        this.delegate.close();
    }

    @Override // java.io.InputStream
    public final void mark(int i) {
        this.delegate.mark(i);
    }

    @Override // java.io.InputStream
    public final boolean markSupported() {
        return this.delegate.markSupported();
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        try {
            return this.delegate.read();
        } catch (IOException e) {
            // The exception is stored before it is rethrown, so the field is set even if a caller
            // swallows the throw.
            this.pendingError = e;
            throw e;
        }
    }

    @Override // java.io.InputStream
    public final synchronized void reset() throws IOException {
        this.delegate.reset();
    }

    @Override // java.io.InputStream
    public final long skip(long j) throws IOException {
        try {
            return this.delegate.skip(j);
        } catch (IOException e) {
            this.pendingError = e;
            throw e;
        }
    }

    @Override // java.io.InputStream
    public final int read(byte[] bArr) throws IOException {
        try {
            return this.delegate.read(bArr);
        } catch (IOException e) {
            this.pendingError = e;
            throw e;
        }
    }

    @Override // java.io.InputStream
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        try {
            return this.delegate.read(bArr, i, i2);
        } catch (IOException e) {
            this.pendingError = e;
            throw e;
        }
    }
}
