package app.core;

public final class ByteArrayBody extends SecureChannelMessage {
    public final byte[] data;

    public ByteArrayBody(byte[] bArr) {
        super(false);
        // Holds the result of ByteArrayUtils.cloneBytes, not the argument itself.
        this.data = ByteArrayUtils.cloneBytes(bArr);
    }
}
