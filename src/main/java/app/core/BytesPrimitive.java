/*
 * Wraps a byte array as a primitive, non-constructed decoded value. Its encoded length and
 * encoding are delegated to CodedOutput using the array's length and the fixed tag value 27.
 * Equality compares array contents, hashing goes through AppUtils2.hashBytes, and toString renders
 * the bytes as hex.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class BytesPrimitive extends Decoded {
    /**
     * Stored as passed and not copied, so later writes to the caller's array change this value
     * too.
     */
    public final byte[] bytes;

    public BytesPrimitive(byte[] bArr) {
        this.bytes = bArr;
    }

    @Override
    public final int encodedLength(boolean withTag) {
        return CodedOutput.lengthOf(this.bytes.length, withTag);
    }

    @Override
    public final void encode(CodedOutput output, boolean withTag) throws IOException {
        output.writeEncoded(this.bytes, 27, withTag);
    }

    @Override
    public final int hashCode() {
        return AppUtils2.hashBytes(this.bytes);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final String toString() {
        return AlgorithmNames.toHexString(this.bytes);
    }

    @Override
    public final boolean asn1Equals(Decoded other) {
        if (!(other instanceof BytesPrimitive)) {
            return false;
        }
        return Arrays.equals(this.bytes, ((BytesPrimitive) other).bytes);
    }
}
