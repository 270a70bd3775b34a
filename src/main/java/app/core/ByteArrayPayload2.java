/*
 * A secure-channel message, flagged true to its superclass, that keeps the given key bytes after
 * passing them through AppUtils2.cloneBytes.
 */
package app.core;

public final class ByteArrayPayload2
extends SecureChannelMessage {
    public final byte[] keyBytes;

    public ByteArrayPayload2(SecureChannel secureChannel, byte[] byArray) {
        super(true, secureChannel);
        this.keyBytes = AppUtils2.cloneBytes(byArray);
    }
}
