package app.core;

/**
 * Secure-channel message that holds the bytes it was built with.
 */
public final class ByteArrayPayload2
extends SecureChannelMessage {
    public final byte[] keyBytes;

    public ByteArrayPayload2(SecureChannel secureChannel, byte[] byArray) {
        super(true, secureChannel);
<<<<<<< HEAD:src/main/java/app/core/ByteArrayPayload2.java
        this.keyBytes = AppUtils2.cloneBytes(byArray);
=======
        this.keyBytes = AppUtils2.cloneBytes(byArray);
>>>>>>> main:src/pending/java/app/core/ByteArrayPayload2.java
    }
}
