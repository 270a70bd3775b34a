package app.core;

public final class IndexedHeader extends DigestState2 {
   public final int versionMajor;
   public final int versionMinor;
   public final int versionPatch;

   public IndexedHeader(HeaderBuilder builder) {
      super(builder);
      this.versionMajor = builder.versionMajor;
      this.versionMinor = builder.versionMinor;
      this.versionPatch = builder.versionPatch;
   }

   @Override
   public final byte[] toBytes() {
      // The version numbers overwrite the parent's bytes as big-endian ints at offsets 16, 20 and
      // 24, in that order.
      byte[] bytes = super.toBytes();
      Helpers.writeIntBigEndian(bytes, this.versionMajor, 16);
      Helpers.writeIntBigEndian(bytes, this.versionMinor, 20);
      Helpers.writeIntBigEndian(bytes, this.versionPatch, 24);
      return bytes;
   }
}
