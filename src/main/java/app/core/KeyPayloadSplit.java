/*
 * Splits a buffer into a 32-byte key from its start and a payload of the remaining bytes, passing
 * false and the size tier to the base message.
 */
package app.core;

public final class KeyPayloadSplit extends SecureChannelMessage {
    public final byte[] key;
    public final byte[] payload;

    public KeyPayloadSplit(SizeTier sizeTier, byte[] bArr) {
        super(false, sizeTier);
        this.key = AppUtils2.copyOfRangeBytes(bArr, 0, 32);
        this.payload = AppUtils2.copyOfRangeBytes(bArr, this.key.length, bArr.length);
    }
}
