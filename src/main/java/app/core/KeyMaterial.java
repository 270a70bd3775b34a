/*
 * Secure channel message holding four byte-array keys, each passed through AppUtils2.cloneBytes
 * before being stored; it hands true and the size tier to the SecureChannelMessage constructor.
 */
package app.core;

public final class KeyMaterial extends SecureChannelMessage {
    public final byte[] firstKey;
    public final byte[] secondKey;
    public final byte[] thirdKey;
    public final byte[] fourthKey;

    public KeyMaterial(SizeTier sizeTier, byte[] firstKey, byte[] secondKey, byte[] thirdKey, byte[] fourthKey) {
        super(true, sizeTier);
        this.firstKey = AppUtils2.cloneBytes(firstKey);
        this.secondKey = AppUtils2.cloneBytes(secondKey);
        this.thirdKey = AppUtils2.cloneBytes(thirdKey);
        this.fourthKey = AppUtils2.cloneBytes(fourthKey);
    }
}
