/*
 * Models a polynomial over a FiniteField, with int coefficients stored lowest degree first and
 * trailing zero coefficients trimmed on construction. computeDegree derives degree from the stored
 * array, giving -1 for the zero polynomial. addCoefficients and scaleCoefficients work on raw
 * arrays and return new ones, using XOR for addition and the field's multiply with field.modulus
 * for scaling.
 */
package app.core;

public final class Polynomial {
    public int degree;
    public FiniteField field;
    public int[] coefficients;

    /**
     * Copies the input, so the caller's array is not shared; {3,0,5,0,0} becomes {3,0,5} with
     * degree 2, and an all-zero array becomes {0} with degree -1.
     */
    public Polynomial(FiniteField finiteField, int[] iArr) {
        int[] iArr2;
        this.field = finiteField;
        int lastNonZeroIndex = lastNonZeroIndex(iArr);
        if (lastNonZeroIndex == -1) {
            iArr2 = new int[1];
        } else if (iArr.length == lastNonZeroIndex + 1) {
            iArr2 = new int[iArr.length];
            System.arraycopy(iArr, 0, iArr2, 0, iArr.length);
        } else {
            int i = lastNonZeroIndex + 1;
            iArr2 = new int[i];
            System.arraycopy(iArr, 0, iArr2, 0, i);
        }
        this.coefficients = iArr2;
        computeDegree();
    }

    /**
     * Returns -1 for an empty or all-zero array.
     */
    public static int lastNonZeroIndex(int[] iArr) {
        int length = iArr.length - 1;
        while (length >= 0 && iArr[length] == 0) {
            length--;
        }
        return length;
    }

    /**
     * Copies the longer array and XORs the shorter one into it; {1,2} and {3,2,7} give {2,0,7}.
     * The result is not trimmed of trailing zeros.
     */
    public final int[] addCoefficients(int[] first, int[] second) {
        int[] result;
        int[] smaller = first;
        if (first.length < second.length) {
            result = new int[second.length];
            System.arraycopy(second, 0, result, 0, second.length);
        } else {
            result = new int[first.length];
            System.arraycopy(first, 0, result, 0, first.length);
            smaller = second;
        }
        for (int i = smaller.length - 1; i >= 0; i--) {
            // addition in a field of characteristic 2
            result[i] = result[i] ^ smaller[i];
        }
        return result;
    }

    public final void computeDegree() {
        int length = this.coefficients.length;
        do {
            length--;
            this.degree = length;
        } while ((length >= 0) && (this.coefficients[length] == 0));
    }

    /**
     * Indices outside 0..degree read as 0 instead of throwing.
     */
    public final int coefficient(int index) {
        if (index < 0 || index > this.degree) {
            return 0;
        }
        return this.coefficients[index];
    }

    /**
     * A zero factor or all-zero input gives {0}; factor 1 returns a full-length copy with trailing
     * zeros kept; any other factor returns an array trimmed to the last nonzero term.
     */
    public final int[] scaleCoefficients(int factor, int[] values) {
        int last = lastNonZeroIndex(values);
        if (last != -1 && factor != 0) {
            if (factor == 1) {
                int[] copy = new int[values.length];
                System.arraycopy(values, 0, copy, 0, values.length);
                return copy;
            }
            int[] scaled = new int[last + 1];
            for (; last >= 0; last--) {
                scaled[last] = FiniteField.multiply(values[last], factor, field.modulus);
            }
            return scaled;
        }
        return new int[1];
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && o instanceof Polynomial) {
            Polynomial other = (Polynomial) o;
            // Polynomials from different fields or of different degree are never equal; otherwise
            // coefficients are compared up to the last nonzero one.
            if (field.equals(other.field) && this.degree == other.degree) {
                int[] mine = this.coefficients;
                int[] theirs = other.coefficients;
                int last = lastNonZeroIndex(mine);
                if (last == lastNonZeroIndex(theirs)) {
                    for (int i = 0; i <= last; i++) {
                        if (mine[i] != theirs[i]) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Seeded with field.modulus and folded over every stored coefficient, trailing zeros
        // included.
        int hash = field.modulus;
        for (int i = 0; i < coefficients.length; i++) {
            hash = hash * 31 + coefficients[i];
        }
        return hash;
    }

    @Override
    public final String toString() {
        FiniteField field = this.field;
        String result = " Polynomial over " + field.toString() + ": \n";
        for (int i = 0; i < coefficients.length; i++) {
            StringBuilder builder = StringUtils.builderOf(result);
            int value = coefficients[i];
            String bits = "";
            // Each coefficient prints as bitWidth binary digits, most significant first; with
            // bitWidth 4, coefficient 5 at index 2 prints as 0101Y^2+.
            for (int bit = 0; bit < field.bitWidth; bit++) {
                bits = StringUtils.concat((value & 1) == 0 ? "0" : "1", bits);
                value >>>= 1;
            }
            result = builder.append(bits).append("Y^").append(i).append("+").toString();
        }
        return StringUtils.concat(result, ";");
    }

    public Polynomial() {}
}
