/*
 * Base for random sources. Subclasses supply nextBits and nextBits32, and nextInt2 turns them into
 * a uniform int in [origin, bound). IMPL is set once at class load: RandomProvider when
 * SdkVersion.value is below 34, otherwise ThreadLocalRandomSource, including when that value is
 * null.
 */
package app.core;

public abstract class RandomBase {
   public static final DefaultRandom DEFAULT = new DefaultRandom();
   public static final RandomSource IMPL;

   public abstract int nextBits(int bitCount);

   public int nextInt2(int origin, int bound) {
      if (bound <= origin) {
         Integer from = origin;
         Integer until = bound;
         String message = "Random range is empty: [" + from + ", " + until + ").";
         throw new IllegalArgumentException(message.toString());
      }

      int rangeSize = bound - origin;
      int result = 0;
      int candidate;
      if (rangeSize > 0 || rangeSize == Integer.MIN_VALUE) {
         // For a power-of-two range, exactly log2(rangeSize) bits are drawn. For example, origin
         // 10 and bound 18 give rangeSize 8, so 3 bits are drawn and the result is 10 to 17.
         // MIN_VALUE (a range of 2^31 that overflowed) draws 31 bits.
         if ((-rangeSize & rangeSize) == rangeSize) {
            candidate = this.nextBits(31 - Integer.numberOfLeadingZeros(rangeSize));
            result = candidate + origin;
         } else {
            int bits;
            // reject values from the incomplete last block to keep the result uniform
            do {
               bits = this.nextBits32() >>> 1;
               candidate = bits % rangeSize;
            } while (rangeSize - 1 + (bits - candidate) < 0);

            result = candidate + origin;
         }
      } else {
         // Here bound - origin overflowed, so full 32-bit values are drawn until one falls in
         // [origin, bound).
         do {
            candidate = this.nextBits32();
         } while (origin > candidate || candidate >= bound);

         result = candidate;
      }

      return result;
   }

   public abstract int nextBits32();

   static {
      Integer version = SdkVersion.value;
      IMPL = version != null && version < 34 ? new RandomProvider() : new ThreadLocalRandomSource();
   }
}
