/*
 * Splits an encoded private key into five byte ranges whose sizes follow the rank of the given
 * variant. The rank must be 2, 3 or 4, and any other value throws IllegalArgumentException.
 */
package app.core;

public final class KyberPrivateKey extends SecureChannelMessage {
    public final byte[] secretVector;
    public final byte[] publicVector;
    public final byte[] seed;
    public final byte[] keyHash;
    public final byte[] nonce;

    public KyberPrivateKey(KyberVariant kyberVariant, byte[] bArr) {
        super(true, kyberVariant);
        int i = kyberVariant.rank;
        if (i != 2 && i != 3 && i != 4) {
            throw new IllegalArgumentException(StringUtils.wrapNumber(i, "K: ", " is not supported for Crystals Kyber"));
        }
        // With n = rank*384, the layout is secretVector [0,n), publicVector [n,2n), then seed,
        // keyHash and nonce at 32 bytes each from 2n. For example, rank 2 gives 0-768, 768-1536,
        // 1536-1568, 1568-1600 and 1600-1632.
        int i2 = i * 384;
        int i3 = i2 + 32;
        new ExtendableDigest(128, 0);
        new ExtendableDigest(256);
        new Sha3Digest(256);
        new Sha3Digest(512);
        this.secretVector = AppUtils2.copyOfRangeBytes(bArr, 0, i2);
        this.publicVector = AppUtils2.copyOfRangeBytes(bArr, i2, i3 + i2 - 32);
        int i4 = i2 + i2;
        int i5 = i4 + 32;
        this.seed = AppUtils2.copyOfRangeBytes(bArr, i4, i5);
        int i6 = i4 + 64;
        this.keyHash = AppUtils2.copyOfRangeBytes(bArr, i5, i6);
        this.nonce = AppUtils2.copyOfRangeBytes(bArr, i6, i4 + 96);
    }
}
