/*
 * Holds a byte array, passed through AppUtils2.cloneBytes, as a SecureChannelMessage built with a
 * false first argument and the given context.
 */
package app.core;

public final class ByteArrayPayload3 extends SecureChannelMessage {

    public final byte[] data;

    public ByteArrayPayload3(SecureChannelContext secureChannelContext, byte[] bArr) {
        super(false, secureChannelContext);
        this.data = AppUtils2.cloneBytes(bArr);
    }
}
