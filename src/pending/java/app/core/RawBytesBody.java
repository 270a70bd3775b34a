package app.core;

import java.io.IOException;

/**
 * Primitive ASN.1 value holding raw bytes, written with universal tag 4 (OCTET STRING).
 */
public final class RawBytesBody extends Asn1OctetHolder {

    public RawBytesBody(byte[] data) {
        super(data);
    }

    @Override
    public final void writeTo(CodedOutput output, boolean taggedSink) throws IOException {
        output.writeEncoding(data, 4, taggedSink);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength(boolean taggedSink) {
        return CodedOutput.getEncodingLength(data.length, taggedSink);
    }

    @Override
    public final Asn1Primitive toAsn1Primitive() {
        return this;
    }

    @Override
    public final Asn1Primitive toDerPrimitive() {
        return this;
    }

    /**
     * The int argument is ignored.
     */
    public RawBytesBody(byte[] data, int unused) {
        super(data);
    }
}
