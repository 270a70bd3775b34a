/*
 * ASN.1 primitive holding a byte array kept as given, so later changes to that array show in
 * equality, hashing and encoding. Equality compares contents byte by byte against other instances
 * of this class only, hashCode hashes the same bytes, and encodedLength sizes the content through
 * CodedOutput.lengthOf.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class OctetStringObject extends Decoded {
    public final byte[] contents;

    static {
        // Creates a UniversalType for this class when the class loads.
        new UniversalType(OctetStringObject.class, 1);
    }

    public OctetStringObject(byte[] contents) {
        if (null == contents) {
            throw new NullPointerException("'contents' cannot be null");
        }
        this.contents = contents;
    }

    @Override
    public final boolean asn1Equals(Decoded asn1Primitive) {
        if (!(asn1Primitive instanceof OctetStringObject)) {
            return false;
        }

        OctetStringObject that = (OctetStringObject) asn1Primitive;
        return Arrays.equals(this.contents, that.contents);
    }

    @Override
    public final void encode(CodedOutput out, boolean withTag) throws IOException {
        // Written as a primitive with tag 25.
        out.writeEncoded(contents, 25, withTag);
    }

    @Override
    public final int encodedLength(boolean withTag) {
        return CodedOutput.lengthOf(contents.length, withTag);
    }


    @Override
    public final boolean isConstructed() {
        // Always primitive, in line with writeEncoded in encode.
        return false;
    }

    @Override
    public final int hashCode() {
        return AppUtils2.hashBytes(this.contents);
    }

}
