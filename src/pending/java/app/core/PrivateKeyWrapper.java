/*
 * PrivateKey built from a parsed key structure in keyInfo and key attributes in keyParams, both
 * transient, so default Java serialization skips them. equals and hashCode use only keyInfo's
 * encoding, so keys with the same encoding match even when keyParams differ. getEncoded instead
 * re-encodes keyInfo together with keyParams and returns null if that throws IOException. The
 * algorithm name comes from keyInfo's algorithm parameters.
 */
package app.core;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

public final class PrivateKeyWrapper implements PrivateKey, Key {
    public transient SecureChannelMessage keyInfo;
    public transient KeyAttributes keyParams;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PrivateKeyWrapper) {
            PrivateKeyWrapper privateKeyWrapper = (PrivateKeyWrapper) obj;
            return Arrays.equals(this.keyInfo.getEncoded(), privateKeyWrapper.keyInfo.getEncoded());
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return AlgorithmNames.nameOf(((KeyAlgorithmInfo) this.keyInfo.parameters).algorithm);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            return KeyInfoFactory.convertKeyToParams(this.keyInfo, this.keyParams).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        return AppUtils2.hashBytes(this.keyInfo.getEncoded());
    }
}
