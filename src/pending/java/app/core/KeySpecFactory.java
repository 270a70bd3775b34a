/*
 * Key factory for two object identifiers that rebuilds private and public keys from parsed input
 * and converts them back into standard encoded specs. The OID set is passed to BaseKeyFactory on
 * construction. decodePrivate and decodePublic each wrap parsed data in this package's key
 * classes, storing the payload's data run through KeyEncoding.encodeData as the encoded bytes.
 * engineGetKeySpec and engineTranslateKey accept only those two key classes.
 */
package app.core;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

public final class KeySpecFactory extends BaseKeyFactory {

    /**
     * Built once in the static block with the two OIDs, keyOid and sessionOid, and shared by every
     * instance.
     */
    public static final HashSet supportedOids;

    static {
        final HashSet hashSet = new HashSet();
        supportedOids = hashSet;
        hashSet.add(OidConstants.keyOid);
        hashSet.add(OidConstants.sessionOid);
    }

    public KeySpecFactory() {
        super(supportedOids);
    }

    /**
     * Builds a ColoredIdParser from the input's params, the FourPartKey that decodeInput returns,
     * and the encoded form of that key's payload data; a payload that is not a KeyPayload throws
     * ClassCastException.
     */
    @Override
    public final PrivateKey decodePrivate(KeyInput dis) throws IOException {
        final ColoredIdParser coloredIdParser = new ColoredIdParser();
        final FourPartKey parsePrivateData = (FourPartKey) Base64Helper.decodeInput(dis);

        coloredIdParser.params = dis.params;
        coloredIdParser.fourPart = parsePrivateData;
        coloredIdParser.encoded = KeyEncoding.encodeData(((KeyPayload) parsePrivateData.payload).data);
        return coloredIdParser;
    }

    /**
     * The public counterpart: it stores the BinaryPayload parsed from the key info and the encoded
     * form of its payload data.
     */
    @Override
    public final PublicKey decodePublic(PublicKeyInfo publicKeyInfo) throws IOException {
        EncodedPublicKey publicKey = new EncodedPublicKey();
        BinaryPayload parse = (BinaryPayload) KeyParser.parse(publicKeyInfo);

        publicKey.payload = parse;
        publicKey.encoded = KeyEncoding.encodeData(((KeyPayload) parse.payload).data);
        return publicKey;
    }

    /**
     * A private key yields only a PKCS8EncodedKeySpec, and a public key yields only an
     * X509EncodedKeySpec, each built from the stored encoded bytes. A requested spec class that
     * does not match falls through to "Unknown key specification", and any other key type is
     * rejected as unsupported.
     */
    @Override
    public final KeySpec engineGetKeySpec(Key key, Class cls) throws InvalidKeySpecException {
        if (key instanceof ColoredIdParser) {
            final ColoredIdParser coloredIdParser = (ColoredIdParser) key;
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                return new PKCS8EncodedKeySpec(coloredIdParser.getEncoded());
            }
        } else {
            if (!(key instanceof EncodedPublicKey)) throw new InvalidKeySpecException("Unsupported key type: " + String.valueOf(key.getClass()) + ".");
            final EncodedPublicKey publicKey = (EncodedPublicKey) key;
            if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                return new X509EncodedKeySpec(publicKey.getEncoded());
            }
        }
        throw new InvalidKeySpecException("Unknown key specification: " + cls + ".");
    }

    /**
     * Keys of the two classes are returned as the same instance, unchanged; no other key is
     * converted.
     */
    @Override
    public final Key engineTranslateKey(Key key) throws InvalidKeyException {
        if ((key instanceof ColoredIdParser) || (key instanceof EncodedPublicKey)) {
            return key;
        }
        throw new InvalidKeyException("Unsupported key type");
    }
}
