package app.core;

import java.io.IOException;

/** Thrown by the UTF-8 decoders in AppUtils when a byte sequence is not valid UTF-8. */
public final class InvalidUtf8Exception extends IOException {
    public InvalidUtf8Exception(String message) {
        super(message);
    }

    public static InvalidUtf8Exception invalidUtf8() {
        return new InvalidUtf8Exception("Input had invalid UTF-8.");
    }
}
