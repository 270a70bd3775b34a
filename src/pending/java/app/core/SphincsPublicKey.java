/*
 * Public key whose material is the seed and root bytes in keyData.keyParams. Equality and hash
 * both use those bytes joined seed first, so equal keys hash alike. The algorithm name comes from
 * the parameter set, and the encoded form from AppUtils.encodeKeyParameters.
 */
package app.core;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

public final class SphincsPublicKey implements PublicKey, Key {
    /**
     * transient keeps the key data out of default Java serialization.
     */
    public transient KeyData keyData;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SphincsPublicKey) {
            SphincsPublicKey sphincsPublicKey = (SphincsPublicKey) obj;
            SecureChannelMessage keyParams = this.keyData.keyParams;
            byte[] concatBytes = AppUtils2.concatBytes(keyParams.seed, keyParams.root);
            SecureChannelMessage keyParams2 = sphincsPublicKey.keyData.keyParams;
            // Keys are equal when their seed-then-root byte arrays match; the two arrays are
            // joined before the comparison, so only the combined bytes count.
            return Arrays.equals(concatBytes, AppUtils2.concatBytes(keyParams2.seed, keyParams2.root));
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return "SPHINCS+-".concat(AlgorithmNames.nameOf(((AlgorithmParams) this.keyData.algorithmParams).parameterSet));
    }

    @Override
    public final byte[] getEncoded() {
        try {
            return AppUtils.encodeKeyParameters(this.keyData).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        // "X.509" is the standard format name for a public key encoded as a SubjectPublicKeyInfo
        // structure.
        return "X.509";
    }

    @Override
    public final int hashCode() {
        SecureChannelMessage keyParams = this.keyData.keyParams;
        return AppUtils2.hashBytes(AppUtils2.concatBytes(keyParams.seed, keyParams.root));
    }
}
