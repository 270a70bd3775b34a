package app.core;

public final class KeyMaterial extends SecureChannelMessage {
    public final byte[] firstKey;
    public final byte[] secondKey;
    public final byte[] thirdKey;
    public final byte[] fourthKey;

    /**
     * All four keys pass through ByteArrayUtils.cloneBytes. The superclass receives true and the size
     * tier.
     */
    public KeyMaterial(SizeTier sizeTier, byte[] firstKey, byte[] secondKey, byte[] thirdKey, byte[] fourthKey) {
        super(true, sizeTier);
        this.firstKey = ByteArrayUtils.cloneBytes(firstKey);
        this.secondKey = ByteArrayUtils.cloneBytes(secondKey);
        this.thirdKey = ByteArrayUtils.cloneBytes(thirdKey);
        this.fourthKey = ByteArrayUtils.cloneBytes(fourthKey);
    }
}
