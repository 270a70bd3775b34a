/*
 * Encodable body that holds a raw byte array as a primitive value, so isConstructed is false.
 * encode passes the bytes and the constant 4 to CodedOutput, and encodedLength asks
 * CodedOutput.lengthOf for the array length. The compact and full forms are both this object.
 */
package app.core;

import java.io.IOException;

public final class RawBytesBody extends Lookup {

    public RawBytesBody(byte[] data) {
        super(data);
    }

    @Override
    public final void encode(CodedOutput output, boolean taggedSink) throws IOException {
        output.writeEncoded(bytes, 4, taggedSink);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength(boolean taggedSink) {
        return CodedOutput.lengthOf(bytes.length, taggedSink);
    }

    @Override
    public final Decoded asCompact() {
        return this;
    }

    @Override
    public final Decoded asFull() {
        return this;
    }

    public RawBytesBody(byte[] data, int unused) {
        super(data);
    }
}
