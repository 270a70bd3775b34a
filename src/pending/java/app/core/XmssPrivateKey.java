/*
 * XMSS private key for the java.security Key API, built from a key state, its parameters and the
 * public key. Equality and hashing rely on the serialized key state and the parameters. Encoding
 * goes through KeyInfoFactory.
 */
package app.core;

import java.io.IOException;
import java.security.PrivateKey;
import java.util.Arrays;

public final class XmssPrivateKey implements PrivateKey {
    /**
     * Transient, so default Java serialization skips all three fields.
     */
    public transient XmssKeyState keyState;
    public transient Span keyParams;
    public transient Hash publicKey;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof XmssPrivateKey) {
            XmssPrivateKey xmssPrivateKey = (XmssPrivateKey) obj;
            // The parameters must be equivalent and the key states must serialize to identical
            // bytes. The public key is not compared.
            if (this.keyParams.isEquivalent(xmssPrivateKey.keyParams) && Arrays.equals(this.keyState.toByteArray(), xmssPrivateKey.keyState.toByteArray())) {
                return true;
            }
        }
        return false;
    }

    @Override // java.security.PrivateKey, java.security.Key
    public final String getAlgorithm() {
        return "XMSS";
    }

    @Override // java.security.PrivateKey, java.security.Key
    public final byte[] getEncoded() {
        try {
            // On IOException this returns null, which the Key contract allows for a key that
            // cannot be encoded.
            return KeyInfoFactory.convertKeyToParams(this.keyState, this.publicKey).getEncoded();
        } catch (IOException unused) {
            return null;
        }
    }

    @Override // java.security.PrivateKey, java.security.Key
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        // Combines a hash of the key-state bytes with the parameter identifier's hash.
        return AppUtils2.hashBytes(this.keyState.toByteArray()) * 37 + this.keyParams.identifier.hashCode();
    }
}
