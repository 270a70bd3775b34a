package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * SubjectPublicKeyInfo: the key's algorithm and the key itself as a bit string, encoded as a
 * sequence of the two.
 */
public final class PublicKeyInfo extends filmCache {
    public final AlgorithmId algorithmId;
    public final Encoder publicKey;

    public PublicKeyInfo(AlgorithmId algorithmId, byte[] keyData) {
        this.algorithmId = algorithmId;
        this.publicKey = new PaddedBitString(keyData, 0);
    }

    /**
     * The key bits read as one encoded value, for keys stored as DER inside the bit string.
     */
    public Decoded getParameters() throws IOException {
        return new ElementReader(new ByteArrayInputStream(this.publicKey.getRawBytes())).readObject();
    }

    @Override
    public Decoded toASN1Primitive() {
        Base vector = new Base();
        vector.add(this.algorithmId);
        vector.add(this.publicKey);
        PackedArray sequence = new PackedArray(vector, false);
        sequence.cachedSize = -1;
        return sequence;
    }
}
