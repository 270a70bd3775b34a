/*
 * SHA-3 digest built on the sponge: it limits the output size to the four standard lengths and
 * finishes with the SHA-3 domain suffix.
 */
package app.core;

public final class Sha3Digest extends SpongeDigest {
    public Sha3Digest(int i) {
        super(i);
        if (i == 224 || i == 256 || i == 384 || i == 512) {
            return;
        }
        throw new IllegalArgumentException(StringUtils.wrapNumber(i, "'bitLength' ", " not supported for SHA-3"));
    }

    @Override
    public final int doFinal(int i, byte[] digestOut) {
        absorbBits(2, 2);
        squeezeBits(digestOut, i, this.bitLength);
        // Resets so the same instance can hash a new message.
        reset();
        return getDigestSize();
    }

    @Override
    public final String getAlgorithmName() {
        return "SHA3-" + this.bitLength;
    }
}
