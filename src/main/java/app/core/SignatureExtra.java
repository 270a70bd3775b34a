package app.core;

/**
 * The optional pair of byte strings after a signature, encoded as a sequence of k1 then k2.
 */
public final class SignatureExtra extends filmCache {
    public byte[] k1;
    public byte[] k2;

    @Override
    public final Decoded toASN1Primitive() {
        Base vector = new Base();
        vector.add(new RawBytesBody(this.k1, 0));
        vector.add(new RawBytesBody(this.k2, 0));
        PackedArray sequence = new PackedArray(vector, false);
        sequence.cachedSize = -1;
        return sequence;
    }
}
