/*
 * Primitive value over raw bytes: equality compares array contents, hashCode uses
 * AppUtils2.hashBytes, encode hands the bytes and tag number 26 to CodedOutput.writeEncoded, and
 * toString gives their hex form.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class OctetStringValue2 extends Decoded {
    public final byte[] bytes;

    public OctetStringValue2(byte[] bytes) {
        // The array is kept, not copied, so later writes to it change equality, hash and encoding.
        this.bytes = bytes;
    }

    @Override
    public final boolean asn1Equals(Decoded asn1Primitive) {
        if (!(asn1Primitive instanceof OctetStringValue2)) {
            return false;
        }
        return Arrays.equals(this.bytes, ((OctetStringValue2) asn1Primitive).bytes);
    }

    @Override
    public final void encode(CodedOutput codedOutput, boolean withTag) throws IOException {
        codedOutput.writeEncoded(this.bytes, 26, withTag);
    }

    @Override
    public final int encodedLength(boolean withTag) {
        // Must agree with encode: lengthOf receives the same byte count and withTag flag.
        return CodedOutput.lengthOf(this.bytes.length, withTag);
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
}
