package app.core;

/**
 * Holds two ints, a key matrix and an AlgorithmId, and converts them to and from a four-element
 * encodable sequence in the order first, second, key bytes, algorithm. The second constructor
 * reads back what toASN1Primitive writes.
 */
public final class TokenStructure extends filmCache {
    public final int first;
    public final int second;
    public final BinaryMatrix keyHolder;
    public final AlgorithmId wrapper;

    public TokenStructure(int first, int second, BinaryMatrix binaryMatrix, AlgorithmId algorithmId) {
        this.first = first;
        this.second = second;
        // Wraps the caller's matrix bytes in a new BinaryMatrix instead of keeping the instance
        // that was passed in.
        this.keyHolder = new BinaryMatrix(binaryMatrix.toBytes());
        this.wrapper = algorithmId;
    }

    /**
     * Elements 0..3 must follow the order written by toASN1Primitive; a mismatched type throws
     * ClassCastException.
     */
    public TokenStructure(BaseArray baseArray) {
        this.first = ((IntegerValue) baseArray.getObjectAt(0)).intValue();
        this.second = ((IntegerValue) baseArray.getObjectAt(1)).intValue();
        this.keyHolder = new BinaryMatrix(((Lookup) baseArray.getObjectAt(2)).bytes);
        this.wrapper = AlgorithmId.getInstance(baseArray.getObjectAt(3));
    }

    @Override
    public final Decoded toASN1Primitive() {
        Base aSN1EncodableVector = new Base();
        aSN1EncodableVector.add(new IntegerValue(this.first));
        aSN1EncodableVector.add(new IntegerValue(this.second));
        aSN1EncodableVector.add(new RawBytesBody(this.keyHolder.toBytes(), 0));
        // The AlgorithmId is added directly as the fourth element, which the reading constructor
        // parses with getInstance.
        aSN1EncodableVector.add(this.wrapper);
        PackedArray packedArray = new PackedArray(aSN1EncodableVector, false);
        packedArray.cachedSize = -1;
        return packedArray;
    }
}
