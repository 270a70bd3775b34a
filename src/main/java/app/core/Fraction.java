/*
 * Immutable numerator/denominator pair printed as "n/d". A zero denominator gives 0/1 whatever the
 * numerator, so new Fraction(5, 0) prints "0/1".
 */
package app.core;

public final class Fraction {
    public final long numerator;
    public final long denominator;

    public Fraction(long numerator, long denominator) {
        if (denominator != 0) {
            this.numerator = numerator;
            this.denominator = denominator;
        } else {
            this.numerator = 0;
            this.denominator = 1;
        }
    }

    @Override
    public final String toString() {
        return this.numerator + "/" + this.denominator;
    }
}
