/*
 * Represents a polynomial whose coefficients are elements of a GaloisField, stored highest degree
 * first and normalized so that only the zero polynomial has a leading zero. Addition XORs
 * coefficients aligned at the constant term, multiplication convolves them using the field's
 * multiply, and evaluation uses Horner's rule. The binary operations need both operands to have
 * equal fields and throw IllegalArgumentException otherwise. Results are new instances, except
 * where an operand, this or the field's zeroPoly is returned directly.
 */
package app.core;

public final class GaloisPolynomial
{
    /**
     * Index 0 holds the leading coefficient and the last index the constant term, so {3, 0, 1}
     * means 3x^2 + 1.
     */
    public final int[] coefficients;
    public final GaloisField field;

    /**
     * An empty array throws IllegalArgumentException; a one-element array is kept as is, even {0}.
     */
    public GaloisPolynomial(final GaloisField field, final int[] coefficients) {
        if (coefficients.length != 0) {
            this.field = field;
            final int length = coefficients.length;
            // Leading zero coefficients are stripped; an all-zero input becomes the zero polynomial.
            if (length > 1 && coefficients[0] == 0) {
                int n2;
                // n2 stops at the first nonzero coefficient: {0, 0, 5, 1} gives n2 = 2 and the
                // stored array {5, 1}.
                for (n2 = 1; n2 < length && coefficients[n2] == 0; ++n2) {}
                if (n2 == length) {
                    this.coefficients = new int[] { 0 };
                }
                else {
                    final int coefficients2 = length - n2;
                    System.arraycopy(coefficients, n2, this.coefficients = new int[coefficients2], 0, coefficients2);
                }
            }
            else {
                // The caller's array is stored itself, so later writes to it change this
                // polynomial.
                this.coefficients = coefficients;
            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public final GaloisPolynomial addPoly(final GaloisPolynomial galoisPolynomial) {
        if (this.field.equals(galoisPolynomial.field)) {
            // Adding zero returns the other operand itself rather than a copy.
            if (this.isZero()) {
                return galoisPolynomial;
            }
            if (galoisPolynomial.isZero()) {
                return this;
            }
            GaloisPolynomial galoisPolynomial2 = this;
            GaloisPolynomial galoisPolynomial3 = galoisPolynomial;
            // The longer array goes to galoisPolynomial2; on equal lengths the argument is treated
            // as the longer one, which gives the same sum.
            if (this.coefficients.length <= galoisPolynomial.coefficients.length) {
                galoisPolynomial2 = galoisPolynomial;
                galoisPolynomial3 = this;
            }
            final int[] coefficients = galoisPolynomial2.coefficients;
            final int[] coefficients2 = galoisPolynomial3.coefficients;
            final int length = coefficients.length;
            final int[] array = new int[length];
            // n counts the high-order terms found only in the longer polynomial; they are copied,
            // and the rest are XORed with the shorter one aligned at the low end. Lengths 4 and 2
            // give n = 2, so array[2] = long[2] ^ short[0] and array[3] = long[3] ^ short[1].
            // Equal leading terms can cancel, and the constructor then strips the zeros.
            final int n = length - coefficients2.length;
            System.arraycopy(coefficients, 0, array, 0, n);
            for (int i = n; i < length; ++i) {
                array[i] = (coefficients2[i - n] ^ coefficients[i]);
            }
            return new GaloisPolynomial(this.field, array);
        }
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }

    /**
     * Takes a degree, not an array index: for {3, 0, 1}, coefficientAt(0) is 1 and
     * coefficientAt(2) is 3.
     */
    public final int coefficientAt(final int n) {
        final int[] coefficients = this.coefficients;
        return coefficients[coefficients.length - 1 - n];
    }

    public final int degree() {
        return this.coefficients.length - 1;
    }

    public final int evaluateAt(final int n) {
        final int[] coefficients = this.coefficients;
        final int n2 = 1;
        // At 0 only the constant term survives.
        if (n == 0) {
            return this.coefficientAt(0);
        }
        // At 1 every power is 1, so the value is the XOR of all coefficients, which is field
        // addition.
        if (n == 1) {
            final int length = coefficients.length;
            int n3 = 0;
            for (int i = 0; i < length; ++i) {
                final int coefficient = coefficients[i];
                final GaloisField field = GaloisField.FIELD_256;
                n3 ^= coefficient;
            }
            return n3;
        }
        // Horner's rule starts from the leading coefficient, then multiplies by n and adds the
        // next one: {a, b, c} yields (a·n + b)·n + c.
        int n4 = coefficients[0];
        for (int length2 = coefficients.length, j = n2; j < length2; ++j) {
            n4 = (this.field.multiply(n, n4) ^ coefficients[j]);
        }
        return n4;
    }

    public final boolean isZero() {
        // Relies on the constructor's normalization, under which only a zero polynomial keeps 0 as
        // its leading coefficient.
        return this.coefficients[0] == 0;
    }

    public final GaloisPolynomial multiply(final GaloisPolynomial galoisPolynomial) {
        if (this.field.equals(galoisPolynomial.field)) {
            if (!this.isZero() && !galoisPolynomial.isZero()) {
                final int[] coefficients = this.coefficients;
                final int length = coefficients.length;
                final int[] coefficients2 = galoisPolynomial.coefficients;
                final int length2 = coefficients2.length;
                // Degrees add, so lengths 3 and 2 produce length 4; the product of terms i and j
                // is XOR-accumulated into slot i + j.
                final int[] array = new int[length + length2 - 1];
                for (int i = 0; i < length; ++i) {
                    final int n = coefficients[i];
                    for (int j = 0; j < length2; ++j) {
                        final int[] array2 = array;
                        final int n2 = i + j;
                        array2[n2] ^= this.field.multiply(n, coefficients2[j]);
                    }
                }
                return new GaloisPolynomial(this.field, array);
            }
            return this.field.zeroPoly;
        }
        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }

    /**
     * Multiplies by n2·x^n: every coefficient is scaled by n2 and n zero low-order terms are
     * appended, so {1, 1} with n = 2 gives {n2, n2, 0, 0}. A negative degree throws
     * IllegalArgumentException, and a zero coefficient returns the field's zeroPoly.
     */
    public final GaloisPolynomial multiplyByMonomial(final int n, final int n2) {
        if (n < 0) {
            throw new IllegalArgumentException();
        }
        if (n2 == 0) {
            return this.field.zeroPoly;
        }
        final int[] coefficients = this.coefficients;
        final int length = coefficients.length;
        final int[] array = new int[n + length];
        for (int i = 0; i < length; ++i) {
            array[i] = this.field.multiply(coefficients[i], n2);
        }
        return new GaloisPolynomial(this.field, array);
    }

    public final GaloisPolynomial scale(final int n) {
        // A factor of 0 gives the field's zeroPoly and 1 returns this without copying.
        if (n == 0) {
            return this.field.zeroPoly;
        }
        if (n == 1) {
            return this;
        }
        final int[] coefficients = this.coefficients;
        final int length = coefficients.length;
        final int[] array = new int[length];
        for (int i = 0; i < length; ++i) {
            array[i] = this.field.multiply(coefficients[i], n);
        }
        return new GaloisPolynomial(this.field, array);
    }

    @Override
    public final String toString() {
        if (this.isZero()) {
            return "0";
        }
        // Terms are written from the highest degree down and zero coefficients are skipped; a
        // coefficient of 1 is omitted except on the constant term.
        final StringBuilder sb = new StringBuilder(this.degree() * 8);
        int i = this.degree();
        while (i >= 0) {
            int n = this.coefficientAt(i);
            if (n != 0) {
                if (n < 0) {
                    if (i == this.degree()) {
                        sb.append("-");
                    }
                    else {
                        sb.append(" - ");
                    }
                    n = -n;
                }
                else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                if (i == 0 || n != 1) {
                    final GaloisField field = this.field;
                    if (n == 0) {
                        throw new IllegalArgumentException();
                    }
                    // Coefficients print as powers of the generator a through the field's
                    // logTable: log 0 prints 1, log 1 prints a, and log 3 at degree 2 prints
                    // a^3x^2.
                    final int logValue = field.logTable[n];
                    if (logValue == 0) {
                        sb.append('1');
                    }
                    else if (logValue == 1) {
                        sb.append('a');
                    }
                    else {
                        sb.append("a^");
                        sb.append(logValue);
                    }
                }
                if (i != 0) {
                    if (i == 1) {
                        sb.append('x');
                    }
                    else {
                        sb.append("x^");
                        sb.append(i);
                    }
                }
            }
            --i;
        }
        return sb.toString();
    }
}
