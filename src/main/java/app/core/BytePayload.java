/*
 * Secure-channel message that also exposes a mutable byte array field.
 */
package app.core;

public final class BytePayload extends SecureChannelMessage {

    public byte[] bytes;

    public BytePayload(boolean isRequest, Object body) {
        super(isRequest, body);
    }
}
