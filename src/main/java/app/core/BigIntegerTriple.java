/*
 * Holds three big integers compared by value. Equals and hashCode allow a null optional, but
 * primary and modulus must be non-null or both methods throw.
 */
package app.core;

import java.math.BigInteger;

public final class BigIntegerTriple {
    public BigInteger primary;
    public BigInteger modulus;
    public BigInteger optional;

    public final boolean equals(Object obj) {
        if (!(obj instanceof BigIntegerTriple)) {
            return false;
        }
        BigIntegerTriple pair = (BigIntegerTriple) obj;
        if (this.optional != null) {
            if (!this.optional.equals(pair.optional)) return false;
        } else if (pair.optional != null) return false;
        return pair.modulus.equals(this.modulus) && pair.primary.equals(this.primary);
    }

    public final int hashCode() {
        // Null optional adds 0, so the hash is modulus XOR primary.
        return (this.modulus.hashCode() ^ this.primary.hashCode()) ^ (this.optional != null ? this.optional.hashCode() : 0);
    }
}
