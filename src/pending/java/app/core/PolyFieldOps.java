/*
 * Arithmetic on small binary-polynomial values packed in shorts, in one of two sizes chosen by
 * variant: 12 bits for variant 0 and 13 bits otherwise. combineShorts multiplies bit by bit using
 * XOR, and multiplyWide and multiplyNarrow get products through masked long multiplications. Every
 * result passes through reduceModulus, which folds bits above the top back into range.
 * transformShort chains these operations in a fixed order.
 */
package app.core;

public final class PolyFieldOps extends ContextUtils {

    /**
     * 0 selects the 12-bit rules; any other value selects the 13-bit rules, in every method.
     */
    public final int variant;

    public PolyFieldOps(int i) {
        this.variant = i;
    }

    /**
     * Variant 0 chains squares and products, reusing combineShorts and combineShorts2 as
     * intermediates. Other variants chain multiplyNarrow and multiplyWide with spread-and-reduce
     * steps and finish by multiplying by 1, which only reduces. Neither chain branches on the
     * value of s.
     */
    @Override
    public final short transformShort(short s) {
        int i = this.variant;
        switch (i) {
            case 0:
                short combineShorts = combineShorts(square(s), s);
                short combineShorts2 = combineShorts(square(square(combineShorts)), combineShorts);
                return square(combineShorts(square(combineShorts(square(square(combineShorts(square(square(square(square(combineShorts2)))), combineShorts2))), combineShorts)), s));
            default:
                short multiplyNarrow = multiplyNarrow(s, s);
                short multiplyWide = multiplyWide(multiplyNarrow, multiplyNarrow);
                return multiplyNarrow(multiplyWide(reduceModulus(PolyBits.spread(reduceModulus(PolyBits.spread(multiplyWide(reduceModulus(PolyBits.spread(reduceModulus(PolyBits.spread(multiplyWide)))), multiplyWide))))), multiplyWide), (short) 1);
        }
    }

    /**
     * Carry-less product: ((1 << i) & s2) * s equals s shifted left by i when bit i of s2 is set
     * and 0 otherwise, and these are XORed together. For example, s = 0b11 and s2 = 0b101 give 3 ^
     * 12 = 15, already in range. Only the low 12 or 13 bits of s2 are read.
     */
    @Override
    public final short combineShorts(short s, short s2) {
        int i = this.variant;
        int i2 = 1;
        switch (i) {
            case 0:
                int i3 = (s2 & 1) * s;
                while (i2 < 12) {
                    i3 ^= ((1 << i2) & s2) * s;
                    i2++;
                }
                return reduceModulus(i3);
            default:
                int i4 = (s2 & 1) * s;
                while (i2 < 13) {
                    i4 ^= ((1 << i2) & s2) * s;
                    i2++;
                }
                return reduceModulus(i4);
        }
    }

    // Folds a product back into a 12-bit (variant 0) or 13-bit field element
    public final short reduceModulus(int reg) {
        switch (this.variant) {
            case 0:
                // Bits 12 to 20 fold back shifted down by 12 and by 9. Bits 21 and up fold back
                // shifted down by 21 and 18, which also catches what the first fold pushes past
                // bit 11.
                return (short) (reg >>> 21 ^ (reg & 0xfff ^ reg >>> 12 ^ (0x1ff000 & reg) >>> 9 ^ (0xe00000 & reg) >>> 18));
            default:
                // The part above bit 12 is XORed back at shifts of 0, 1, 3 and 4. The bits that
                // this step pushes above bit 12 (i3) are folded the same way a second time.
                int i = reg >>> 13;
                int i2 = i << 4 ^ i << 3 ^ i << 1;
                int i3 = i2 >>> 13;
                return (short) (i ^ reg & 0x1fff ^ i3 ^ i2 & 0x1fff ^ (i3 << 4 ^ i3 << 3 ^ i3 << 1));
        }
    }

    /**
     * Whatever PolyBits.spread returns is reduced back into field range.
     */
    public short square(short s) {
        return reduceModulus(PolyBits.spread(s));
    }

    /**
     * j3 holds two copies of s, 21 bits apart, so each masked multiply produces two partial
     * products at once. The partial products are XORed together, bits 43 to 60 and then bits 26 to
     * 42 are folded down by shifts of 18, 20, 24 and 26, and the low 26 bits go to reduceModulus.
     */
    public short multiplyWide(short s, short s2) {
        long j = s;
        long j2 = s2;
        long j3 = j ^ j << 21;
        long j4 = (j2 << 15) * (j3 & 0x200000020L) ^ ((j2 << 18) * (0x40L & j) ^ (0x10000001L & j3) * j2
                ^ (j2 << 3) * (0x20000002L & j3) ^ (j2 << 6) * (0x40000004L & j3) ^ (j2 << 9) * (0x80000008L & j3)
                ^ (j2 << 12) * (0x100000010L & j3));
        long j5 = 0x1ffff80000000000L & j4;
        long j6 = j4 ^ (j5 >>> 26 ^ (j5 >>> 18 ^ j5 >>> 20 ^ j5 >>> 24));
        long j7 = 0x7fffc000000L & j6;
        return reduceModulus((int) (j6 ^ (j7 >>> 26 ^ (j7 >>> 18 ^ j7 >>> 20 ^ j7 >>> 24))) & 0x3ffffff);
    }

    /**
     * Uses the same scheme with copies of s 7 bits apart, one fold of bits 26 to 36, and the low
     * 26 bits passed to reduceModulus.
     */
    public short multiplyNarrow(short s, short s2) {
        long j = s;
        long j2 = s2;
        long j3 = j ^ j << 7;
        long j4 = (j2 << 5) * (j3 & 0x80020L) ^ ((j2 << 6) * (0x40L & j) ^ (0x4001L & j3) * j2
                ^ (j2 << 1) * (0x8002L & j3) ^ (j2 << 2) * (0x10004L & j3) ^ (j2 << 3) * (0x20008L & j3)
                ^ (j2 << 4) * (0x40010L & j3));
        long j5 = 0x1ffc000000L & j4;
        return reduceModulus((int) (j4 ^ (j5 >>> 26 ^ (j5 >>> 18 ^ j5 >>> 20 ^ j5 >>> 24))) & 0x3ffffff);
    }
}
