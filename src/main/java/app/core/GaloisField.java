/*
 * Arithmetic in GF(2^n): the constructor fills exponent and logarithm tables once, after which
 * multiply and inverse work by table lookup alone, and zero-coefficient monomials share the
 * field's zeroPoly. FIELD_256 uses primitive 285 and generator base 0.
 */
package app.core;

public final class GaloisField {
    public static final GaloisField FIELD_256;

    static {
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        new GaloisField(67, 64, 1);
        new GaloisField(19, 16, 1);
        FIELD_256 = new GaloisField(285, 256, 0);
        new GaloisField(301, 256, 1);
    }

    public final int[] expTable;
    public final int generatorBase;
    public final int[] logTable;
    public final GaloisPolynomial onePoly;
    public final int primitive;
    public final int size;
    public final GaloisPolynomial zeroPoly;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        // Each step doubles x and, once it reaches size, XORs in the primitive and masks to n
        // bits; with primitive 19 and size 16, x runs 1, 2, 4, 8, then 16 becomes 3.
        int x = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zeroPoly = new GaloisPolynomial(this, new int[]{0});
        this.onePoly = new GaloisPolynomial(this, new int[]{1});
    }

    /**
     * Coefficients go highest degree first, so degree 2 with coefficient 5 gives {5, 0, 0}; a zero
     * coefficient returns the shared zeroPoly and a negative degree throws.
     */
    public final GaloisPolynomial buildMonomial(int degree, int coefficient) {
        if (degree >= 0) {
            if (coefficient == 0) {
                return this.zeroPoly;
            }
            int[] coefficients = new int[degree + 1];
            coefficients[0] = coefficient;
            return new GaloisPolynomial(this, coefficients);
        }
        throw new IllegalArgumentException();
    }

    public final int inverse(int a) {
        if (a != 0) {
            // Uses a times its inverse equals alpha^(size-1): in GF(256), a = 2 has log 1, so the
            // result is expTable[254].
            return this.expTable[(this.size - this.logTable[a]) - 1];
        }
        throw new ArithmeticException();
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        int[] logTable = this.logTable;
        // Logs add modulo size-1; in GF(16) with primitive 19, 8 times 2 gives logs 3 + 1 = 4, and
        // expTable[4] = 3.
        return this.expTable[(logTable[a] + logTable[b]) % (this.size - 1)];
    }

    @Override
    public final String toString() {
        // FIELD_256 prints as GF(0x11d,256).
        return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
    }
}
