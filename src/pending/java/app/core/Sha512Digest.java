/*
 * 64-bit-word block digest that reports its name as SHA-512 and produces 64 bytes. LongBlockDigest
 * handles updates and finishing, while this class supplies the starting state in reset. In doFinal
 * it writes the eight state words big-endian and then resets, so one instance can hash again after
 * finishing. copy and restoreFrom let a partial hash be saved and resumed.
 */
package app.core;

public final class Sha512Digest extends LongBlockDigest {
    public Sha512Digest() {
        AppConfig.checkDigestStrength(256, this);
        Tracing.record();
        reset();
    }

    /**
     * Builds from another digest and, unlike the no-argument constructor, does not call reset
     * afterward.
     */
    public Sha512Digest(LongBlockDigest longBlockDigest) {
        super(longBlockDigest);
    }

    @Override
    public final DigestState copy() {
        Sha512Digest sha512Digest = new Sha512Digest(this);
        AppConfig.checkDigestStrength(256, sha512Digest);
        Tracing.record();
        return sha512Digest;
    }

    @Override
    public final int doFinal(int i, byte[] bArr) {
        // finish runs before the words are read. The output fills bytes i to i+63, so bArr needs
        // at least i+64 bytes. For example, i = 0 puts h1 in bytes 0 to 7 and h8 in bytes 56 to
        // 63.
        finish();
        Helpers.writeLongBigEndian(bArr, i, this.h1);
        Helpers.writeLongBigEndian(bArr, i + 8, this.h2);
        Helpers.writeLongBigEndian(bArr, i + 16, this.h3);
        Helpers.writeLongBigEndian(bArr, i + 24, this.h4);
        Helpers.writeLongBigEndian(bArr, i + 32, this.h5);
        Helpers.writeLongBigEndian(bArr, i + 40, this.h6);
        Helpers.writeLongBigEndian(bArr, i + 48, this.h7);
        Helpers.writeLongBigEndian(bArr, i + 56, this.h8);
        reset();
        return 64;
    }

    @Override
    public final String getAlgorithmName() {
        return "SHA-512";
    }

    @Override
    public final int getDigestSize() {
        return 64;
    }

    @Override
    public final void restoreFrom(DigestState digestState) {
        // The argument must be a Sha512Digest, or the cast throws ClassCastException.
        copyIn((Sha512Digest) digestState);
    }

    @Override
    public final void reset() {
        // Clears the base state first, then loads fixed starting words into h1 to h8.
        super.reset();
        this.h1 = 7640891576956012808L;
        this.h2 = -4942790177534073029L;
        this.h3 = 4354685564936845355L;
        this.h4 = -6534734903238641935L;
        this.h5 = 5840696475078001361L;
        this.h6 = -7276294671716946913L;
        this.h7 = 2270897969802886507L;
        this.h8 = 6620516959819538809L;
    }
}
