package app.core;

/**
 * Extends the parent's byte form with three big-endian ints: the one-time-signature, chain and
 * hash addresses. The parent array must be at least 28 bytes, since the last value fills bytes 24
 * to 27.
 */
public final class ExtendedDigestState extends DigestState2 {
    public final int otsAddress;
    public final int chainAddress;
    public final int hashAddress;

    public ExtendedDigestState(HeaderBuilder builder) {
        super(builder);
        this.otsAddress = builder.otsAddress;
        this.chainAddress = builder.chainAddress;
        this.hashAddress = builder.hashAddress;
    }

    @Override
    public final byte[] toBytes() {
        byte[] bytes = super.toBytes();
        // The extra values go at byte offsets 16, 20 and 24.
        ByteWriter.writeIntBigEndian(bytes, this.otsAddress, 16);
        ByteWriter.writeIntBigEndian(bytes, this.chainAddress, 20);
        ByteWriter.writeIntBigEndian(bytes, this.hashAddress, 24);
        return bytes;
    }
}
