/*
 * Wraps a raw byte array as a primitive decoded value that is never constructed. Two values are
 * equal when their byte contents match. Encoding writes the bytes under a fixed tag, and the
 * encoded length is computed through CodedOutput.lengthOf. The text form comes from
 * AlgorithmNames.fromBytes.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class ByteValue extends Decoded {
    public final byte[] bytes;

    public ByteValue(byte[] bArr) {
        this.bytes = bArr;
    }

    @Override // app.core.Decoded
    public final boolean asn1Equals(Decoded other) {
        if (!(other instanceof ByteValue)) {
            return false;
        }
        // Compares contents with Arrays.equals, so two separate arrays holding the same bytes
        // count as equal.
        return Arrays.equals(this.bytes, ((ByteValue) other).bytes);
    }

    @Override // app.core.Decoded
    public final boolean isConstructed() {
        return false;
    }

    @Override // app.core.Decoded
    public final int encodedLength(boolean gapPosition) {
        return CodedOutput.lengthOf(this.bytes.length, gapPosition);
    }

    @Override // app.core.Decoded
    public final int hashCode() {
        return AppUtils2.hashBytes(this.bytes);
    }

    @Override // app.core.Decoded
    public final void encode(CodedOutput codedOutput, boolean gapPosition) throws IOException {
        // The gap flag is passed through unchanged so it matches the value encodedLength used.
        codedOutput.writeEncoded(this.bytes, 18, gapPosition);
    }

    @Override // app.core.Decoded
    public final String toString() {
        return AlgorithmNames.fromBytes(this.bytes);
    }
}
