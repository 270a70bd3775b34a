package app.core;

/**
 * The field GF(2^bitWidth): elements are bitWidth-bit ints, multiplied as polynomials over GF(2)
 * and reduced by modulus, the field's irreducible polynomial (bit i is the factor of X^i).
 */
public final class FiniteField {
    public final int bitWidth;
    public final int modulus;

    public FiniteField(int bitWidth, int modulus) {
        this.bitWidth = bitWidth;
        this.modulus = modulus;
    }

    /** a times b modulo modulus; a and b must be below 2^degree(modulus). */
    public static int multiply(int a, int b, int modulus) {
        int degree = 31 - Integer.numberOfLeadingZeros(modulus);
        int result = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                result ^= a;
            }
            b >>>= 1;
            a <<= 1;
            // Reduce as soon as a reaches the modulus's degree, so it stays below 2^degree.
            if (((a >>> degree) & 1) != 0) {
                a ^= modulus;
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FiniteField && ((FiniteField) other).bitWidth == bitWidth && ((FiniteField) other).modulus == modulus;
    }

    @Override
    public int hashCode() {
        return modulus;
    }

    @Override
    public String toString() {
        return "GF(2^" + bitWidth + ") mod 0x" + Integer.toHexString(modulus);
    }
}
