/*
 * Wraps a raw byte array as a primitive decoded value. encode hands the array to
 * CodedOutput.writeEncoded with a fixed tag, encodedLength sizes it from the array length alone,
 * and asn1Equals compares contents with Arrays.equals.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class BytesValue extends Decoded {
    public final byte[] bytes;

    public BytesValue(byte[] bytes0) {
        // The array is kept by reference, not copied, so later writes to bytes0 by the caller
        // change this value, its encoding and its hash.
        this.bytes = bytes0;
    }

    @Override
    public final void encode(CodedOutput codedOutput, boolean withTag) throws IOException {
        codedOutput.writeEncoded(this.bytes, 19, withTag);
    }

    @Override
    public final int encodedLength(boolean withTag) {
        return CodedOutput.lengthOf(this.bytes.length, withTag);
    }

    @Override
    public final boolean asn1Equals(Decoded asn1Primitive) {
        if (!(asn1Primitive instanceof BytesValue)) {
            return false;
        }
        byte[] bArr = ((BytesValue) asn1Primitive).bytes;
        return Arrays.equals(this.bytes, bArr);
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
        return AlgorithmNames.fromBytes(this.bytes);
    }
}
