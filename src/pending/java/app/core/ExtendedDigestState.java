package app.core;

/**
 * Extends the parent's byte form with three big-endian ints. The parent array must be at least 28
 * bytes, since the last value fills bytes 24 to 27.
 */
public final class ExtendedDigestState extends DigestState2 {
    public final int valueAt16;
    public final int valueAt20;
    public final int valueAt24;

    public ExtendedDigestState(HeaderBuilder builder) {
        super(builder);
        this.valueAt16 = builder.valueAt16;
        this.valueAt20 = builder.valueAt20;
        this.valueAt24 = builder.valueAt24;
    }

    @Override
    public final byte[] toBytes() {
        byte[] bytes = super.toBytes();
        // The extra values go at byte offsets 16, 20 and 24.
        ByteWriter.writeIntBigEndian(bytes, this.valueAt16, 16);
        ByteWriter.writeIntBigEndian(bytes, this.valueAt20, 20);
        ByteWriter.writeIntBigEndian(bytes, this.valueAt24, 24);
        return bytes;
    }
}
