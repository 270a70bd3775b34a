package app.core;

import java.util.Arrays;

/**
 * ASN.1 OCTET STRING: the bytes it holds. Equality and hash follow the contents.
 */
public abstract class Lookup extends Decoded {
    public static final byte[] EMPTY = new byte[0];
    public final byte[] bytes;

    public Lookup(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("'string' cannot be null");
        }
        this.bytes = bytes;
    }

    /**
     * An octet string as is, or the primitive form of an element when that is one; anything else
     * throws IllegalArgumentException, and null gives null.
     */
    public static Lookup getInstance(Object obj) {
        if (obj == null || obj instanceof Lookup) {
            return (Lookup) obj;
        }
        if (obj instanceof Element && ((Element) obj).toASN1Primitive() instanceof Lookup) {
            return (Lookup) ((Element) obj).toASN1Primitive();
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    @Override
    public boolean asn1Equals(Decoded other) {
        return other instanceof Lookup && Arrays.equals(this.bytes, ((Lookup) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }
}
