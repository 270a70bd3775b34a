package app.core;

public final class IndexedHeader extends DigestState2 {
   public final int padding;
   public final int treeHeight;
   public final int treeIndex;

   public IndexedHeader(HeaderBuilder builder) {
      super(builder);
      this.padding = builder.padding;
      this.treeHeight = builder.treeHeight;
      this.treeIndex = builder.treeIndex;
   }

   @Override
   public final byte[] toBytes() {
      // The three words overwrite the parent's bytes as big-endian ints at offsets 16, 20 and
      // 24, in that order.
      byte[] bytes = super.toBytes();
      ByteWriter.writeIntBigEndian(bytes, this.padding, 16);
      ByteWriter.writeIntBigEndian(bytes, this.treeHeight, 20);
      ByteWriter.writeIntBigEndian(bytes, this.treeIndex, 24);
      return bytes;
   }
}
