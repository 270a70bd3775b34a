/*
 * Message body holding a byte array passed through AppUtils2.cloneBytes.
 */
package app.core;

public final class ByteArrayBody extends SecureChannelMessage {
    public final byte[] data;

    public ByteArrayBody(byte[] bArr) {
        super(false);
        this.data = AppUtils2.cloneBytes(bArr);
    }
}
