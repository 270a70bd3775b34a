/*
 * Exposes a key held as tree parameters and key parameters through the java.security PublicKey
 * interface, reporting the XMSSMT algorithm and X.509 format. Two keys are equal when their tree
 * parameters match and their serialized key bytes are identical, and hashCode adds the tree
 * identifier's hash to 37 times a hash of those bytes.
 */
package app.core;

import java.io.IOException;
import java.security.PublicKey;
import java.util.Arrays;

public final class XmssPublicKey implements PublicKey {
    public transient Hash treeParams;
    public transient PublicKeyParameters keyParams;

    @Override
    public final boolean equals(Object obj) {
        boolean equal;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XmssPublicKey)) {
            return false;
        }
        XmssPublicKey xmssPublicKey = (XmssPublicKey) obj;
        if (this.treeParams.sameAs(xmssPublicKey.treeParams)) {
            if (Arrays.equals(this.keyParams.toByteArray(), xmssPublicKey.keyParams.toByteArray())) {
                equal = true;
                return equal;
            }
        }
        equal = false;
        return equal;
    }

    @Override // java.security.Key
    public final String getAlgorithm() {
        return "XMSSMT";
    }

    @Override // java.security.Key
    public final byte[] getEncoded() {
        try {
            // An IOException from encoding becomes a null return, so callers of getEncoded must
            // handle null.
            return AppUtils.encodeKeyParameters(this.keyParams).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    @Override // java.security.Key
    public final String getFormat() {
        // The format name is fixed and is reported even when getEncoded returns null.
        return "X.509";
    }

    @Override
    public final int hashCode() {
        return this.treeParams.identifier.hashCode() + AppUtils2.hashBytes(this.keyParams.toByteArray()) * 37;
    }
}
