package app.core;

public final class ByteArrayPair extends filmCache {
    public byte[] firstBytes;
    public byte[] secondBytes;

    /**
     * Copies the bytes of the first two sequence elements. Null input gives null.
     */
    public static ByteArrayPair parse(Decoded decoded) {
        if (decoded != null) {
            BaseArray sequence = BaseArray.getInstance(decoded);
            ByteArrayPair pair = new ByteArrayPair();
            pair.firstBytes = AppUtils2.cloneBytes(Lookup.getInstance(sequence.getObjectAt(0)).bytes);
            pair.secondBytes = AppUtils2.cloneBytes(Lookup.getInstance(sequence.getObjectAt(1)).bytes);
            return pair;
        }
        return null;
    }

    @Override
    public final Decoded toASN1Primitive() {
        // Encodes the two arrays back as a two-element sequence, first then second, in the order
        // parse reads them.
        Base vector = new Base();
        vector.add(new RawBytesBody(this.firstBytes, 0));
        vector.add(new RawBytesBody(this.secondBytes, 0));
        PackedArray sequence = new PackedArray(vector, false);
        sequence.cachedSize = -1;
        return sequence;
    }
}
