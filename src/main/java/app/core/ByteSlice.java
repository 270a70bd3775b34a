/*
 * SecureChannelMessage subclass that adds a mutable byte-array field, data.
 */
package app.core;

public final class ByteSlice extends SecureChannelMessage {
    public byte[] data;

    public ByteSlice(boolean z, Object obj) {
        super(z, obj);
    }
}
