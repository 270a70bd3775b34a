package app.core;

/**
 * A tree-hash address: layer, tree, type and key-and-mask. A builder (built with its type) and
 * the address built from it share these fields; subclasses add the three words at 16 to 27.
 */
public abstract class DigestState2 {
    public final int type;

    public int layerAddress;

    public long treeAddress;

    public int keyAndMask;

    public DigestState2(int type) {
        this.type = type;
        this.layerAddress = 0;
        this.treeAddress = 0L;
        this.keyAndMask = 0;
    }

    public DigestState2(DigestState2 builder) {
        this.type = builder.type;
        this.layerAddress = builder.layerAddress;
        this.treeAddress = builder.treeAddress;
        this.keyAndMask = builder.keyAndMask;
    }

    /**
     * Writes a 32-byte big-endian layout: layer at 0–3, tree at 4–11, type at 12–15 and
     * key-and-mask at 28–31. Bytes 16–27 stay zero.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[32];
        ByteWriter.writeIntBigEndian(bytes, this.layerAddress, 0);
        ByteWriter.writeLongBigEndian(bytes, 4, this.treeAddress);
        ByteWriter.writeIntBigEndian(bytes, this.type, 12);
        ByteWriter.writeIntBigEndian(bytes, this.keyAndMask, 28);
        return bytes;
    }
}
