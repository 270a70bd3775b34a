/*
 * A secure channel message holding a byte payload taken through AppUtils2.cloneBytes; its base
 * gets false and the sentinel type.
 */
package app.core;

public final class KeyPayload extends SecureChannelMessage {
    public final byte[] payload;

    public KeyPayload(final SentinelType sentinelType, final byte[] array) {
        super(false, sentinelType);
        this.payload = AppUtils2.cloneBytes(array);
    }
}
