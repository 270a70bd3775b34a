/*
 * Checked IOException for a CodedOutputStream that ran out of room in its flat byte array; the
 * index exception is kept as the cause.
 */
package app.core;

import java.io.IOException;

public final class FlatBufferOverflowException extends IOException {
    public FlatBufferOverflowException(IndexOutOfBoundsException indexOutOfBoundsException) {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.", indexOutOfBoundsException);
    }
}
