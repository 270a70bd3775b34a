/*
 * Immutable holder of a modulus, a generator and a public value together with a ByteArrayKey
 * group. Value equality covers the three numbers and leaves out the group.
 */
package app.core;

import java.math.BigInteger;

public final class DhParameters {
    public final BigInteger publicValue;
    public final BigInteger modulus;
    public final BigInteger generator;
    public final ByteArrayKey group;

    public DhParameters(BigInteger modulus, BigInteger generator, BigInteger publicValue, ByteArrayKey group) {
        this.publicValue = publicValue;
        this.modulus = modulus;
        this.generator = generator;
        this.group = group;
    }

    /**
     * The group is not compared, so two instances that differ only in group are equal. hashCode
     * leaves it out too, which keeps the two methods consistent.
     */
    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof DhParameters)) {
            return false;
        }
        DhParameters dhParameters = (DhParameters) obj;
        return dhParameters.modulus.equals(this.modulus) && dhParameters.generator.equals(this.generator) && dhParameters.publicValue.equals(this.publicValue);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int hashCode = this.modulus.hashCode();
        BigInteger generator = this.generator;
        int combined = hashCode ^ generator.hashCode();
        BigInteger publicValue = this.publicValue;
        return publicValue.hashCode() ^ combined;
    }
}
