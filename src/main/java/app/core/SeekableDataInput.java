/*
 * Adds seeking to SeekableInputBase by marking the stream at its start and resetting to that mark
 * when asked to move backwards.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableDataInput extends SeekableInputBase {

    public SeekableDataInput(final byte[] buffer) {
        super(buffer);
        // The Integer.MAX_VALUE read limit asks that the start mark stay valid however far the
        // stream is read.
        this.stream.mark(Integer.MAX_VALUE);
    }

    public final void skipTo(final long seek) throws IOException {
        long relative;
        // A backward seek restarts from the mark: at position 10, skipTo(4) resets and skips 4
        // bytes, while skipTo(12) just skips 2.
        if (this.position <= seek) {
            relative = seek - (long) this.position;
        } else {
            this.position = 0;

            this.stream.reset();
            relative = seek;
        }

        this.skipBytes((int) relative);
    }

    public SeekableDataInput(final InputStream input) {
        super(input);
        if (!input.markSupported()) {
            throw new IllegalArgumentException("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
        }
        this.stream.mark(Integer.MAX_VALUE);
    }
}
