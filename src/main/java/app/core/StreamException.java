/*
 * IOException that carries only a message and a cause, and adds nothing else.
 */
package app.core;

import java.io.IOException;

public final class StreamException extends IOException {
    public StreamException(String str, Throwable th) {
        super(str, th);
    }
}
