package app.core;

/**
 * A hash-tree address built by CounterSequence: padding, tree height and tree index at 16, 20 and
 * 24 after the parent's words.
 */
public final class HashAddress extends DigestState2 {
    public final int padding;
    public final int treeHeight;
    public final int treeIndex;

    public HashAddress(CounterSequence builder) {
        super(builder);
        this.padding = builder.padding;
        this.treeHeight = builder.treeHeight;
        this.treeIndex = builder.treeIndex;
    }

    @Override
    public final byte[] toBytes() {
        byte[] bytes = super.toBytes();
        ByteWriter.writeIntBigEndian(bytes, this.padding, 16);
        ByteWriter.writeIntBigEndian(bytes, this.treeHeight, 20);
        ByteWriter.writeIntBigEndian(bytes, this.treeIndex, 24);
        return bytes;
    }
}
