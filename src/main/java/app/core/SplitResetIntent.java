/*
 * Holds twelve final fields that the constructor sets once, with getters for four of them.
 * toString hides every value.
 */
package app.core;

public final class SplitResetIntent {
   public final String key;
   public final String path;
   public final String name;
   public final ContextMap source;
   public final String token;
   public final long offset;
   public final long size;
   public final long capacity;
   /**
    * The constructor stores both arrays exactly as passed, and the getters return those same
    * instances. A write to an array by the caller or by a reader is therefore seen by everyone
    * holding this object.
    */
   public final long[] splitOffsets;
   public final long[] splitSizes;
   public final boolean reset;
   public final LocalCleanup resetInfo;

   public SplitResetIntent(
      final String key,
      final String path,
      final String name,
      final ContextMap source,
      final String token,
      final long offset,
      final long size,
      final long capacity,
      final long[] splitOffsets,
      final long[] splitSizes,
      final boolean reset,
      final LocalCleanup resetInfo
   ) {
      super();
      this.key = key;
      this.path = path;
      this.name = name;
      this.source = source;
      this.token = token;
      this.offset = offset;
      this.size = size;
      this.capacity = capacity;
      this.splitOffsets = splitOffsets;
      this.splitSizes = splitSizes;
      this.reset = reset;
      this.resetInfo = resetInfo;
   }

   public final long getSize() {
      return this.size;
   }

   public final long[] getSplitSizes() {
      return this.splitSizes;
   }

   public final String getKey() {
      return this.key;
   }

   public final long[] getSplitOffsets() {
      return this.splitOffsets;
   }

   @Override
   public final String toString() {
      // Returns a fixed string, so logging an instance never prints the key, token, path, offsets
      // or sizes.
      return "SplitResetIntent(<redacted>)";
   }
}
