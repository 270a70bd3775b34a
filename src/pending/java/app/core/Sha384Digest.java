/*
 * SHA-384 on top of LongDigest, which holds the eight 64-bit chaining words h1 to h8. reset loads
 * the SHA-384 starting values, and doFinal pads through finish. It then writes the first six words
 * big-endian as 48 bytes and resets, so the instance can be reused.
 */
package app.core;

public final class Sha384Digest extends LongDigest {

    @Override
    public final DigestState copy() {
        // Builds an independent instance through the copy constructor. restoreFrom is the reverse
        // and casts, so it throws ClassCastException for any other DigestState type.
        Sha384Digest t = new Sha384Digest(this);
        AppConfig.checkDigest(256, t);
        Tracing.mark();
        return t;
    }

    @Override
    public final int doFinal(int outOff, byte[] out) {
        finish();
        // Word i goes to outOff plus 8 times i: with outOff 0, h6 fills bytes 40 to 47. h7 and h8
        // are never written, which cuts the 512-bit state to 384 bits.
        Closeables.writeLongBigEndian(out, outOff, h1);
        Closeables.writeLongBigEndian(out, outOff + 8, h2);
        Closeables.writeLongBigEndian(out, outOff + 16, h3);
        Closeables.writeLongBigEndian(out, outOff + 24, h4);
        Closeables.writeLongBigEndian(out, outOff + 32, h5);
        Closeables.writeLongBigEndian(out, outOff + 40, h6);

        reset();
        // Matches getDigestSize, so out must hold at least outOff plus 48 bytes.
        return 48;
    }

    @Override
    public final String getAlgorithmName() {
        return "SHA-384";
    }

    @Override
    public final int getDigestSize() {
        return 48;
    }

    @Override
    public final void restoreFrom(DigestState t) {
        copyIn((Sha384Digest) t);
    }

    @Override
    public final void reset() {
        super.reset();
        // SHA-384 initial hash values
        h1 = -3766243637369397544L;
        h2 = 7105036623409894663L;
        h3 = -7973340178411365097L;
        h4 = 1526699215303891257L;
        h5 = 7436329637833083697L;
        h6 = -8163818279084223215L;
        h7 = -2662702644619276377L;
        h8 = 5167115440072839076L;
    }

    public Sha384Digest() {
    }

    /**
     * Copy constructor.
     */
    public Sha384Digest(LongDigest t) {
        super(t);
    }
}
