/*
 * Fills two static byte tables when the class loads. sboxRows has 256 rows of 256 bytes. Each row
 * i from 1 to 255 is written eight bytes at a time with mulBitslicedWide of a per-row word and a
 * per-column word, and row 0 keeps the zeros of a new array. sbox is written eight bytes at a time
 * from a chain of invertBitsliced and mulBitslicedWide calls on the column word. The three helpers
 * are pure functions.
 */
package app.core;

public abstract class SboxTables {
    public static final byte[][] sboxRows;
    public static final byte[] sbox;

    static {
        sboxRows = new byte[256][256];
        sbox = new byte[256];
        long n = 72340172838076673L;
        long n2;
        for (int i = 1; i <= 255; ++i) {
            n2 = 506097522914230528L;
            // The column word restarts for every row and advances by a fixed step for each
            // eight-byte write. The row word advances by its own fixed step once per row.
            for (int j = 0; j < 256; j += 8) {
                Closeables.writeLong(SboxTables.sboxRows[i], j, mulBitslicedWide(n, n2));
                n2 += 578721382704613384L;
            }
            n += 72340172838076673L;
        }
        // The column word restarts here, so sbox is built from the same column sequence as each
        // row.
        n2 = 506097522914230528L;
        for (int k = 0; k < 256; k += 8) {
            final long invertBitsliced = invertBitsliced(n2);
            final long invertBitsliced2 = invertBitsliced(invertBitsliced);
            final long invertBitsliced3 = invertBitsliced(invertBitsliced2);
            final long mulBitslicedWide = mulBitslicedWide(mulBitslicedWide(invertBitsliced2, invertBitsliced), invertBitsliced3);
            Closeables.writeLong(SboxTables.sbox, k, mulBitslicedWide(invertBitsliced, invertBitsliced(mulBitslicedWide(invertBitsliced(invertBitsliced(invertBitsliced(mulBitslicedWide))), mulBitslicedWide))));
            n2 += 578721382704613384L;
        }
    }

    /**
     * Every mask repeats per byte, and each shifted value is masked back inside its byte. The
     * eight bytes of a long are therefore processed independently, so one call produces eight
     * table entries.
     */
    public static long invertBitsliced(final long n) {
        final long n2 = n ^ (n & 0xAAAAAAAAAAAAAAAAL) >>> 1;
        final long n3 = 0x8888888888888888L & n2;
        final long n4 = n2 ^ ((0x4444444444444444L & n2) << 1 ^ n3 ^ n3 >>> 1) >>> 2;
        final long n5 = 0xC0C0C0C0C0C0C0C0L & n4;
        final long n6 = n5 >>> 2;
        final long n7 = (0x3030303030303030L & n4) << 2 ^ n5 ^ n6;
        final long n8 = 0xAAAAAAAAAAAAAAAAL & n7;
        return n4 ^ (n8 >>> 1 ^ ((0x5555555555555555L & n7) << 1 ^ n8) ^ n6) >>> 4;
    }

    public static long mulBitsliced(final long n, final long n2) {
        final long n3 = n & n2;
        final long n4 = (n << 1 & n2 ^ n2 << 1 & n) & 0xAAAAAAAAAAAAAAAAL ^ n3 ^ (n3 & 0xAAAAAAAAAAAAAAAAL) >>> 1;
        final long n5 = 0x3333333333333333L & n4;
        final long n6 = (n ^ n << 2) & 0xCCCCCCCCCCCCCCCCL ^ (n4 & 0xCCCCCCCCCCCCCCCCL) >>> 2;
        final long n7 = (n2 ^ n2 << 2) & 0xCCCCCCCCCCCCCCCCL ^ 0x2222222222222222L;
        final long n8 = n6 & n7;
        return (n8 & 0xAAAAAAAAAAAAAAAAL) >>> 1 ^ (n8 ^ (n6 << 1 & n7 ^ n7 << 1 & n6) & 0xAAAAAAAAAAAAAAAAL) ^ n5 << 2 ^ n5;
    }

    /**
     * Applies mulBitsliced to the two nibble-level halves in turn, then recombines the low result
     * (n3) into both nibbles of each byte.
     */
    public static long mulBitslicedWide(final long n, final long n2) {
        final long mulBitsliced = mulBitsliced(n, n2);
        final long n3 = 0xF0F0F0F0F0F0F0FL & mulBitsliced;
        return mulBitsliced((n ^ n << 4) & 0xF0F0F0F0F0F0F0F0L ^ (mulBitsliced & 0xF0F0F0F0F0F0F0F0L) >>> 4, (n2 ^ n2 << 4) & 0xF0F0F0F0F0F0F0F0L ^ 0x808080808080808L) ^ n3 << 4 ^ n3;
    }
}
