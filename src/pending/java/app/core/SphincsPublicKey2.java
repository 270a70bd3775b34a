/*
 * Public key built from an algorithm id and key parameters. It reports SPHINCS-256 as its
 * algorithm and X.509 as its format. getEncoded builds a key-info structure from the parameters
 * alone when they carry a name. Otherwise it uses the algorithm id and a copy of the raw key data.
 * It returns the encoding, or null on IOException. Equality and hashing both use the algorithm id
 * and the key data bytes.
 */
package app.core;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

public final class SphincsPublicKey2 implements PublicKey, Key {

    public transient Hash algorithmId;
    public transient ByteBlob keyParams;

    @Override
    public final String getAlgorithm() {
        return "SPHINCS-256";
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final byte[] getEncoded() {
        filmCache publicKeyInfo;
        try {
            if (keyParams.name != null) {
                publicKeyInfo = AppUtils.encodeKeyParameters(keyParams);
            } else {
                publicKeyInfo = new PublicKeyInfo(new AlgorithmId(ObjectIdentifiers.sessionOid, new Asn1Encodable(new AlgorithmId(algorithmId))), AppUtils2.cloneBytes(keyParams.data));
            }
            return publicKeyInfo.getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SphincsPublicKey2)) {
            return false;
        } else {
            SphincsPublicKey2 sPHINCSPublicKey = (SphincsPublicKey2) obj;

            // Equal keys need matching algorithm ids and data arrays of the same length holding
            // the same bytes.
            return !algorithmId.matches(sPHINCSPublicKey.algorithmId)
                    || !Arrays.equals(AppUtils2.cloneBytes(keyParams.data), AppUtils2.cloneBytes(sPHINCSPublicKey.keyParams.data)) ? false : true;
        }
    }

    @Override
    public final int hashCode() {
        return AppUtils2.hashBytes(AppUtils2.cloneBytes(keyParams.data)) * 37 + algorithmId.oid.hashCode();
    }
}
