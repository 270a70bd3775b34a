package app.core;

public final class PrimitiveArrays {
   public final int[] ints;
   public final char[] chars;
   public final boolean[] flags;

   /**
    * Stores the given array references as they are, without copying them.
    */
   public PrimitiveArrays(int[] ints, char[] chars, boolean[] flags) {
      this.ints = ints;
      this.chars = chars;
      this.flags = flags;
   }

   /** Texts without null flags (none of them is null). */
   public PrimitiveArrays(int[] ints, char[] chars) {
      this(ints, chars, null);
   }
}
