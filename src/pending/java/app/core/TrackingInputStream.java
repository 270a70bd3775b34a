/*
 * Abstract InputStream wrapper with an int limit; drainAndClose acts only when the wrapped stream
 * is a DrainableStream.
 */
package app.core;

import java.io.InputStream;

public abstract class TrackingInputStream extends InputStream {
    public final InputStream wrapped;
    public final int limit;

    public TrackingInputStream(InputStream wrapped, int limit) {
        this.wrapped = wrapped;
        this.limit = limit;
    }

    public final void drainAndClose() {
        InputStream inputStream = this.wrapped;
        if (inputStream instanceof DrainableStream) {
            DrainableStream drainableStream = (DrainableStream) inputStream;
            // closed is set before drain runs, so drain already sees the stream as closed.
            drainableStream.closed = true;
            drainableStream.drain();
        }
    }
}
