/*
 * Private key whose encoded form is built on first use from keySpec and keyData and then cached.
 * Equality and hashCode depend only on those encoded bytes, so keys with different algorithm names
 * but the same encoding are equal; getFormat always reports PKCS#8.
 */
package app.core;

import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

public final class EncodedPrivateKey implements PrivateKey, Key {
    public transient String algorithm;
    public transient byte[] encodedCache;
    public transient KeyAttributes keyData;
    public transient SecureChannelMessage keySpec;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EncodedPrivateKey) {
            EncodedPrivateKey encodedPrivateKey = (EncodedPrivateKey) o;
            return Arrays.equals(getEncoded(), encodedPrivateKey.getEncoded());
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public final byte[] getEncoded() {
        // Changes to keySpec or keyData after the cache is filled do not alter the encoding
        // returned.
        if (this.encodedCache == null) {
            this.encodedCache = UiUtils2.encodeWithKey(this.keySpec, this.keyData);
        }
        return AppUtils2.cloneBytes(this.encodedCache);
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        return AppUtils2.hashBytes(getEncoded());
    }
}
