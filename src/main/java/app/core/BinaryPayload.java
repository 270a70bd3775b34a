/*
 * A secure channel message that also carries a raw byte array.
 */
package app.core;

public final class BinaryPayload extends SecureChannelMessage {
    public byte[] bytes;

    public BinaryPayload(boolean flag, Object value) {
        super(flag, value);
    }
}
