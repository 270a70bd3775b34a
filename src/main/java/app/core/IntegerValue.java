package app.core;

import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 INTEGER (tag 2), kept as its two's-complement contents.
 */
public final class IntegerValue extends Decoded {
    public final byte[] bytes;

    public IntegerValue(long value) {
        this.bytes = BigInteger.valueOf(value).toByteArray();
    }

    /**
     * Contents as read: the two's-complement bytes, most significant first.
     */
    public IntegerValue(byte[] contents) {
        if (contents.length == 0) {
            throw new IllegalArgumentException("malformed integer");
        }
        this.bytes = contents;
    }

    /**
     * An integer as is, or the primitive form of an element when that is one; anything else
     * throws IllegalArgumentException, and null gives null.
     */
    public static IntegerValue getInstance(Object obj) {
        if (obj == null || obj instanceof IntegerValue) {
            return (IntegerValue) obj;
        }
        if (obj instanceof Element && ((Element) obj).toASN1Primitive() instanceof IntegerValue) {
            return (IntegerValue) ((Element) obj).toASN1Primitive();
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /**
     * The value as an int; one that does not fit throws ArithmeticException.
     */
    public int intValue() {
        return new BigInteger(this.bytes).intValueExact();
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int encodedLength(boolean withTag) {
        return CodedOutput.lengthOf(this.bytes.length, withTag);
    }

    @Override
    public void encode(CodedOutput out, boolean withTag) throws IOException {
        out.writeEncoded(this.bytes, 2, withTag);
    }

    @Override
    public boolean asn1Equals(Decoded other) {
        return other instanceof IntegerValue && java.util.Arrays.equals(this.bytes, ((IntegerValue) other).bytes);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(this.bytes);
    }

    @Override
    public String toString() {
        return new BigInteger(this.bytes).toString();
    }
}
