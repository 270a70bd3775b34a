package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An ASN.1 object: subclasses build their primitive form, and the encoding is that form's bytes.
 */
public abstract class filmCache implements Element {
    @Override
    public abstract Decoded toASN1Primitive();

    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        toASN1Primitive().encode(new CodedOutput(bytes), true);
        return bytes.toByteArray();
    }

    /**
     * getEncoded for callers that cannot take an IOException: writing to memory does not fail.
     */
    public final byte[] getEncodedBytes() {
        try {
            return getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
