/*
 * Message holding the bytes returned by AppUtils2.cloneBytes, built with a true flag and its
 * sentinel type.
 */
package app.core;

public final class ByteArrayPayload extends SecureChannelMessage {
    public final byte[] data;

    public ByteArrayPayload(SentinelType sentinelType, byte[] bArr) {
        super(true, sentinelType);
        this.data = AppUtils2.cloneBytes(bArr);
    }
}
