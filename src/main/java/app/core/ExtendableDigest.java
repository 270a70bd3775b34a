package app.core;

/**
 * SHAKE: the Keccak sponge with the 1111 domain bits and output of any length.
 */
public final class ExtendableDigest extends SpongeDigest {
    public ExtendableDigest(int bitLength) {
        super(bitLength);
        if (bitLength != 128 && bitLength != 256) {
            throw new IllegalArgumentException("'bitLength' " + bitLength + " not supported for SHAKE");
        }
    }

    /**
     * The second argument is not used.
     */
    public ExtendableDigest(int bitLength, int unused) {
        this(bitLength);
    }

    @Override
    public final String getAlgorithmName() {
        return "SHAKE" + this.bitLength;
    }

    /**
     * Writes length bytes of output at offset and starts over; returns length.
     */
    public final int squeeze(byte[] output, int offset, int length) {
        if (!this.squeezing) {
            absorbBits(0x0F, 4);
        }
        squeezeBits(output, offset, (long) length * 8);
        reset();
        return length;
    }
}
