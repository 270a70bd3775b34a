package app.core;

import java.io.IOException;

/**
 * A primitive ASN.1 value: it writes its own tag, length and contents. Equal encodings compare
 * equal through asn1Equals.
 */
public abstract class Decoded extends filmCache {
    @Override
    public final Decoded toASN1Primitive() {
        return this;
    }

    public abstract boolean isConstructed();

    /**
     * The encoded size in bytes, counting the tag byte only when withTag is set.
     */
    public abstract int encodedLength(boolean withTag);

    public abstract void encode(CodedOutput out, boolean withTag) throws IOException;

    public abstract boolean asn1Equals(Decoded other);

    @Override
    public abstract int hashCode();

    /**
     * The definite-length form; the value itself unless a subclass builds another.
     */
    public Decoded asCompact() {
        return this;
    }

    /**
     * The canonical form; the value itself unless a subclass builds another.
     */
    public Decoded asFull() {
        return this;
    }

    @Override
    public final boolean equals(Object other) {
        return other == this || (other instanceof Element && asn1Equals(((Element) other).toASN1Primitive()));
    }
}
