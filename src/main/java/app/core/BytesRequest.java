/*
 * A SecureChannelMessage that carries a byte payload taken through AppUtils2.cloneBytes, and
 * passes false and the thread policy to its superclass.
 */
package app.core;

public final class BytesRequest extends SecureChannelMessage {
    public final byte[] payload;

    public BytesRequest(ThreadPolicy threadPolicy, byte[] bArr) {
        super(false, threadPolicy);
        this.payload = AppUtils2.cloneBytes(bArr);
    }
}
